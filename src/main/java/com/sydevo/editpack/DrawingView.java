/*
 * Holds a list of stroke records and paints each with one shared Paint whose colour and width are
 * reset per stroke, so a stroke keeps the settings it started with. In drawing mode a finger-down
 * creates a record and later moves extend its path. setColor and setStrokeWidth affect only
 * strokes started afterwards.
 */
package com.sydevo.editpack;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;

/**
 * Draws a photo's strokes. In mode 1, while enabled, a finger adds strokes in the current colour and
 * width; in mode 0 it only shows them.
 */
@SuppressLint("ViewConstructor")
public class DrawingView extends View {
    private final int mode;
    /**
     * The list given to setPathArr is kept as is, not copied, so strokes drawn here also land in
     * the caller's list.
     */
    private ArrayList<IPathInfo> paths = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int color = 0xffffffff;
    private float strokeWidth = 8;
    private IPathInfo current;

    public DrawingView(Context context, int mode, int width, int height) {
        super(context);
        this.mode = mode;
        setLayoutParams(new FrameLayout.LayoutParams(width, height));
        // Paths are outlined, not filled; round caps and joins smooth the ends and corners of each
        // line.
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
    }

    public void setPathArr(ArrayList<IPathInfo> paths) {
        this.paths = paths == null ? new ArrayList<>() : paths;
        invalidate();
    }

    public ArrayList<IPathInfo> getPathArr() {
        return paths;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public void setStrokeWidth(float width) {
        strokeWidth = width;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        for (IPathInfo info : paths) {
            paint.setColor(info.color);
            paint.setStrokeWidth(info.strokeWidth);
            canvas.drawPath(info.path, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false in show-only mode or while disabled lets the touch go on to views below,
        // such as the photo being panned.
        if (mode == 0 || !isEnabled()) return false;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                current = new IPathInfo();
                current.path = new Path();
                current.color = color;
                current.strokeWidth = strokeWidth;
                current.path.moveTo(event.getX(), event.getY());
                // The stroke joins the list as soon as the finger goes down, so it is painted
                // while it grows.
                paths.add(current);
                break;
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                // The null check covers a move that arrives with no earlier down; the lift point
                // is joined to the path as well.
                if (current != null) current.path.lineTo(event.getX(), event.getY());
                break;
        }
        invalidate();
        return true;
    }
}
