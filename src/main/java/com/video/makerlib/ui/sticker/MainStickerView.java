/*
 * Builds an image sticker from child views: an inset image and white border plus two round corner
 * handles. Touches on the body drag it, touches on the bottom-right handle rotate and scale it
 * about its centre, and a tap on the top-left handle removes it from its parent. Each gesture
 * writes left, top, size and rotation into the shared StickerDataUtils. place then copies them to
 * the layout params, so those params must be RelativeLayout ones, set by setComponentInfo, before
 * any gesture.
 */
package com.video.makerlib.ui.sticker;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;

/**
 * An image sticker from the assets. Dragging it moves it; the handle at its bottom right turns and
 * scales it about its centre; the handle at its top left deletes it. Its place is kept in a
 * StickerDataUtils.
 */
@SuppressLint("ClickableViewAccessibility")
public class MainStickerView extends RelativeLayout {
    public interface TouchEventListener {
        void onDelete();

        /** type "gone" marks v as the current sticker. */
        void onEdit(View v, String type);

        void onTouchDown(View v);

        void onTouchUp(View v);
    }

    private final ImageView image;
    private final View border;
    private final View delete;
    private final View transform;
    /**
     * A blank default, so gestures made before setComponentInfo still have an object to write
     * into.
     */
    private StickerDataUtils info = new StickerDataUtils();
    private TouchEventListener listener;
    /**
     * Finger and sticker state captured at ACTION_DOWN. Each move is computed from these, not from
     * the previous move.
     */
    private float downX, downY, downPosX, downPosY, downAngle, downDistance, downRotation;
    private int downWidth, downHeight;

    public MainStickerView(Context context) {
        super(context);
        // Handles are 24 dp, which is 72 px at density 3.
        int handle = Math.round(24 * context.getResources().getDisplayMetrics().density);
        image = new ImageView(context);
        image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        LayoutParams fill = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // Insetting by half a handle centres each corner handle on the border's corner.
        fill.setMargins(handle / 2, handle / 2, handle / 2, handle / 2);
        addView(image, fill);
        border = new View(context);
        GradientDrawable frame = new GradientDrawable();
        frame.setStroke(3, Color.WHITE);
        border.setBackground(frame);
        addView(border, new LayoutParams(fill));
        delete = handle(context, Color.parseColor("#D32F2F"), handle, ALIGN_PARENT_LEFT, ALIGN_PARENT_TOP);
        transform = handle(context, Color.parseColor("#1565C0"), handle, ALIGN_PARENT_RIGHT, ALIGN_PARENT_BOTTOM);
        delete.setOnClickListener(v -> {
            // The listener hears onEdit with "gone" before the view leaves its parent, and
            // onDelete after.
            if (listener != null) listener.onEdit(this, "gone");
            ((ViewGroup) getParent()).removeView(this);
            if (listener != null) listener.onDelete();
        });
        transform.setOnTouchListener(this::onTransformTouch);
        setOnTouchListener(this::onMoveTouch);
    }

    private View handle(Context context, int color, int size, int horizontal, int vertical) {
        View view = new View(context);
        GradientDrawable dot = new GradientDrawable();
        dot.setShape(GradientDrawable.OVAL);
        dot.setColor(color);
        view.setBackground(dot);
        LayoutParams lp = new LayoutParams(size, size);
        lp.addRule(horizontal);
        lp.addRule(vertical);
        addView(view, lp);
        return view;
    }

    public void setComponentInfo(StickerDataUtils info) {
        this.info = info;
        LayoutParams lp = new LayoutParams(info.getWIDTH(), info.getHEIGHT());
        // Margins are whole pixels, so fractional positions are truncated.
        lp.leftMargin = (int) info.getPOS_X();
        lp.topMargin = (int) info.getPOS_Y();
        setLayoutParams(lp);
        // Rotation pivots on the view centre by default, which is why the transform keeps the
        // centre fixed.
        setRotation(info.getROTATION());
        Glide.with(getContext()).load("file:///android_asset/" + info.getAsset_path()).into(image);
    }

    public StickerDataUtils getComponentInfo() {
        return info;
    }

    public void setOnTouchCallbackListener(TouchEventListener listener) {
        this.listener = listener;
    }

    public void setBorderVisibility(boolean visible) {
        int visibility = visible ? VISIBLE : GONE;
        border.setVisibility(visibility);
        delete.setVisibility(visibility);
        transform.setVisibility(visibility);
    }

    private boolean onMoveTouch(View v, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                bringToFront();
                setBorderVisibility(true);
                if (listener != null) {
                    listener.onTouchDown(this);
                    listener.onEdit(this, "gone");
                }
                // Raw screen coordinates stay steady while the view itself moves under the finger.
                // Example: a down at raw x 100 with POS_X 50, followed by a move to 130, sets
                // POS_X to 80.
                downX = event.getRawX();
                downY = event.getRawY();
                downPosX = info.getPOS_X();
                downPosY = info.getPOS_Y();
                break;
            case MotionEvent.ACTION_MOVE:
                info.setPOS_X(downPosX + event.getRawX() - downX);
                info.setPOS_Y(downPosY + event.getRawY() - downY);
                place();
                break;
            case MotionEvent.ACTION_UP:
                if (listener != null) listener.onTouchUp(this);
                break;
        }
        // Consuming ACTION_DOWN is what keeps the following move and up events coming here.
        return true;
    }

    private boolean onTransformTouch(View v, MotionEvent event) {
        float cx = info.getPOS_X() + info.getWIDTH() / 2f;
        float cy = info.getPOS_Y() + info.getHEIGHT() / 2f;
        int[] parentOnScreen = new int[2];
        ((View) getParent()).getLocationOnScreen(parentOnScreen);
        float x = event.getRawX() - parentOnScreen[0] - cx;
        float y = event.getRawY() - parentOnScreen[1] - cy;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downAngle = (float) Math.toDegrees(Math.atan2(y, x));
                downDistance = (float) Math.hypot(x, y);
                downRotation = info.getROTATION();
                downWidth = info.getWIDTH();
                downHeight = info.getHEIGHT();
                break;
            case MotionEvent.ACTION_MOVE:
                // A down exactly on the centre gives zero distance, which would divide by zero
                // below.
                if (downDistance == 0) break;
                // Example: a down 100 px from the centre with width 200, and the finger now 150 px
                // away, gives scale 1.5 and width 300. The left edge moves 50 px out to keep the
                // centre in place.
                float scale = (float) Math.hypot(x, y) / downDistance;
                // The sticker never gets smaller than two handles across, so the handles cannot
                // overlap.
                info.setWIDTH(Math.max(transform.getWidth() * 2, Math.round(downWidth * scale)));
                info.setHEIGHT(Math.max(transform.getHeight() * 2, Math.round(downHeight * scale)));
                info.setPOS_X(cx - info.getWIDTH() / 2f);
                info.setPOS_Y(cy - info.getHEIGHT() / 2f);
                // Turning adds the change in finger angle since ACTION_DOWN to the starting
                // rotation.
                info.setROTATION(downRotation + (float) Math.toDegrees(Math.atan2(y, x)) - downAngle);
                place();
                break;
        }
        return true;
    }

    private void place() {
        LayoutParams lp = (LayoutParams) getLayoutParams();
        lp.width = info.getWIDTH();
        lp.height = info.getHEIGHT();
        lp.leftMargin = (int) info.getPOS_X();
        lp.topMargin = (int) info.getPOS_Y();
        setLayoutParams(lp);
        setRotation(info.getROTATION());
    }
}
