/*
 * Replacement for the DraggableGridView library (com.animoto.android.views, not served), written from
 * its caller: square cells in two columns; a long press picks a cell up, dragging moves it and
 * letting go drops it at the cell under the finger, and the listener hears the move.
 */
package com.animoto.android.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

public class DraggableGridView extends ViewGroup {
    /**
     * Two columns are fixed here whatever the width, so each cell is half the view's width; the
     * animoto library works its column count out from the width and also scrolls and slides the
     * other cells while one is dragged, which this stub does not.
     */
    private static final int COLUMNS = 2;
    private OnRearrangeListener listener;
    private int dragged = -1;
    private int touched = -1;
    private float downX, downY;
    private final Runnable pickUp = () -> {
        dragged = touched;
        if (dragged >= 0) getChildAt(dragged).setAlpha(0.7f);
    };

    public DraggableGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnRearrangeListener(OnRearrangeListener listener) {
        this.listener = listener;
    }

    private int cell() {
        return getMeasuredWidth() / COLUMNS;
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        int width = MeasureSpec.getSize(widthSpec);
        int cell = width / COLUMNS;
        int rows = (getChildCount() + COLUMNS - 1) / COLUMNS;
        for (int i = 0; i < getChildCount(); i++)
            getChildAt(i).measure(MeasureSpec.makeMeasureSpec(cell, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(cell, MeasureSpec.EXACTLY));
        setMeasuredDimension(width, resolveSize(rows * cell, heightSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int cell = cell();
        for (int i = 0; i < getChildCount(); i++) {
            int x = i % COLUMNS * cell, y = i / COLUMNS * cell;
            getChildAt(i).layout(x, y, x + cell, y + cell);
        }
    }

    /** The index of the cell at x, y, or -1. */
    private int indexAt(float x, float y) {
        int cell = cell();
        if (cell == 0 || x < 0 || y < 0 || x >= cell * COLUMNS) return -1;
        int index = (int) (y / cell) * COLUMNS + (int) (x / cell);
        return index < getChildCount() ? index : -1;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                touched = indexAt(downX, downY);
                postDelayed(pickUp, ViewConfiguration.getLongPressTimeout());
                return touched >= 0;
            case MotionEvent.ACTION_MOVE:
                if (dragged >= 0) {
                    View view = getChildAt(dragged);
                    view.setTranslationX(event.getX() - downX);
                    view.setTranslationY(event.getY() - downY);
                } else if (Math.hypot(event.getX() - downX, event.getY() - downY) > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
                    removeCallbacks(pickUp);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                removeCallbacks(pickUp);
                if (dragged >= 0) {
                    View view = getChildAt(dragged);
                    view.setAlpha(1f);
                    view.setTranslationX(0);
                    view.setTranslationY(0);
                    int target = indexAt(event.getX(), event.getY());
                    if (target >= 0 && target != dragged) {
                        // The listener hears the move while the children are still in their old places.
                        if (listener != null) listener.onRearrange(dragged, target);
                        removeViewAt(dragged);
                        addView(view, target);
                    }
                    dragged = -1;
                }
                return true;
        }
        return false;
    }
}
