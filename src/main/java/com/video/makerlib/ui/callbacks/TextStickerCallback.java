/*
 * Passes the updated text of a text sticker to the listener.
 */
package com.video.makerlib.ui.callbacks;

public interface TextStickerCallback {

    void onTextChanged(String newText);
}
