/*
 * Replacement for the drag, drop and swipe list com.ernestoyaquello.dragdropswiperecyclerview (a
 * locally changed copy, not served), written from its callers on top of RecyclerView and
 * ItemTouchHelper. Its adapter also reports a tap on an item (onItemClicked).
 */
package com.ernestoyaquello.dragdropswiperecyclerview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.ernestoyaquello.dragdropswiperecyclerview.listener.OnItemDragListener;
import com.ernestoyaquello.dragdropswiperecyclerview.listener.OnItemSwipeListener;

public class DragDropSwipeRecyclerView extends RecyclerView {
    public enum ListOrientation { VERTICAL_LIST_WITH_VERTICAL_DRAGGING, HORIZONTAL_LIST_WITH_HORIZONTAL_DRAGGING }

    OnItemSwipeListener swipeListener;
    OnItemDragListener dragListener;
    boolean reduceItemAlphaOnSwiping = true;
    private ListOrientation orientation = ListOrientation.VERTICAL_LIST_WITH_VERTICAL_DRAGGING;
    final ItemTouchHelper touchHelper;

    public DragDropSwipeRecyclerView(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);
        touchHelper = new ItemTouchHelper(new DragDropSwipeAdapter.TouchCallback(this));
        touchHelper.attachToRecyclerView(this);
    }

    public void setOrientation(ListOrientation orientation) {
        this.orientation = orientation;
    }

    ListOrientation getOrientation() {
        return orientation;
    }

    public void setReduceItemAlphaOnSwiping(boolean reduce) {
        reduceItemAlphaOnSwiping = reduce;
    }

    public void setSwipeListener(OnItemSwipeListener<?> listener) {
        swipeListener = listener;
    }

    public void setDragListener(OnItemDragListener<?> listener) {
        dragListener = listener;
    }
}
