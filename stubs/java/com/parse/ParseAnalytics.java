/*
 * Stand-in for Parse analytics (com.parse.ParseAnalytics): calls do nothing.
 */
package com.parse;

import android.content.Intent;

public class ParseAnalytics {
    public static void trackAppOpenedInBackground(Intent intent) {
    }
}
