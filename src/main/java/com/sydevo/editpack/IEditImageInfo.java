package com.sydevo.editpack;

import android.graphics.ColorMatrix;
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

    /** The colour change of the brightness, then the contrast, then the saturation. */
    public ColorMatrix colorMatrix() {
        ColorMatrix m = new ColorMatrix(new float[]{1, 0, 0, 0, brightness, 0, 1, 0, 0, brightness, 0, 0, 1, 0, brightness, 0, 0, 0, 1, 0});
        float c = 1 + contrast / 20f, o = (-0.5f * c + 0.5f) * 255;
        m.postConcat(new ColorMatrix(new float[]{c, 0, 0, 0, o, 0, c, 0, 0, o, 0, 0, c, 0, o, 0, 0, 0, 1, 0}));
        ColorMatrix s = new ColorMatrix();
        s.setSaturation(saturation / 256f);
        m.postConcat(s);
        return m;
    }
}
