package com.sydevo.editpack;

import android.widget.FrameLayout;

/**
 * One text placed on a photo: its words, colour, font asset ("" for the default), place and turn.
 */
public class ITextInfo {
    public String usertext;
    public int usercolor;
    public String userfont = "";
    public FrameLayout.LayoutParams params;
    public float paramsRotation;
}
