/*
 * Replacement for the Dropbox Core SDK v1 (com.dropbox.client2), written from the callers. Sign-in is
 * a stand-in: authentication always succeeds for one local user. Metadata, thumbnails and file
 * streams come from a local folder tree (system property dropbox.folder, default stubs/data/dropbox),
 * whose root is the Dropbox root "/".
 */
package com.dropbox.client2.session;

public class AppKeyPair {
    public final String key;
    public final String secret;

    public AppKeyPair(String key, String secret) {
        this.key = key;
        this.secret = secret;
    }
}
