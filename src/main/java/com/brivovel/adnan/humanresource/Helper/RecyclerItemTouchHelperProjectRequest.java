package com.brivovel.adnan.humanresource.Helper;

/**
 * The row swipe of RecyclerIteamTouchHelper, under the name its screen uses.
 */
public class RecyclerItemTouchHelperProjectRequest extends RecyclerIteamTouchHelper {
    public RecyclerItemTouchHelperProjectRequest(int dragDirs, int swipeDirs, RecyclerIteamTouchHelperListener listener) {
        super(dragDirs, swipeDirs, listener);
    }
}
