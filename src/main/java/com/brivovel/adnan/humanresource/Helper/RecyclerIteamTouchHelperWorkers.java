package com.brivovel.adnan.humanresource.Helper;

/**
 * The row swipe of RecyclerIteamTouchHelper, under the name its screen uses.
 */
public class RecyclerIteamTouchHelperWorkers extends RecyclerIteamTouchHelper {
    public RecyclerIteamTouchHelperWorkers(int dragDirs, int swipeDirs, RecyclerIteamTouchHelperListener listener) {
        super(dragDirs, swipeDirs, listener);
    }
}
