/*
 * Passes the chosen FontModel to whichever listener implements this callback.
 */
package com.video.makerlib.ui.callbacks;

import com.video.makerlib.data.model.FontModel;

public interface OnFontSelected {
    void onFontSelected(FontModel font);
}
