/*
 * Passes the index of a selected album to the listener that implements it.
 */
package com.video.makerlib.ui.callbacks;

public interface OnAlbumSelectCallback {
    void onAlbumSelected(int position);
}
