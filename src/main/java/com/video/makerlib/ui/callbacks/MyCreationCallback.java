/*
 * Reports a clicked file, the count of multi-selected items, and changes to multi-select mode.
 */
package com.video.makerlib.ui.callbacks;

import java.io.File;

public interface MyCreationCallback {
    void onItemClicked(File file);

    void onMultiSelectItemSelectionChange(int noOfSelectedItems);

    void changeMultiSelectMode(boolean multiMode);
}
