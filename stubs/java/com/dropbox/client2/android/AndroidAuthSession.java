/*
 * Replacement for the Dropbox Core SDK v1 (com.dropbox.client2), written from the callers. Sign-in is
 * a stand-in: authentication always succeeds for one local user. Metadata, thumbnails and file
 * streams come from a local folder tree (system property dropbox.folder, default stubs/data/dropbox),
 * whose root is the Dropbox root "/".
 */
package com.dropbox.client2.android;

import android.content.Context;

import com.dropbox.client2.session.AppKeyPair;
import com.dropbox.client2.session.Session;

public class AndroidAuthSession implements Session {
    private static String token;
    private boolean started;

    public AndroidAuthSession(AppKeyPair keys, Session.AccessType type) {
    }

    /** The sign-in screen: the local user always accepts. */
    public void startOAuth2Authentication(Context context) {
        started = true;
    }

    public boolean authenticationSuccessful() {
        return started;
    }

    public void finishAuthentication() {
        started = false;
        token = "local-token";
    }

    public String getOAuth2AccessToken() {
        return token;
    }

    public void setOAuth2AccessToken(String accessToken) {
        token = accessToken;
    }

    @Override
    public boolean isLinked() {
        return token != null;
    }
}
