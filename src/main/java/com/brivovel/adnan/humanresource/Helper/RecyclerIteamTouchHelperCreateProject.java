package com.brivovel.adnan.humanresource.Helper;

/**
 * The row swipe of RecyclerIteamTouchHelper, under the name its screen uses.
 */
public class RecyclerIteamTouchHelperCreateProject extends RecyclerIteamTouchHelper {
    public RecyclerIteamTouchHelperCreateProject(int dragDirs, int swipeDirs, RecyclerIteamTouchHelperListener listener) {
        super(dragDirs, swipeDirs, listener);
    }
}
