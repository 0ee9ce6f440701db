/*
 * Draws a round brush-size button whose dot diameter comes from the brushSize attribute in dp,
 * plus an accent ring when the view is selected. The size is read once in the constructor and is
 * fixed after that. It is exposed through getBrushSize(). The one Paint is reused for both
 * circles, so onDraw sets its style and colour again before each one.
 */
package com.video.makerlib.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.video.makerlib.R;

/**
 * A brush size button: a dot of the size given by app:brushSize, ringed while selected.
 */
public class BrushView extends View {
    private final float brushSize;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public BrushView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.BrushView);
        // With no brushSize attribute the size is 8, so the dot is 8 dp across.
        brushSize = a.getFloat(R.styleable.BrushView_brushSize, 8);
        // The TypedArray is recycled once the single value is read.
        a.recycle();
    }

    public float getBrushSize() {
        return brushSize;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = getWidth() / 2f, cy = getHeight() / 2f;
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.WHITE);
        // The radius is half the size, turned from dp to pixels by the screen density: a size of 8
        // at density 2 gives a radius of 8 px.
        canvas.drawCircle(cx, cy, brushSize / 2 * getResources().getDisplayMetrics().density, paint);
        if (isSelected()) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(3);
            paint.setColor(getResources().getColor(R.color.colorAccent1));
            // The ring sits 2 px inside the smaller half-side, so the 3-px stroke stays inside the
            // view's bounds.
            canvas.drawCircle(cx, cy, Math.min(cx, cy) - 2, paint);
        }
    }
}
