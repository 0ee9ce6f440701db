/*
 * A text sticker view that the user can drag, resize and rotate, and that positions itself inside
 * a parent RelativeLayout through its own leftMargin and topMargin. Each touch listener, on the
 * text and on the scale and rotate handles, starts its gesture on ACTION_DOWN by storing base
 * values in the shared mBaseX/mBaseY fields, then updates the margins, size or rotation on
 * ACTION_MOVE. Setting isFree makes every gesture listener consume touches without doing anything.
 * The color, gradient and shadow setters all pass through settextEffects. getComponentInfo and
 * setComponentInfo save and restore the sticker as JSON, and both need a listener set first for
 * font lookup.
 */
package com.video.makerlib.ui.sticker;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.video.makerlib.R;
import com.video.makerlib.utils.StorageUtil;

@SuppressLint("ViewConstructor")
public class AutoResizeTextSticker extends RelativeLayout {
    private ImageView mButtonRemove;

    private  ImageView edit_bg;
    private  ImageView autoresize_edit;

    private ImageView mButtonRotate;
    private ImageView mButtonScale;
    private  ImageView mButtonRound;

    /**
     * The three gestures give these fields different meanings: for a drag, the finger's offset
     * from the margins; for a resize, the raw start point; for a rotation, the start vector from
     * the pivot with y pointing up.
     */
    private int mBaseX,mBaseY;
    /**
     * Width, height and margins captured on scale ACTION_DOWN, so each move is measured from the
     * gesture's start and not added up step by step.
     */
    private int mBaseWidth,mBaseHeight;
    private float mMarginLeft,mMarginTop;
    /**
     * Rotation of the sticker at rotate ACTION_DOWN; each move adds the angle swept since then to
     * this value.
     */
    private float startDegree;
    private RelativeLayout mRelativeLayoutGroup,mRelativeLayoutBackground;
    private Context mActivity;
    OnEditTextStickerListener onEditTextStickerListener;
    /**
     * Alignment index kept for getTextGravity: 0 is left, 1 is center and 2 is right. The default
     * of 1 matches the Gravity.CENTER set in the constructor.
     */
    private int gravity = 1;
    public AutoResizeTextView textViewArt;
    public LayoutInflater mInflater;
    /**
     * Center of the sticker in parent coordinates, fixed on rotate ACTION_DOWN.
     */
    private int pivx,pivy;
    /**
     * When true, the touch listeners return true at once, so touches are consumed and nothing
     * moves, and the remove button does nothing.
     */
    private boolean isFree = false;
    private float textStrokeWidth = 1;
    /**
     * A textColor of 0 marks gradient mode, set by setGradient. A shadow color of 0 means
     * settextEffects clears the outer shadows.
     */
    private int textColor = Color.BLACK, textShadowColor = 0;
    private int textStrokeColor = 0,textStrokeColorinner = 0, textInnerShadowColor = 0;
    private int textShadowXoffset = 5, textShadowYoffset = 5;
    /**
     * Gradient colors; setColorText sets all three back to 0.
     */
    private int color1 = 0, color2 = 0,color3 = 0;

    @SuppressLint("ClickableViewAccessibility")
    public AutoResizeTextSticker(Context context) {
        super(context);
        mActivity = context;
        mRelativeLayoutGroup = this;
        mBaseX = 0;
        mBaseY = 0;

        pivx = 0;
        pivy = 0;

        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mInflater.inflate(R.layout.autoresize_textsticker, this, true);

        // The unqualified LayoutParams here is RelativeLayout.LayoutParams, which lets the later
        // casts in the listeners and in setComponentInfo succeed. The starting size is 400 by 400
        // pixels.
        ViewGroup.LayoutParams layoutParams = new LayoutParams(400, 400);
        mRelativeLayoutGroup.setLayoutParams(layoutParams);
        textViewArt = (AutoResizeTextView) findViewById(R.id.autoresize_textsticker);
        textViewArt.setText("Double tap to enter text");
        textViewArt.setTextColor(textColor);
        textViewArt.setGravity(Gravity.CENTER);
        textViewArt.setEnableSizeCache(true);
        textViewArt.setTextSize(200);
        mButtonRemove = (ImageView) findViewById(R.id.autoresize_close);
        edit_bg = (ImageView) findViewById(R.id.edit_bg);
        autoresize_edit = (ImageView) findViewById(R.id.autoresize_edit);
        mButtonRotate = (ImageView) findViewById(R.id.autoresize_rotate);
        mButtonScale = (ImageView) findViewById(R.id.autoresize_zoom);
        mButtonRound = (ImageView) findViewById(R.id.autoresize_border);

        textViewArt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                return false;
            }
        });
        textViewArt.setOnTouchListener(new View.OnTouchListener() {
            final GestureDetector gestureDetector = new GestureDetector(mActivity, new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onDoubleTap(MotionEvent e) {
                    // The placeholder is cleared so editing starts from empty text. The comparison
                    // ignores case, so user text that equals the placeholder is cleared too.
                    if (textViewArt.getText().toString().equalsIgnoreCase("Double tap to enter text")) {
                        textViewArt.setText("");
                    }

                    if (onEditTextStickerListener != null) {
                        onEditTextStickerListener.onEditText();
                    }
                    return false;
                }
            }, new Handler(Looper.getMainLooper()));



            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (isFree) {
                    return isFree;
                }



                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mRelativeLayoutGroup.getLayoutParams();
                // While the text has focus, returning false lets the TextView handle the touch
                // itself (cursor, selection), and both dragging and double-tap detection are
                // skipped.
                if (textViewArt.isFocused()) {
                    return false;
                }

                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        mRelativeLayoutGroup.performClick();
                        mButtonRemove.setVisibility(View.VISIBLE);
                        edit_bg.setVisibility(View.VISIBLE);
                        autoresize_edit.setVisibility(View.VISIBLE);
                        mButtonRotate.setVisibility(View.VISIBLE);
                        mButtonScale.setVisibility(View.VISIBLE);
                        mButtonRound.setVisibility(View.VISIBLE);
                        // Stores the finger's distance from the current margin. Example: rawX 300
                        // with leftMargin 100 gives mBaseX 200, and a later move to rawX 350 sets
                        // leftMargin to 150.
                        mBaseX = (int) (event.getRawX() - layoutParams.leftMargin);
                        mBaseY = (int) (event.getRawY() - layoutParams.topMargin);
                        break;

                    case MotionEvent.ACTION_MOVE:
                        setLayoutParams(layoutParams);
                        int x = (int) event.getRawX();
                        int y = (int) event.getRawY();
                        mRelativeLayoutBackground = (RelativeLayout) getParent();

                        // Keeps at least a third of the sticker inside the parent on each axis.
                        // Example: width 400 in a parent 1080 wide allows a left margin strictly
                        // between -266 and 947. A move outside that range leaves the margin on
                        // that axis unchanged.
                        if (x - mBaseX > -(mRelativeLayoutGroup.getWidth() * 2 / 3) && x - mBaseX < mRelativeLayoutBackground.getWidth() - (mRelativeLayoutGroup.getWidth() / 3)) {
                            layoutParams.leftMargin = x - mBaseX;
                        }
                        if (y - mBaseY > -(mRelativeLayoutGroup.getHeight() * 2 / 3) && y - mBaseY < mRelativeLayoutBackground.getHeight() - (mRelativeLayoutGroup.getHeight() / 3)) {
                            layoutParams.topMargin = y - mBaseY;
                        }


                        // Large negative right and bottom margins stop the parent's edges from
                        // shrinking the sticker's measured size as it nears them.
                        layoutParams.rightMargin = -1000;
                        layoutParams.bottomMargin = -1000;
                        mRelativeLayoutGroup.setLayoutParams(layoutParams);
                        break;

                    case MotionEvent.ACTION_UP:
                        break;


                }
                mRelativeLayoutGroup.invalidate();


                // The gesture detector sees every event after the drag handling, so a double tap
                // is found even while dragging, and its result decides whether the event is
                // consumed.
                return gestureDetector.onTouchEvent(event);
            }
        });
        mButtonScale.setOnTouchListener(new OnTouchListener() {

            @SuppressLint("NewApi")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (isFree) {
                    return isFree;
                }

                final int X = (int) event.getRawX();
                final int Y = (int) event.getRawY();
                RelativeLayout.LayoutParams parms = (RelativeLayout.LayoutParams) mRelativeLayoutGroup.getLayoutParams();

                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        mBaseX = X;
                        mBaseY = Y;
                        mBaseWidth = mRelativeLayoutGroup.getWidth();
                        mBaseHeight = mRelativeLayoutGroup.getHeight();

                        int[] location = new int[2];
                        mRelativeLayoutGroup.getLocationOnScreen(location);
                        mMarginLeft = parms.leftMargin;
                        mMarginTop = parms.topMargin;
                        break;

                    case MotionEvent.ACTION_MOVE:

                        // Angle of the drag vector in screen coordinates, brought into the range 0
                        // to 360.
                        float angle = (float) Math.toDegrees(Math.atan2((Y - mBaseY), (X - mBaseX)));
                        if (angle < 0) {
                            angle += 360;
                        }

                        int offsetX = X - mBaseX;
                        int offsetY = Y - mBaseY;
                        int offsetYSquared = offsetY * offsetY;

                        // Projects the drag distance onto the sticker's rotated axes, so dragging
                        // along a rotated edge grows that edge. Example: rotation 0 and a drag of
                        // (+30, +40) gives distance 50 at about 53 degrees, so scaleX is 30 and
                        // scaleY is 40.
                        int scaleX = (int) (Math.sqrt(offsetX * offsetX + offsetYSquared) * Math.cos(Math.toRadians(angle - mRelativeLayoutGroup.getRotation())));
                        int scaleY = (int) (Math.sqrt(offsetX * offsetX + offsetYSquared) * Math.sin(Math.toRadians(angle - mRelativeLayoutGroup.getRotation())));

                        // The growth is doubled because the margins below shift back by scaleX and
                        // scaleY, so the sticker grows evenly around its center. Example: a base
                        // width of 400 and scaleX 30 give width 460 and move the left margin 30 to
                        // the left.
                        int newWidth = (scaleX * 2) + mBaseWidth;
                        int newHeight = (scaleY * 2) + mBaseHeight;

                        // At 150 pixels or less, that axis keeps its previous size and margin,
                        // which sets a minimum size while the other axis can still change.
                        if (newWidth > 150) {
                            parms.width = newWidth;
                            parms.leftMargin = (int) (mMarginLeft - scaleX);
                        }

                        if (newHeight > 150) {
                            parms.height = newHeight;
                            parms.topMargin = (int) (mMarginTop - scaleY);
                        }
                        mRelativeLayoutGroup.setLayoutParams(parms);
                        mRelativeLayoutGroup.invalidate();
                        break;
                    case MotionEvent.ACTION_UP:
                        break;
                }
                mRelativeLayoutGroup.invalidate();
                // The text is fitted again after every scale event, not only on moves.
                textViewArt.reAdjust();
                textViewArt.invalidate();
                invalidate();
                return true;
            }
        });

        mButtonRotate.setOnTouchListener(new OnTouchListener() {

            @SuppressLint("NewApi")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (isFree) {
                    return isFree;
                }

                RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams) mRelativeLayoutGroup.getLayoutParams();

                mRelativeLayoutBackground = (RelativeLayout) getParent();
                int[] location = new int[2];

                mRelativeLayoutBackground.getLocationOnScreen(location);

                // Converts the touch point into the parent's coordinate space, which is the space
                // the margins use.
                int x = (int) (event.getRawX()) - location[0];
                int y = (int) (event.getRawY()) - location[1];

                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        startDegree = mRelativeLayoutGroup.getRotation();
                        pivx = layoutParams1.leftMargin + getWidth() / 2;
                        pivy = layoutParams1.topMargin + getHeight() / 2;
                        mBaseX = x - pivx;
                        // Y is inverted (pivot minus touch) so that atan2 measures angles with y
                        // pointing up.
                        mBaseY = pivy - y;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        int dy2 = pivy - y;
                        int dx2 = x - pivx;

                        // Start angle minus current angle. Because y points up, a clockwise finger
                        // motion gives a positive value, which matches View rotation. Example:
                        // starting right of the pivot (0 degrees) and moving below it (-90
                        // degrees) rotates the sticker +90 degrees. The cast to int drops the
                        // fraction.
                        int angleInDegrees2 = (int) (Math.toDegrees(Math.atan2(mBaseY, mBaseX)) - Math.toDegrees(Math.atan2(dy2,
                                dx2)));

                        mRelativeLayoutGroup.setLayerType(View.LAYER_TYPE_HARDWARE, null);

                        // The modulo keeps the rotation between -360 and 360.
                        mRelativeLayoutGroup.setRotation((startDegree + angleInDegrees2) % 360);
                        break;
                    case MotionEvent.ACTION_UP:
                        break;
                }

                mRelativeLayoutGroup.invalidate();
                textViewArt.invalidate();
                textViewArt.reAdjust();

                return true;

            }
        });

        mButtonRemove.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The parent receives a click before the sticker is removed. The listener is then
                // called without a null check, so it must be set before this button is used.
                if (!isFree) {
                    mRelativeLayoutBackground = (RelativeLayout) getParent();
                    mRelativeLayoutBackground.performClick();
                    mRelativeLayoutBackground.removeView(mRelativeLayoutGroup);
                    onEditTextStickerListener.onStickerRemoved(AutoResizeTextSticker.this);
                }
            }
        });
        autoresize_edit.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Needs a listener set, like the remove button.
                onEditTextStickerListener.onEditSticker();
            }
        });
    }

    /**
     * Only one listener is kept; a second call replaces the first.
     */
    public void addOnEditTextStickerListener(OnEditTextStickerListener onEditTextStickerListener) {
        this.onEditTextStickerListener = onEditTextStickerListener;
    }
    public void setText(String text) {
        textViewArt.setText(text);
    }
    public String getText() {
        // Returns "" for both null and empty text.
        if (TextUtils.isEmpty(textViewArt.getText())) {
            return "";
        } else {
            return textViewArt.getText().toString();
        }
    }
    public void setTextSize(float s) {
        textViewArt.setTextSize((float) s);
    }

    /**
     * Hides every handle and stops the text from taking focus, so touches go to the drag handler.
     * The handles come back on the next ACTION_DOWN on the text, but focusability stays off.
     */
    public void disableAll() {
        mButtonRemove.setVisibility(View.INVISIBLE);
        edit_bg.setVisibility(View.INVISIBLE);
        autoresize_edit.setVisibility(View.INVISIBLE);
        mButtonRotate.setVisibility(View.INVISIBLE);
        mButtonScale.setVisibility(View.INVISIBLE);
        mButtonRound.setVisibility(View.INVISIBLE);
        textViewArt.setFocusable(false);
        textViewArt.setFocusableInTouchMode(false);
        textViewArt.setClickable(false);
        textViewArt.setSelected(false);
        textViewArt.setCursorVisible(false);
    }


    public void adjustOpacity(float value) {
        // Valor entre 0 y 1
        textViewArt.setAlpha(value);
        invalidate();
    }
    /**
     * Reports the alpha of the text only, matching adjustOpacity, not the alpha of this container.
     */
    @Override
    public float getAlpha() {
        return textViewArt.getAlpha();
    }
    public void setTextGravity(int align) {
        // RECIBE CONSTANTES DE LA CLASE GRAVITY: LEFT(3), CENTER(17) O RIGHT(5);
        // EN VERTICAL SIEMPRE SE CENTRA (CENTER_VERTICAL)
        if (align==3){
            gravity=0;
        }else if (align==17){
            gravity=1;
        }else if (align==5){
            gravity=2;
        }
        // Values other than 3, 17 and 5 leave the stored index unchanged but are still applied to
        // the view.
        textViewArt.setGravity(align|Gravity.CENTER_VERTICAL);
    }

    public void setFont(Typeface tf) {
        this.textViewArt.setTypeface(tf);
        textViewArt.reAdjust();
        invalidate();
    }
    public Typeface getFont() {
        return textViewArt.getTypeface();
    }
    /**
     * Returns the index 0, 1 or 2, not a Gravity constant.
     */
    public int getTextGravity() {
        return gravity;
    }

    /**
     * A solid color turns off any gradient by setting all three gradient colors to 0 before the
     * effects are applied again.
     */
    public void setColorText(int c) {
        this.textColor = c;
        color1 = 0;
        color2 = 0;
        color3 = 0;
        settextEffects();
        textViewArt.setTextColor(textColor);

    }
    public int getColorText() {
        return textColor;
    }
    /**
     * Setting textColor to 0 marks gradient mode, so getColorText returns 0 afterwards.
     */
    public void setGradient(int c1, int c2, int c3) {
        settextEffects();
        textColor = 0;
        this.color1 = c1;
        this.color2 = c2;
        this.color3 = c3;
        settextEffects();
        invalidate();
    }
    public int[] getGradient() {
        int c[] = {color1, color2, color3};
        return c;
    }


    public void setShadowColor(int c) {
        this.textShadowColor = c;
        settextEffects();
    }

    public int getShadowColor() {
        return textShadowColor;
    }
    /**
     * Applies the gradient, then an outer shadow with radius 10 and offsets 5,5 when a shadow
     * color is set, then the stroke. The view is then redrawn and the text fitted again.
     */
    public void settextEffects() {
        textViewArt.setGradient(color1, color2, color3);
        if (textShadowColor != 0) {
            textViewArt.addOuterShadow(10f, textShadowXoffset, textShadowYoffset, textShadowColor);
        } else {
            textViewArt.clearOuterShadows();
        }
        textViewArt.setOuterStroke(textStrokeWidth, textStrokeColor);

        mRelativeLayoutGroup.invalidate();
        textViewArt.invalidate();
        textViewArt.reAdjust();
        invalidate();
    }

    /**
     * Expects the keys params, text, opacity, color, font and rotation. Gson's get returns null
     * for a missing key, so the call after it throws. Only the width, height and four margins are
     * copied from the restored params onto the current ones. A null typeface from the listener
     * keeps the current font. The gradient and the shadow are not restored, and setColorText
     * clears any gradient.
     */
    public void setComponentInfo(String info){
        JsonObject infoJson = JsonParser.parseString(info).getAsJsonObject();
        String strUIoptions = infoJson.get("params").getAsString();
        Log.e("paramss",strUIoptions);
        RelativeLayout.LayoutParams uiOptions = StorageUtil.getInstance().serializeObject(strUIoptions, RelativeLayout.LayoutParams.class);
        float rotation = infoJson.get("rotation").getAsFloat();
        setText(infoJson.get("text").getAsString());
        adjustOpacity(infoJson.get("opacity").getAsFloat());
        setColorText(infoJson.get("color").getAsInt());
        // The font is stored as an index, which the listener maps back to a Typeface.
        Typeface typeface = onEditTextStickerListener.getFont(infoJson.get("font").getAsInt());
        if(typeface!=null) setFont(typeface);
        RelativeLayout.LayoutParams parms = (RelativeLayout.LayoutParams) this.getLayoutParams();
        parms.width = uiOptions.width;
        parms.height = uiOptions.height;
        parms.leftMargin = uiOptions.leftMargin;
        parms.topMargin = uiOptions.topMargin;
        parms.rightMargin = uiOptions.rightMargin;
        parms.bottomMargin = uiOptions.bottomMargin;
        this.setLayoutParams(parms);
        this.setRotation(rotation);
    }

    /**
     * Produces the JSON that setComponentInfo reads: the layout params as a string from
     * StorageUtil, the text, rotation, solid color, text alpha and the listener's index for the
     * current font.
     */
    public String getComponentInfo(){
        RelativeLayout.LayoutParams uiOptions = (RelativeLayout.LayoutParams) getLayoutParams();
        String strUIoptions = StorageUtil.getInstance().deserialize(uiOptions);
        Log.e("paramss",strUIoptions);
        float rotation = getRotation();
        JsonObject component = new JsonObject();
        component.addProperty("params",strUIoptions);
        component.addProperty("text", getText());
        component.addProperty("rotation", rotation);
        component.addProperty("color", getColorText());
        component.addProperty("opacity",getAlpha());
        component.addProperty("font",onEditTextStickerListener.getFontIndex(getFont()));
        return component.toString();
    }

    public boolean isFree() {
        return isFree;
    }

    public void setFree(boolean free) {
        isFree = free;
    }

    /**
     * Two stickers are equal when their view ids match, so two stickers that both have no id also
     * count as equal.
     */
    @Override
    public boolean equals(Object another) {
        if(another instanceof AutoResizeTextSticker){
            return ((AutoResizeTextSticker) another).getId()==this.getId();
        }else {
            return super.equals(another);
        }
    }

    /**
     * Callbacks for removal and editing, plus the two-way font lookup between a Typeface and an
     * index that saving and restoring depend on.
     */
    public interface OnEditTextStickerListener {
        void onStickerRemoved(AutoResizeTextSticker sticker);
        void onEditText();
        void onEditSticker();
        int getFontIndex(Typeface font);
        Typeface getFont(int fontIndex);
    }

}
