package com.brivovel.adnan.humanresource.Helper;

/**
 * The row swipe of RecyclerIteamTouchHelper, under the name its screen uses.
 */
public class RecyclerItemTouchHelperToDo extends RecyclerIteamTouchHelper {
    public RecyclerItemTouchHelperToDo(int dragDirs, int swipeDirs, RecyclerIteamTouchHelperListener listener) {
        super(dragDirs, swipeDirs, listener);
    }
}
