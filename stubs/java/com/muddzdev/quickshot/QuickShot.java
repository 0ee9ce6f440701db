/*
 * Replacement for the view screenshot library com.muddzdev.quickshot (not served), written from its
 * caller: it draws the view into a bitmap and saves it as <path>/<filename>.png, then reports on the
 * main thread.
 */
package com.muddzdev.quickshot;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class QuickShot {
    public interface QuickShotListener {
        void onQuickShotSuccess(String path);

        void onQuickShotFailed(String path, String errorMsg);
    }

    private final View view;
    private String filename = String.valueOf(System.currentTimeMillis());
    private String path;
    private QuickShotListener listener;
    private boolean logging;

    private QuickShot(View view) {
        this.view = view;
    }

    public static QuickShot of(View view) {
        return new QuickShot(view);
    }

    public QuickShot enableLogging() {
        logging = true;
        return this;
    }

    public QuickShot setFilename(String filename) {
        this.filename = filename;
        return this;
    }

    public QuickShot setPath(String path) {
        this.path = path;
        return this;
    }

    public QuickShot setResultListener(QuickShotListener listener) {
        this.listener = listener;
        return this;
    }

    public QuickShot toPNG() {
        return this;
    }

    /**
     * Draws the view and writes the PNG on the calling thread, posting only the listener call to
     * the main thread, whereas the library saves the file in a background task.
     */
    public void save() {
        File file = new File(path, filename + ".png");
        String error = null;
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888);
            view.draw(new Canvas(bitmap));
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException | RuntimeException e) {
            error = e.toString();
        }
        if (logging) Log.d("QuickShot", error == null ? "saved " + file : error);
        final String failure = error;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener == null) return;
            if (failure == null) listener.onQuickShotSuccess(file.getPath());
            else listener.onQuickShotFailed(file.getPath(), failure);
        });
    }
}
