/*
 * Replacement for the DraggableGridView library (com.animoto.android.views, not served), written from
 * its caller.
 */
package com.animoto.android.views;

public interface OnRearrangeListener {
    void onRearrange(int oldIndex, int newIndex);
}
