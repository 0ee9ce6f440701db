/*
 * Delivers a chosen color, as an int, to the listener that implements it.
 */
package com.video.makerlib.ui.callbacks;

public interface OnColorSelected {
    void onColorSelected(int color);
}
