/*
 * Scales dp by screen density and rounds: 10 dp at density 2.75 gives 28 px.
 */
package com.video.makerlib.utils;

import android.content.Context;

public class DpToPxHelper {
    public static int dpToPx(Context context, int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
