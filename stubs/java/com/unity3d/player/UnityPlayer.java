/*
 * Stand-in for the Unity engine's player (com.unity3d.player.UnityPlayer from a Unity export). It is
 * not the engine: it keeps and logs each message the Java side sends, and does the engine's part that
 * the Java side waits for. "Splash Manager"/"LoadPreviewAndroidScreen" opens the Android home through
 * AndroidPlugin.CallMain; "PackageManager"/"setcontext" calls AndroidPlugin.setContext. Where Unity
 * would hand its own activity, it hands the application context wrapped so that startActivity adds
 * FLAG_ACTIVITY_NEW_TASK. Other messages (the results handed to the engine) are only kept.
 */
package com.unity3d.player;

import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.video.makerlib.utils.AndroidPlugin;

import java.util.ArrayList;
import java.util.List;

public class UnityPlayer {
    /** Every message sent, as {object, method, argument}, oldest first. */
    public static final List<String[]> messages = new ArrayList<>();

    public static void UnitySendMessage(String object, String method, String arg) {
        messages.add(new String[]{object, method, arg});
        Log.i("UnityPlayer", object + "." + method + "(" + arg + ")");
        if ("Splash Manager".equals(object) && "LoadPreviewAndroidScreen".equals(method)) {
            new Handler(Looper.getMainLooper()).post(() -> AndroidPlugin.CallMain(engineContext()));
        } else if ("PackageManager".equals(object) && "setcontext".equals(method)) {
            AndroidPlugin.setContext(engineContext());
        }
    }

    /** The context the engine hands to the plug-in: the application, starting activities as a task. */
    static Context engineContext() {
        return new ContextWrapper(application()) {
            @Override
            public void startActivity(Intent intent) {
                startActivity(intent, null);
            }

            @Override
            public void startActivity(Intent intent, Bundle options) {
                super.startActivity(new Intent(intent).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK), options);
            }
        };
    }

    private static Application application() {
        try {
            return (Application) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("no application", e);
        }
    }
}
