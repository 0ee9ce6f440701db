/*
 * Static helpers for screens: reading the status bar height, switching a window to stable
 * full-screen layout, hiding the soft keyboard, stripping a file extension, copying a bitmap and
 * formatting durations. None keeps state, so they can be called in any order.
 */
package com.video.makerlib.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;

import java.util.concurrent.TimeUnit;

public class Constants {
    public static int getStatusBarHeight(Context context) {
        int result = 0;
        // Looks up the framework's status_bar_height dimension by name; if it is absent the id is
        // 0 and the result is 0 pixels.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }


    /**
     * lightStatusBar selects whether the light status bar flag is included with the stable
     * full-screen layout.
     */
    public static void setFullScreen(Window window, boolean lightStatusBar) {
        window.getDecorView().setSystemUiVisibility((lightStatusBar ? View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR : 0)
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
    }

    public static void setFullScreen(Window window) {
        // Same as the two-argument overload with lightStatusBar false: content is laid out behind
        // the status bar while the bar stays visible.
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
    }

    public static void closeKeyboard(Context context, View view) {
        // Any Exception from the service lookup or the hide call is caught and ignored.
        try {
            ((InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        } catch (Exception e) {
        }
    }

    public static String getNameWithoutExtension(String name) {
        if (TextUtils.isEmpty(name)) {
            return "";
        }
        // Only the last dot counts: clip.final.mp4 gives clip.final, a name with no dot comes back
        // whole, and .nomedia gives an empty string.
        int dot = name.lastIndexOf(".");
        return (dot == -1 ? name : name.substring(0, dot));
    }

    public static Bitmap cloneBitmap(final Bitmap bitmap) throws IllegalStateException {
        if (bitmap == null) {
            return null;
        }
        // The copy keeps the source's config and mutability; a null input returns null.
        return bitmap.copy(bitmap.getConfig(), bitmap.isMutable());
    }

    public static String getStringTime(long time) {
        return getStringTime(time, false);
    }

    /**
     * With inSeconds true, time is in seconds. Example: 3,725,000 ms gives "01:02:05", and 65,000 ms gives
     * "01:05". Hours do not wrap at 24.
     */
    public static String getStringTime(long time, boolean inSeconds) {
        // The long form starts at exactly 3,600,000 ms, so 3,599,000 ms still prints 59:59;
        // minutes there are the remainder after whole hours.
        long millis = inSeconds ? time * 1000 : time;
        return (millis >= TimeUnit.HOURS.toMillis(1) ? String.format("%02d:%02d:%02d", TimeUnit.MILLISECONDS.toHours(millis), TimeUnit.MILLISECONDS.toMinutes(millis) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millis)), TimeUnit.MILLISECONDS.toSeconds(millis) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millis))) : String.format("%02d:%02d", TimeUnit.MILLISECONDS.toMinutes(millis), TimeUnit.MILLISECONDS.toSeconds(millis) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millis))));
    }


}
