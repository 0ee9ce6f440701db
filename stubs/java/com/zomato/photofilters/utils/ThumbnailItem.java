/*
 * Replacement for the photo filter library com.zomato.photofilters (the fork the code calls is not
 * served), written from its callers. Filters are colour matrices applied pixel by pixel in Java.
 */
package com.zomato.photofilters.utils;

import android.graphics.Bitmap;

import com.zomato.photofilters.imageprocessors.Filter;

public class ThumbnailItem {
    public Bitmap image;
    public Filter filter;
    public String filterName;
}
