/*
 * Replacement for the Facebook SDK (com.facebook), written from the callers. Sign-in is a stand-in:
 * login always succeeds for one local user. The Graph API is answered from a local folder (system
 * property facebook.folder, default stubs/data/facebook): albums are its sub-folders, photos their
 * image files (as file:// URLs); sharing copies the video to the outbox folder (facebook.outbox).
 */
package com.facebook;

import android.content.Context;

import java.io.File;

public class FacebookSdk {
    private static Context context;

    public static void sdkInitialize(Context applicationContext) {
        context = applicationContext;
    }

    public static Context getApplicationContext() {
        return context;
    }

    /** The folder the Graph API answers from. */
    public static File folder() {
        return new File(System.getProperty("facebook.folder", "stubs/data/facebook"));
    }
}
