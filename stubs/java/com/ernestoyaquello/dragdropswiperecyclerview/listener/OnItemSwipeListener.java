/*
 * Replacement for the drag, drop and swipe list com.ernestoyaquello.dragdropswiperecyclerview (a
 * locally changed copy, not served), written from its callers on top of RecyclerView and
 * ItemTouchHelper. Its adapter also reports a tap on an item (onItemClicked).
 */
package com.ernestoyaquello.dragdropswiperecyclerview.listener;

public interface OnItemSwipeListener<T> {
    enum SwipeDirection { LEFT_TO_RIGHT, RIGHT_TO_LEFT, UP_TO_DOWN, DOWN_TO_UP }

    /** Returns true when the item stays in the list, false to remove it. */
    boolean onItemSwiped(int position, SwipeDirection direction, T item);
}
