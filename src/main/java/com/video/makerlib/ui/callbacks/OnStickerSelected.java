/*
 * Passes the asset-relative path of a chosen sticker to the listener.
 */
package com.video.makerlib.ui.callbacks;

public interface OnStickerSelected {
    void onStickerSelected(String path);
}
