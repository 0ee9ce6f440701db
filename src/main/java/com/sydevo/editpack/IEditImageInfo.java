package com.sydevo.editpack;

import android.graphics.Matrix;

import java.util.ArrayList;

/**
 * The edits of one selected photo: how it is framed, the strokes and texts on it, and its
 * brightness (added to each colour), contrast (in twentieths) and saturation (256 = unchanged).
 */
public class IEditImageInfo {
    public Matrix matrix;
    public ArrayList<IPathInfo> patharr;
    public int brightness;
    public int contrast;
    public int saturation = 256;
    public ArrayList<ITextInfo> textarr;
}
