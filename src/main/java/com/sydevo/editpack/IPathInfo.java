package com.sydevo.editpack;

import android.graphics.Path;

/**
 * One stroke drawn on a photo: its path, colour and width, in the photo frame's pixels.
 */
public class IPathInfo {
    public Path path;
    public int color;
    public float strokeWidth;
}
