/*
 * Lets a listener react to item clicks and to the start and end of item movement.
 */
package com.video.makerlib.ui.callbacks;

import com.video.makerlib.data.model.RearrangeModel;

public interface AdapterMovementCallback {

    void onItemClicked(RearrangeModel item, int position);

    void onMovementStarted();

    void onMovementEnded();
}
