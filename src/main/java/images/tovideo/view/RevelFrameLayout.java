/*
 * A FrameLayout that, on a touch-down, shrinks itself away with a circular reveal centred on the
 * view, then sets itself invisible when the animation ends.
 */
package images.tovideo.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.widget.FrameLayout;

public class RevelFrameLayout extends FrameLayout {
    public RevelFrameLayout(Context context) {
        super(context);
    }

    public RevelFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RevelFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public RevelFrameLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Events other than down are still consumed, so the gesture stays with this view, but they
        // start no animation.
        if (event.getActionMasked() != MotionEvent.ACTION_DOWN) {
            return true;
        }
        int centreX = this.getWidth() / 2;
        int centreY = this.getHeight() / 2;
        // Radius runs from the full width down to zero, so the visible circle closes in on the
        // centre.
        int radius = this.getWidth();
        //start the animator
        Animator anim = ViewAnimationUtils.createCircularReveal(this, centreX, centreY, radius, 0.0F);

        // The reveal clip lasts only while the animator runs, so hiding the view at the end keeps
        // it from showing fully again.
        anim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                RevelFrameLayout.this.setVisibility(View.INVISIBLE);// hide once the collapse is complete
            }
        });

        anim.start();

        // Returning true consumes every touch event; only the down event starts an
        // animation.
        return true;
    }
}
