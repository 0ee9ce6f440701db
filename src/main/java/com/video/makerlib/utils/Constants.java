package com.video.makerlib.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;

import java.util.concurrent.TimeUnit;

public class Constants {
    /**
     * Returns 0 when the platform has no "status_bar_height" dimension.
     */
    public static int getStatusBarHeight(Context context) {
        int result = 0;
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }


    /**
     * z selects whether bit 8192 is included with 1280.
     */
    public static void setFullScreen(Window window, boolean z) {
        window.getDecorView().setSystemUiVisibility((z ? 8192 : 0) | 1280);
    }

    public static void setFullScreen(Window window) {
        window.getDecorView().setSystemUiVisibility(1280);
    }

    /**
     * Exceptions are swallowed, for example a null view or a missing service.
     */
    public static void closeKeyboard(Context context, View view) {
        try {
            ((InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(view.getWindowToken(), 2);
        } catch (Exception e) {
        }
    }

    /**
     * Only the last extension is cut: "clip.final.mp4" gives "clip.final", and ".nomedia" gives
     * "". Null or empty input gives "".
     */
    public static String getNameWithoutExtension(String str) {
        if (TextUtils.isEmpty(str)) {
            return "";
        }
        int lastIndexOf = str.lastIndexOf(".");
        return (lastIndexOf == -1 ? str : str.substring(0, lastIndexOf));
    }

    /**
     * The copy keeps the source's config and mutability. A null bitmap returns null.
     */
    public static Bitmap cloneBitmap(final Bitmap bitmap) throws IllegalStateException {
        if (bitmap == null) {
            return null;
        }
        Bitmap copy = bitmap.copy(bitmap.getConfig(), bitmap.isMutable());
        return copy;
    }

    public static String getStringTime(long j) {
        return getStringTime(j, false);
    }

    /**
     * With z true, j is in seconds. Example: 3,725,000 ms gives "01:02:05", and 65,000 ms gives
     * "01:05". Hours do not wrap at 24.
     */
    public static String getStringTime(long j, boolean z) {
        long j2 = z ? j * 1000 : j;
        return (j2 >= 3600000 ? String.format("%02d:%02d:%02d", new Object[]{Long.valueOf(TimeUnit.MILLISECONDS.toHours(j2)), Long.valueOf(TimeUnit.MILLISECONDS.toMinutes(j2) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(j2))), Long.valueOf(TimeUnit.MILLISECONDS.toSeconds(j2) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(j2)))}) : String.format("%02d:%02d", new Object[]{Long.valueOf(TimeUnit.MILLISECONDS.toMinutes(j2)), Long.valueOf(TimeUnit.MILLISECONDS.toSeconds(j2) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(j2)))}));
    }


}
