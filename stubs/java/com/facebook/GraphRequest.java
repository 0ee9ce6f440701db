/*
 * Replacement for the Facebook SDK (com.facebook), written from the callers. Sign-in is a stand-in:
 * login always succeeds for one local user. The Graph API is answered from a local folder (system
 * property facebook.folder, default stubs/data/facebook): albums are its sub-folders, photos their
 * image files (as file:// URLs); sharing copies the video to the outbox folder (facebook.outbox).
 */
package com.facebook;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Answers the Graph paths the app asks for: /me, /me/albums, /{album}/photos and
 * /me/photos/uploaded (every photo), from the local folder.
 */
public class GraphRequest {
    public interface Callback {
        void onCompleted(GraphResponse response);
    }

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    private final AccessToken token;
    private final String path;
    private Bundle parameters;
    private final Callback callback;

    /**
     * The HTTP method is ignored in this stub, and the path is answered from the local folder,
     * unlike the Facebook SDK, which sends the request to the Graph API.
     */
    public GraphRequest(AccessToken token, String path, Bundle parameters, HttpMethod method, Callback callback) {
        this.token = token;
        this.path = path;
        this.parameters = parameters;
        this.callback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken token, GraphJSONObjectCallback callback) {
        return new GraphRequest(token, "/me", null, HttpMethod.GET,
                response -> callback.onCompleted(response.getJSONObject(), response));
    }

    /**
     * The parameters are kept but never read by answer, so fields or limits have no effect, unlike
     * the SDK, which sends them with the request.
     */
    public void setParameters(Bundle parameters) {
        this.parameters = parameters;
    }

    /**
     * Each request runs on its own here, unlike the SDK, which sends them as one batch and returns
     * a task for it.
     */
    public static void executeBatchAsync(GraphRequest... requests) {
        for (GraphRequest request : requests) request.executeAsync();
    }

    public void executeAsync() {
        Handler main = new Handler(Looper.getMainLooper());
        AsyncTask.THREAD_POOL_EXECUTOR.execute(() -> {
            String answer = answer();
            main.post(() -> callback.onCompleted(new GraphResponse(answer)));
        });
    }

    String answer() {
        try {
            if (token == null) return "{\"error\":{\"message\":\"not logged in\"}}";
            File root = FacebookSdk.folder();
            // The /me answer has a fixed id and name, whatever fields were asked for.
            if (path.equals("/me")) return new JSONObject().put("id", token.getUserId()).put("name", "Local User").toString();
            JSONArray data = new JSONArray();
            if (path.equals("/me/albums")) {
                for (File album : sorted(root.listFiles(File::isDirectory)))
                    data.put(new JSONObject().put("id", album.getName()).put("name", album.getName()));
            } else if (path.equals("/me/photos/uploaded")) {
                for (File album : sorted(root.listFiles(File::isDirectory))) addPhotos(album, data);
            } else if (path.endsWith("/photos")) {
                addPhotos(new File(root, path.substring(1, path.length() - "/photos".length())), data);
            }
            return new JSONObject().put("data", data).toString();
        } catch (JSONException e) {
            throw new FacebookException(e.toString());
        }
    }

    private static List<File> sorted(File[] files) {
        List<File> list = new ArrayList<>(files == null ? new ArrayList<>() : Arrays.asList(files));
        list.sort((a, b) -> a.getName().compareTo(b.getName()));
        return list;
    }

    private static void addPhotos(File album, JSONArray data) throws JSONException {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.US);
        for (File photo : sorted(album.listFiles((dir, name) -> name.matches("(?i).*\\.(jpe?g|png)")))) {
            JSONArray likes = new JSONArray();
            File likers = new File(album, photo.getName() + ".likes");
            try {
                if (likers.exists())
                    for (String name : new String(Files.readAllBytes(likers.toPath()), StandardCharsets.UTF_8).split("\n"))
                        if (!name.trim().isEmpty()) likes.put(new JSONObject().put("id", name.trim()).put("name", name.trim()));
            } catch (java.io.IOException ignored) {
            }
            String url = "file://" + photo.getAbsolutePath();
            data.put(new JSONObject().put("id", photo.getName()).put("source", url).put("picture", url)
                    .put("created_time", format.format(new Date(photo.lastModified())))
                    .put("from", new JSONObject().put("id", "1").put("name", "Local User"))
                    .put("likes", new JSONObject().put("data", likes)));
        }
    }
}
