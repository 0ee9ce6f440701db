/*
 * Replacement for the Facebook SDK (com.facebook), written from the callers. Sign-in is a stand-in:
 * login always succeeds for one local user. The Graph API is answered from a local folder (system
 * property facebook.folder, default stubs/data/facebook): albums are its sub-folders, photos their
 * image files (as file:// URLs); sharing copies the video to the outbox folder (facebook.outbox).
 */
package com.facebook.share.model;

public class ShareVideoContent {
    private final String contentDescription;
    private final ShareVideo video;

    private ShareVideoContent(String contentDescription, ShareVideo video) {
        this.contentDescription = contentDescription;
        this.video = video;
    }

    public String getContentDescription() {
        return contentDescription;
    }

    public ShareVideo getVideo() {
        return video;
    }

    public static class Builder {
        private String contentDescription;
        private ShareVideo video;

        public Builder setContentDescription(String contentDescription) {
            this.contentDescription = contentDescription;
            return this;
        }

        public Builder setVideo(ShareVideo video) {
            this.video = video;
            return this;
        }

        public ShareVideoContent build() {
            return new ShareVideoContent(contentDescription, video);
        }
    }
}
