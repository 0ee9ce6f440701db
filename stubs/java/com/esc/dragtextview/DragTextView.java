/*
 * Replacement for the movable text view library com.esc.dragtextview (not served), written from its
 * callers: a text inside a frame that can be dragged, with a corner handle that zooms and turns it and
 * one that deletes it. Its place is its FrameLayout.LayoutParams and its rotation.
 */
package com.esc.dragtextview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

@SuppressLint("ClickableViewAccessibility")
public class DragTextView extends FrameLayout {
    private final TextView text;
    private ImageView zoom;
    private ImageView delete;
    private String fontPath = "";
    private float downX, downY, downAngle, downDistance, downRotation, downSize;
    private int downLeft, downTop;

    public DragTextView(Context context, String defaultText) {
        super(context);
        text = new TextView(context);
        text.setText(defaultText);
        text.setTextSize(24);
        text.setGravity(Gravity.CENTER);
        setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        setOnTouchListener((v, e) -> move(e));
    }

    /** Adds the zoom and delete handles (size in pixels) and the border drawable. */
    public void intializeview(int zoomRes, int deleteRes, int borderRes, int size) {
        LayoutParams textParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        textParams.setMargins(size / 2, size / 2, size / 2, size / 2);
        text.setBackgroundResource(borderRes);
        addView(text, textParams);
        delete = handle(deleteRes, size, Gravity.TOP | Gravity.START);
        zoom = handle(zoomRes, size, Gravity.BOTTOM | Gravity.END);
        delete.setOnClickListener(v -> ((ViewGroup) getParent()).removeView(this));
        zoom.setOnTouchListener((v, e) -> zoom(e));
    }

    private ImageView handle(int res, int size, int gravity) {
        ImageView view = new ImageView(getContext());
        view.setImageResource(res);
        addView(view, new LayoutParams(size, size, gravity));
        return view;
    }

    public void SetTextString(String value) {
        text.setText(value);
    }

    public String getTextString() {
        return text.getText().toString();
    }

    public void SetTextColor(int color) {
        text.setTextColor(color);
    }

    public int getTextColor() {
        return text.getCurrentTextColor();
    }

    public void SetTextFontStyle(Typeface typeface, String path) {
        text.setTypeface(typeface);
        fontPath = path;
    }

    public String getFontPath() {
        return fontPath;
    }

    public void setLayoutParmasExistView(LayoutParams params, float rotation) {
        setLayoutParams(new LayoutParams(params));
        setRotation(rotation);
    }

    public void HideBorderView() {
        text.setBackground(null);
        if (zoom != null) zoom.setVisibility(GONE);
        if (delete != null) delete.setVisibility(GONE);
    }

    private boolean move(MotionEvent e) {
        LayoutParams lp = (LayoutParams) getLayoutParams();
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = e.getRawX();
                downY = e.getRawY();
                downLeft = lp.leftMargin;
                downTop = lp.topMargin;
                return true;
            case MotionEvent.ACTION_MOVE:
                lp.leftMargin = downLeft + (int) (e.getRawX() - downX);
                lp.topMargin = downTop + (int) (e.getRawY() - downY);
                setLayoutParams(lp);
                return true;
        }
        return true;
    }

    private boolean zoom(MotionEvent e) {
        float cx = getX() + getWidth() / 2f, cy = getY() + getHeight() / 2f;
        int[] parent = new int[2];
        ((ViewGroup) getParent()).getLocationOnScreen(parent);
        float x = e.getRawX() - parent[0] - cx, y = e.getRawY() - parent[1] - cy;
        if (e.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downAngle = (float) Math.toDegrees(Math.atan2(y, x));
            downDistance = (float) Math.hypot(x, y);
            downRotation = getRotation();
            downSize = text.getTextSize();
        } else if (e.getActionMasked() == MotionEvent.ACTION_MOVE && downDistance > 0) {
            text.setTextSize(android.util.TypedValue.COMPLEX_UNIT_PX, Math.max(8, downSize * (float) Math.hypot(x, y) / downDistance));
            setRotation(downRotation + (float) Math.toDegrees(Math.atan2(y, x)) - downAngle);
        }
        return true;
    }
}
