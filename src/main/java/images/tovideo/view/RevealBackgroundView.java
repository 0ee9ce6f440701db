/*
 * Draws one of three states: nothing before startFromLocation, a circle of the animated radius
 * while filling, and the whole rectangle once finished. startFromLocation turns a screen point
 * into view coordinates and animates the radius for 400 ms. changeState reports each new state to
 * the listener once. setToFinishedFrame skips the animation and fills at once.
 */
package images.tovideo.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A background that fills with a colour as a circle growing from a point, then reports that it has
 * finished (state 2).
 */
public class RevealBackgroundView extends View {
    public static final int STATE_NOT_STARTED = 0;
    public static final int STATE_FILL_STARTED = 1;
    public static final int STATE_FINISHED = 2;

    public interface OnStateChangeListener {
        void onStateChange(int state);
    }

    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnStateChangeListener listener;
    private int state = STATE_NOT_STARTED;
    private int startX, startY;
    private float radius;

    public RevealBackgroundView(Context context, AttributeSet attrs) {
        super(context, attrs);
        fillPaint.setStyle(Paint.Style.FILL);
    }

    public void setFillPaintColor(int color) {
        fillPaint.setColor(color);
    }

    public void setOnStateChangeListener(OnStateChangeListener listener) {
        this.listener = listener;
    }

    /** Grows the circle from the screen point xy. */
    public void startFromLocation(int[] xy) {
        int[] here = new int[2];
        getLocationOnScreen(here);
        // The view's own screen position is subtracted from the screen point to give the circle's
        // centre in view coordinates.
        startX = xy[0] - here[0];
        startY = xy[1] - here[1];
        changeState(STATE_FILL_STARTED);
        // The end radius reaches past every corner. For a 100x200 view started at (30, 40) it is
        // hypot(130, 240), about 273 px, while the farthest corner is hypot(70, 160), about 175 px
        // away.
        ValueAnimator animator = ValueAnimator.ofFloat(0, (float) Math.hypot(getWidth() + Math.abs(startX), getHeight() + Math.abs(startY)));
        animator.setDuration(400);
        animator.addUpdateListener(a -> {
            radius = (float) a.getAnimatedValue();
            invalidate();
            if (a.getAnimatedFraction() == 1f) changeState(STATE_FINISHED);
        });
        animator.start();
    }

    public void setToFinishedFrame() {
        changeState(STATE_FINISHED);
        invalidate();
    }

    private void changeState(int state) {
        // Equal states are dropped, so calling setToFinishedFrame after the animation has already
        // finished notifies no one again.
        if (this.state == state) return;
        this.state = state;
        if (listener != null) listener.onStateChange(state);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (state == STATE_FINISHED) canvas.drawRect(0, 0, getWidth(), getHeight(), fillPaint);
        else if (state == STATE_FILL_STARTED) canvas.drawCircle(startX, startY, radius, fillPaint);
    }
}
