/*
 * Replacement for the drag, drop and swipe list com.ernestoyaquello.dragdropswiperecyclerview (a
 * locally changed copy, not served), written from its callers on top of RecyclerView and
 * ItemTouchHelper. Its adapter also reports a tap on an item (onItemClicked).
 */
package com.ernestoyaquello.dragdropswiperecyclerview.listener;

public interface OnItemDragListener<T> {
    void onItemDragged(int previousPosition, int newPosition, T item);

    void onItemDropped(int initialPosition, int finalPosition, T item);
}
