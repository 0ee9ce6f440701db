/*
 * Replacement for the freehand drawing widget com.divyanshu.draw.widget (a locally changed copy of a
 * library that no registry serves), written from its callers: a path is a list of actions that can be
 * replayed, and DrawView draws paths with their paint options.
 */
package com.divyanshu.draw.widget;

import android.graphics.Path;

public class Line implements Action {
    private final float x;
    private final float y;

    public Line(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    @Override
    public void perform(Path path) {
        path.lineTo(x, y);
    }
}
