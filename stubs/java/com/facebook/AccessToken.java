/*
 * Replacement for the Facebook SDK (com.facebook), written from the callers. Sign-in is a stand-in:
 * login always succeeds for one local user. The Graph API is answered from a local folder (system
 * property facebook.folder, default stubs/data/facebook): albums are its sub-folders, photos their
 * image files (as file:// URLs); sharing copies the video to the outbox folder (facebook.outbox).
 */
package com.facebook;

import java.util.HashSet;
import java.util.Set;

public class AccessToken {
    private static AccessToken current;
    private final String userId;
    private final Set<String> permissions;

    public AccessToken(String userId, Set<String> permissions) {
        this.userId = userId;
        this.permissions = permissions;
    }

    public static AccessToken getCurrentAccessToken() {
        return current;
    }

    public static void setCurrentAccessToken(AccessToken token) {
        current = token;
    }

    public String getUserId() {
        return userId;
    }

    public Set<String> getPermissions() {
        return new HashSet<>(permissions);
    }
}
