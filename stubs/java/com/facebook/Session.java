/*
 * Replacement for the Facebook SDK 3.x session (com.facebook.Session), for the older screens. Sign-in
 * is a stand-in: opening a session always succeeds for the local user, with the asked permissions,
 * on top of the 4.x replacement's AccessToken.
 */
package com.facebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.HashSet;
import java.util.List;

public class Session {
    public interface StatusCallback {
        void call(Session session, SessionState state, Exception exception);
    }

    private static Session active;
    final AccessToken token;

    private Session(AccessToken token) {
        this.token = token;
    }

    public static Session openActiveSession(Activity activity, boolean allowLoginUI, List<String> permissions, StatusCallback callback) {
        FacebookSdk.sdkInitialize(activity.getApplicationContext());
        AccessToken.setCurrentAccessToken(new AccessToken("1", new HashSet<>(permissions)));
        active = new Session(AccessToken.getCurrentAccessToken());
        Session session = active;
        new Handler(Looper.getMainLooper()).post(() -> callback.call(session, SessionState.OPENED, null));
        return session;
    }

    public static Session getActiveSession() {
        return active;
    }

    public boolean isOpened() {
        return true;
    }

    public boolean onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        return false;
    }
}
