/*
 * Fits a text sticker's font size to its view. Each change of size, text or typeface runs
 * reAdjust, which binary-searches for the largest pixel size whose wrapped layout fits the padded
 * area. That search is capped by the size last passed to setTextSize, and its results are cached
 * by text, area and typeface. onDraw can paint a stroke pass under the normal fill pass, and the
 * fill pass can carry a vertical three-colour gradient.
 */
package com.video.makerlib.ui.sticker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.text.Layout;
import android.text.StaticLayout;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatEditText;

import java.util.HashMap;

/**
 * The editable text of a text sticker. Its text size shrinks until the text fits the view, and it
 * can draw a gradient, an outer shadow and an outer stroke.
 */
public class AutoResizeTextView extends AppCompatEditText {
    private static final float MIN_TEXT_SIZE = 8;
    private float maxTextSize = 200;
    private boolean enableSizeCache = true;
    /**
     * Keys hold the text, inner size and typeface but not maxTextSize, so the cache is cleared
     * whenever that cap changes.
     */
    private final HashMap<String, Float> sizeCache = new HashMap<>();
    private int gradient1, gradient2, gradient3;
    private float strokeWidth;
    private int strokeColor;

    public AutoResizeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackground(null);
    }

    public void setEnableSizeCache(boolean enable) {
        enableSizeCache = enable;
        // Cleared so that entries made before a disable are not reused after a later enable.
        sizeCache.clear();
    }

    /** The largest size the text may take, in pixels; the shown size is fitted to the view. */
    @Override
    public void setTextSize(float size) {
        maxTextSize = size;
        sizeCache.clear();
        reAdjust();
    }

    public void reAdjust() {
        int w = getWidth() - getCompoundPaddingLeft() - getCompoundPaddingRight();
        int h = getHeight() - getCompoundPaddingTop() - getCompoundPaddingBottom();
        if (w <= 0 || h <= 0) {
            // Before layout there is no area to fit, so the cap is shown as it is.
            super.setTextSize(TypedValue.COMPLEX_UNIT_PX, maxTextSize);
            return;
        }
        String key = getText() + "|" + w + "x" + h + "|" + getTypeface();
        Float cached = enableSizeCache ? sizeCache.get(key) : null;
        float size = cached != null ? cached : fittingSize(w, h);
        if (enableSizeCache) sizeCache.put(key, size);
        super.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
    }

    private float fittingSize(int w, int h) {
        Paint paint = new android.text.TextPaint(getPaint());
        float low = MIN_TEXT_SIZE, high = maxTextSize;
        // Stops once the bracket is within 1 px. From 8 to 200 that takes eight layouts, as 192
        // halves down to 0.75. If even 8 px overflows, 8 is still returned.
        while (high - low > 1) {
            float mid = (low + high) / 2;
            paint.setTextSize(mid);
            // The layout wraps at width w, so the height test decides most cases.
            StaticLayout layout = new StaticLayout(getText(), (android.text.TextPaint) paint, w,
                    Layout.Alignment.ALIGN_NORMAL, 1f, 0f, true);
            if (layout.getHeight() <= h && layout.getWidth() <= w) low = mid;
            else high = mid;
        }
        return low;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        reAdjust();
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int before, int after) {
        super.onTextChanged(text, start, before, after);
        // onTextChanged runs from the superclass constructor before field initialisers, when
        // sizeCache is still null.
        if (sizeCache != null) reAdjust();
    }

    /** Three colours over the text from top to bottom; all 0 means none. */
    public void setGradient(int c1, int c2, int c3) {
        gradient1 = c1;
        gradient2 = c2;
        gradient3 = c3;
        invalidate();
    }

    public void addOuterShadow(float radius, float dx, float dy, int color) {
        setShadowLayer(radius, dx, dy, color);
    }

    public void clearOuterShadows() {
        // A zero radius removes the shadow layer.
        setShadowLayer(0, 0, 0, 0);
    }

    public void setOuterStroke(float width, int color) {
        strokeWidth = width;
        strokeColor = color;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Paint paint = getPaint();
        // Stroke pass: the outline is drawn in strokeColor with no shader. Style and text colour
        // are then restored so the second pass fills normally over it.
        if (strokeColor != 0 && strokeWidth > 0) {
            int textColor = getCurrentTextColor();
            paint.setShader(null);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(strokeWidth);
            setTextColor(strokeColor);
            super.onDraw(canvas);
            paint.setStyle(Paint.Style.FILL);
            setTextColor(textColor);
        }
        boolean gradient = gradient1 != 0 || gradient2 != 0 || gradient3 != 0;
        // The colours are spaced evenly from the top edge to the bottom edge, and CLAMP repeats
        // the end colours outside that range.
        paint.setShader(gradient ? new LinearGradient(0, 0, 0, getHeight(),
                new int[]{gradient1, gradient2, gradient3}, null, Shader.TileMode.CLAMP) : null);
        super.onDraw(canvas);
    }
}
