/* Replacement for Zoomy's TapListener (see Zoomy). */
package com.ablanco.zoomy;

import android.view.View;

public interface TapListener {
    void onTap(View v);
}
