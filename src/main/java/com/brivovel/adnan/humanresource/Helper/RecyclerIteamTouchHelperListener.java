package com.brivovel.adnan.humanresource.Helper;

import android.support.v7.widget.RecyclerView;

/**
 * Told of a row swiped away; position is the row's adapter position.
 */
public interface RecyclerIteamTouchHelperListener {
    void onSwiped(RecyclerView.ViewHolder viewHolder, int direction, int position);
}
