/*
 * Holds the editor photo under a single transform Matrix that one-finger drags pan and two-finger
 * gestures scale and rotate about the fingers' midpoint. Each move rebuilds the transform from a
 * snapshot taken when the gesture starts, so changes do not pile up from event to event.
 * startDistance records the gesture phase: 0 means panning, above 0 means pinching, and -1 blocks
 * panning after a finger lifts. When a callback asks for it, a new drawable is fitted and centred.
 * serialize() and deserialize() move the nine matrix values to and from text.
 */
package com.video.makerlib.views;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;

import java.util.Arrays;

/**
 * The photo of the editor: one finger pans it, two fingers zoom and rotate it. Its transform can be
 * saved with serialize() and restored with deserialize().
 */
public class RotateZoomImageView extends AppCompatImageView implements View.OnTouchListener {
    public interface RotateZoomImageViewCallbacks {
        /** Asked when a new image is set: true fits it to the view. */
        boolean shouldAutoScale();
    }

    /**
     * Asked on each new drawable whether to fit it; with no callbacks set, images are never
     * auto-fitted.
     */
    private RotateZoomImageViewCallbacks callbacks;
    /**
     * Gives fit() a size to use when this view still reports a width or height of 0.
     */
    private RelativeLayout parent;
    /**
     * The live transform, shared by fit(), the touch gestures and deserialize().
     */
    private final Matrix matrix = new Matrix();
    /**
     * A snapshot of matrix taken when a gesture starts or a finger lifts. ACTION_MOVE rebuilds
     * from it.
     */
    private final Matrix startMatrix = new Matrix();
    private float startX, startY, startDistance, startAngle;

    public RotateZoomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The MATRIX scale type is needed for setImageMatrix to control the drawing.
        setScaleType(ScaleType.MATRIX);
    }

    public void setCallbacks(RotateZoomImageViewCallbacks callbacks) {
        this.callbacks = callbacks;
    }

    public void setParent(RelativeLayout parent) {
        this.parent = parent;
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        if (drawable != null && callbacks != null && callbacks.shouldAutoScale()) {
            // Before layout the width is 0, so fitting is posted to run after the view has been
            // measured.
            if (getWidth() > 0) fit(drawable);
            else post(() -> fit(drawable));
        }
    }

    private void fit(Drawable drawable) {
        int w = getWidth() > 0 ? getWidth() : parent != null ? parent.getWidth() : 0;
        int h = getHeight() > 0 ? getHeight() : parent != null ? parent.getHeight() : 0;
        // The method leaves the transform as it is when no size is known yet or the drawable has
        // no intrinsic size.
        if (w == 0 || h == 0 || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) return;
        // The smaller ratio makes the whole image fit. For a 1080x1920 view and a 2000x1000 image
        // the scale is min(0.54, 1.92) = 0.54.
        float scale = Math.min((float) w / drawable.getIntrinsicWidth(), (float) h / drawable.getIntrinsicHeight());
        matrix.setScale(scale, scale);
        // This centres the scaled image. In the example it is 1080x540, so it moves by (0, 690).
        matrix.postTranslate((w - drawable.getIntrinsicWidth() * scale) / 2, (h - drawable.getIntrinsicHeight() * scale) / 2);
        setImageMatrix(matrix);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startMatrix.set(matrix);
                startX = event.getX();
                startY = event.getY();
                // Starts in pan mode: 0 means one finger.
                startDistance = 0;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                startMatrix.set(matrix);
                // Pinch mode begins with the finger spread and angle at the moment the second
                // finger touches.
                startDistance = distance(event);
                startAngle = angle(event);
                break;
            case MotionEvent.ACTION_MOVE:
                matrix.set(startMatrix);
                // The second finger lifting sets startDistance to -1. That blocks the pinch branch
                // and the pan branch alike, so the image holds still until all fingers are up.
                if (event.getPointerCount() >= 2 && startDistance > 0) {
                    float cx = (event.getX(0) + event.getX(1)) / 2, cy = (event.getY(0) + event.getY(1)) / 2;
                    // The scale is the ratio of the finger spreads. Spreading from 200 px to 300
                    // px gives 1.5.
                    float scale = distance(event) / startDistance;
                    matrix.postScale(scale, scale, cx, cy);
                    // Rotation is the change in the fingers' angle, in degrees, about the same
                    // midpoint.
                    matrix.postRotate(angle(event) - startAngle, cx, cy);
                } else if (startDistance == 0) {
                    matrix.postTranslate(event.getX() - startX, event.getY() - startY);
                }
                setImageMatrix(matrix);
                break;
            case MotionEvent.ACTION_POINTER_UP:
                startMatrix.set(matrix);
                startDistance = -1; // no panning until every finger is lifted
                break;
        }
        // Returning true consumes every event, so the view keeps getting the rest of the gesture.
        return true;
    }

    private static float distance(MotionEvent e) {
        return (float) Math.hypot(e.getX(0) - e.getX(1), e.getY(0) - e.getY(1));
    }

    private static float angle(MotionEvent e) {
        // This is the angle of the line from the first finger to the second, in degrees.
        return (float) Math.toDegrees(Math.atan2(e.getY(1) - e.getY(0), e.getX(1) - e.getX(0)));
    }

    /** The transform as the nine matrix values. */
    public String serialize() {
        float[] values = new float[9];
        matrix.getValues(values);
        // The text has the form "[a, b, ...]" with nine values, which is what deserialize()
        // parses.
        return Arrays.toString(values);
    }

    public void deserialize(String data) {
        // The brackets are stripped and the text is split on commas, so input in any other form
        // makes the loop below throw.
        String[] parts = data.replace("[", "").replace("]", "").split(",");
        float[] values = new float[9];
        for (int i = 0; i < 9; i++) values[i] = Float.parseFloat(parts[i].trim());
        matrix.setValues(values);
        setImageMatrix(matrix);
    }
}
