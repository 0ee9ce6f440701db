/*
 * Replacement for the Facebook SDK (com.facebook), written from the callers. Sign-in is a stand-in:
 * login always succeeds for one local user. The Graph API is answered from a local folder (system
 * property facebook.folder, default stubs/data/facebook): albums are its sub-folders, photos their
 * image files (as file:// URLs); sharing copies the video to the outbox folder (facebook.outbox).
 */
package com.facebook.share.model;

import android.net.Uri;

public class ShareVideo {
    private final Uri localUrl;

    private ShareVideo(Uri localUrl) {
        this.localUrl = localUrl;
    }

    public Uri getLocalUrl() {
        return localUrl;
    }

    public static class Builder {
        private Uri localUrl;

        public Builder setLocalUrl(Uri localUrl) {
            this.localUrl = localUrl;
            return this;
        }

        public ShareVideo build() {
            return new ShareVideo(localUrl);
        }
    }
}
