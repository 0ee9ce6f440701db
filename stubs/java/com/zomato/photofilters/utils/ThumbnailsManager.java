/*
 * Replacement for the photo filter library com.zomato.photofilters (the fork the code calls is not
 * served), written from its callers. Filters are colour matrices applied pixel by pixel in Java.
 */
package com.zomato.photofilters.utils;

import android.content.Context;
import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

public class ThumbnailsManager {
    private static final List<ThumbnailItem> thumbs = new ArrayList<>();

    public static void clearThumbs() {
        thumbs.clear();
    }

    public static void addThumb(ThumbnailItem item) {
        thumbs.add(item);
    }

    /** Each thumbnail's image, scaled to 100dp, with its filter applied; the added list is emptied. */
    public static List<ThumbnailItem> processThumbs(Context context) {
        int size = Math.round(100 * context.getResources().getDisplayMetrics().density);
        List<ThumbnailItem> processed = new ArrayList<>();
        for (ThumbnailItem item : thumbs) {
            Bitmap scaled = Bitmap.createScaledBitmap(item.image, size, size, false).copy(Bitmap.Config.ARGB_8888, true);
            item.image = item.filter.processFilter(scaled);
            processed.add(item);
        }
        thumbs.clear();
        return processed;
    }
}
