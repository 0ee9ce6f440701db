/*
 * Stand-in for Google Analytics v3 (com.google.analytics.tracking.android.EasyTracker): calls do
 * nothing.
 */
package com.google.analytics.tracking.android;

import android.app.Activity;
import android.content.Context;

public class EasyTracker {
    private static final EasyTracker instance = new EasyTracker();

    public static EasyTracker getInstance(Context context) {
        return instance;
    }

    /**
     * This is empty in this stub, unlike the library, which records the activity's start.
     */
    public void activityStart(Activity activity) {
    }

    public void activityStop(Activity activity) {
    }
}
