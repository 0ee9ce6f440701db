/*
 * Reports a text sticker's new typeface, color int and float size in one call.
 */
package com.video.makerlib.ui.callbacks;

import android.graphics.Typeface;

public interface OnTextStickerEdited {
    void onTextStickerEdited(Typeface typeface, int color, float size);
}
