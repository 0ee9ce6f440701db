/*
 * Turns a touch sequence into a swipe by comparing where the finger went down with where it
 * lifted. Only vertical swipes reach the activity, through swipeTopToBottom or swipeBottomToTop,
 * so the constructor's activity must be a PhotoEditorActivity or those casts throw.
 */
package com.sydevo.editpack;

import android.app.Activity;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

/*
 * Detects swipe gestures; vertical swipes are forwarded to the PhotoEditorActivity.
 */
public class VRelativeLayoutTouchListener implements View.OnTouchListener {
	private Activity activity;

	public VRelativeLayoutTouchListener(Activity mainActivity) {
		activity = mainActivity;
	}

	static final String logTag = "ActivitySwipeDetector";
	private float downX, downY, upX, upY;
	static final int MIN_DISTANCE = 100;


	public void onRightToLeftSwipe() {}

	public void onLeftToRightSwipe() {}

	public void onTopToBottomSwipe() {
		((PhotoEditorActivity) activity).swipeTopToBottom();
	}

	public void onBottomToTopSwipe() {
		((PhotoEditorActivity) activity).swipeBottomToTop();
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Returning true for ACTION_DOWN keeps this listener receiving the rest of the gesture,
		// while an ACTION_UP that matches no swipe returns false.
		boolean touchResult = true;
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN: {
				downX = event.getX();
				downY = event.getY();
				break;
			}
			case MotionEvent.ACTION_UP: {
				upX = event.getX();
				upY = event.getY();

				// Deltas are down minus up, so a negative deltaY means the finger moved down. A
				// horizontal move over 100 breaks before the vertical test, so a diagonal swipe
				// does nothing. Example: down (200,500) and up (230,300) give deltaX -30, which is
				// only logged, and deltaY 200, which calls onBottomToTopSwipe.
				float deltaX = downX - upX;
				float deltaY = downY - upY;

				// swipe horizontal ?
				if (Math.abs(deltaX) > MIN_DISTANCE) {
					// left or right
					if (deltaX < 0) {
						this.onLeftToRightSwipe();
						break;
					}
					if (deltaX > 0) {
						this.onRightToLeftSwipe();
						break;
					}
				} else {
					Log.i(logTag, "Swipe was only " + Math.abs(deltaX)
							+ " long horizontally, need at least " + MIN_DISTANCE);
				}
				// swipe vertical ?
				if (Math.abs(deltaY) > MIN_DISTANCE) {
					// top or down
					if (deltaY < 0) {
						this.onTopToBottomSwipe();
						break;
					}
					if (deltaY > 0) {
						this.onBottomToTopSwipe();
						break;
					}
				} else {
					Log.i(logTag, "Swipe was only " + Math.abs(deltaY)
							+ " long vertically, need at least " + MIN_DISTANCE);
				}
				touchResult = false;
				break;
			}
			default:
				touchResult = false;
				break;
		}
		return touchResult;
	}
}
