/*
 * Replacement for the freehand drawing widget com.divyanshu.draw.widget (a locally changed copy of a
 * library that no registry serves), written from its callers: a path is a list of actions that can be
 * replayed, and DrawView draws paths with their paint options.
 */
package com.divyanshu.draw.widget;

import android.graphics.Path;

public interface Action {
    void perform(Path path);
}
