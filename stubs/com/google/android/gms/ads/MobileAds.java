/* Stand-in for AdMob, an ad service that isn't rebuilt here: nothing is initialised and no ad is fetched. */
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
    public static void initialize(Context context, String applicationCode) {
    }
}
