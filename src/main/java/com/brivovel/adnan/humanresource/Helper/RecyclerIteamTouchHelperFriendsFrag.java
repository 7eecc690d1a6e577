package com.brivovel.adnan.humanresource.Helper;

/**
 * The row swipe of RecyclerIteamTouchHelper, under the name its screen uses.
 */
public class RecyclerIteamTouchHelperFriendsFrag extends RecyclerIteamTouchHelper {
    public RecyclerIteamTouchHelperFriendsFrag(int dragDirs, int swipeDirs, RecyclerIteamTouchHelperListener listener) {
        super(dragDirs, swipeDirs, listener);
    }
}
