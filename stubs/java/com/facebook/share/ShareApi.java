/*
 * Replacement for the Facebook SDK (com.facebook), written from the callers. Sign-in is a stand-in:
 * login always succeeds for one local user. The Graph API is answered from a local folder (system
 * property facebook.folder, default stubs/data/facebook): albums are its sub-folders, photos their
 * image files (as file:// URLs); sharing copies the video to the outbox folder (facebook.outbox).
 */
package com.facebook.share;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;

import com.facebook.AccessToken;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.model.ShareVideoContent;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/** Posts a video to the wall: copies it, with its caption beside it, into the outbox folder. */
public class ShareApi {
    public static void share(ShareVideoContent content, FacebookCallback<Sharer.Result> callback) {
        Handler main = new Handler(Looper.getMainLooper());
        AsyncTask.THREAD_POOL_EXECUTOR.execute(() -> {
            try {
                if (AccessToken.getCurrentAccessToken() == null) throw new IOException("not logged in");
                File outbox = new File(System.getProperty("facebook.outbox", "stubs/data/facebook-outbox"));
                outbox.mkdirs();
                File video = new File(content.getVideo().getLocalUrl().getPath());
                String postId = System.currentTimeMillis() + "_" + video.getName();
                Files.copy(video.toPath(), new File(outbox, postId).toPath(), StandardCopyOption.REPLACE_EXISTING);
                String caption = content.getContentDescription() == null ? "" : content.getContentDescription();
                Files.write(new File(outbox, postId + ".txt").toPath(), caption.getBytes(StandardCharsets.UTF_8));
                main.post(() -> callback.onSuccess(new Sharer.Result(postId)));
            } catch (IOException e) {
                main.post(() -> callback.onError(new FacebookException(e.toString())));
            }
        });
    }
}
