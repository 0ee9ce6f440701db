/*
 * Replacement for the freehand drawing widget com.divyanshu.draw.widget (a locally changed copy of a
 * library that no registry serves), written from its callers: a path is a list of actions that can be
 * replayed, and DrawView draws paths with their paint options.
 */
package com.divyanshu.draw.widget;

import android.graphics.Path;

/** A quadratic curve: control point x1,y1, end point x2,y2. */
public class Quad implements Action {
    private final float x1;
    private final float y1;
    private final float x2;
    private final float y2;

    public Quad(float x1, float y1, float x2, float y2) {
        this.x1 = x1;
        this.y1 = y1;
        this.x2 = x2;
        this.y2 = y2;
    }

    public float getX1() {
        return x1;
    }

    public float getY1() {
        return y1;
    }

    public float getX2() {
        return x2;
    }

    public float getY2() {
        return y2;
    }

    @Override
    public void perform(Path path) {
        path.quadTo(x1, y1, x2, y2);
    }
}
