/*
 * Reports an image selection, a removal by position and path, and refresh requests.
 */
package com.video.makerlib.ui.callbacks;

public interface ImagesCallback {
    void onImageSelected(String path);

    void remove(int position,String path);
    void refresh();
}
