/*
 * Replacement for the movable text view library com.esc.dragtextview (not served), written from its
 * callers.
 */
package com.esc.dragtextview;

import android.view.View;
import android.widget.FrameLayout;

public interface TextManagerListener {
    void onAddViewListener(DragTextView textView);

    void onTapListener(View view);

    void onDoubleTapOnTextView();

    void onSingleTapOnTextView();

    void onTextDeleteTapListener();

    void onLayoutParamsTvModified(FrameLayout.LayoutParams params);
}
