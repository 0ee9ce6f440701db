/*
 * Replacement for the freehand drawing widget com.divyanshu.draw.widget (a locally changed copy of a
 * library that no registry serves), written from its callers: a path is a list of actions that can be
 * replayed, and DrawView draws paths with their paint options.
 */
package com.divyanshu.draw.widget;

import android.graphics.Path;

import java.util.LinkedList;

/** A Path that remembers its moveTo, lineTo and quadTo calls, so it can be stored and rebuilt. */
public class MyPath extends Path {
    private final LinkedList<Action> actions = new LinkedList<>();

    public LinkedList<Action> getActions() {
        return actions;
    }

    @Override
    public void reset() {
        actions.clear();
        super.reset();
    }

    @Override
    public void moveTo(float x, float y) {
        actions.add(new Move(x, y));
        super.moveTo(x, y);
    }

    @Override
    public void lineTo(float x, float y) {
        actions.add(new Line(x, y));
        super.lineTo(x, y);
    }

    @Override
    public void quadTo(float x1, float y1, float x2, float y2) {
        actions.add(new Quad(x1, y1, x2, y2));
        super.quadTo(x1, y1, x2, y2);
    }
}
