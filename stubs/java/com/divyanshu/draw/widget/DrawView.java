/*
 * Replacement for the freehand drawing widget com.divyanshu.draw.widget (a locally changed copy of a
 * library that no registry serves), written from its callers: a path is a list of actions that can be
 * replayed, and DrawView draws paths with their paint options.
 */
package com.divyanshu.draw.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.LinkedHashMap;
import java.util.Map;

/** Draws finger strokes as smoothed paths; the eraser clears what lies under it. */
public class DrawView extends View {
    private LinkedHashMap<MyPath, PaintOptions> mPaths = new LinkedHashMap<>();
    private MyPath mPath = new MyPath();
    private PaintOptions mPaintOptions = new PaintOptions();
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float mCurX;
    private float mCurY;
    private boolean userInputEnabled = true;

    public DrawView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayerType(LAYER_TYPE_SOFTWARE, null);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeJoin(Paint.Join.ROUND);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
    }

    public LinkedHashMap<MyPath, PaintOptions> getMPaths() {
        return mPaths;
    }

    public void setMPaths(LinkedHashMap<MyPath, PaintOptions> paths) {
        mPaths = paths;
    }

    public void setUserInputEnabled(boolean enabled) {
        userInputEnabled = enabled;
    }

    public int getColor() {
        return mPaintOptions.color;
    }

    public void setColor(int color) {
        mPaintOptions.color = color;
    }

    public void setStrokeWidth(float width) {
        mPaintOptions.strokeWidth = width;
    }

    public boolean isEraserOn() {
        return mPaintOptions.isEraserOn;
    }

    public void toggleEraser() {
        mPaintOptions.isEraserOn = !mPaintOptions.isEraserOn;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (Map.Entry<MyPath, PaintOptions> entry : mPaths.entrySet()) {
            applyPaint(entry.getValue());
            canvas.drawPath(entry.getKey(), mPaint);
        }
        applyPaint(mPaintOptions);
        canvas.drawPath(mPath, mPaint);
    }

    private void applyPaint(PaintOptions options) {
        mPaint.setColor(options.isEraserOn ? Color.TRANSPARENT : options.color);
        mPaint.setXfermode(options.isEraserOn ? new PorterDuffXfermode(PorterDuff.Mode.CLEAR) : null);
        mPaint.setStrokeWidth(options.strokeWidth);
        if (!options.isEraserOn) mPaint.setAlpha(options.alpha);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!userInputEnabled) return false;
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mPath.reset();
                mPath.moveTo(x, y);
                mCurX = x;
                mCurY = y;
                break;
            case MotionEvent.ACTION_MOVE:
                mPath.quadTo(mCurX, mCurY, (x + mCurX) / 2, (y + mCurY) / 2);
                mCurX = x;
                mCurY = y;
                break;
            case MotionEvent.ACTION_UP:
                mPath.lineTo(mCurX, mCurY);
                mPaths.put(mPath, new PaintOptions(mPaintOptions.color, mPaintOptions.strokeWidth,
                        mPaintOptions.alpha, mPaintOptions.isEraserOn));
                mPath = new MyPath();
                break;
            default:
                return false;
        }
        invalidate();
        return true;
    }
}
