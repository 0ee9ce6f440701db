/*
 * Replacement for the photo filter library com.zomato.photofilters (the fork the code calls is not
 * served), written from its callers. Filters are colour matrices applied pixel by pixel in Java.
 */
package com.zomato.photofilters.utils;

import com.zomato.photofilters.imageprocessors.Filter;

public interface ThumbnailCallback {
    void onThumbnailClick(Filter filter);
}
