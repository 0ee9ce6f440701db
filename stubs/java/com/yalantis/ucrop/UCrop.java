/*
 * Replacement for the image cropper com.yalantis.ucrop.UCrop (the served 2.2.0 is built on the
 * support library and lacks a member the code calls), written from its one caller. There is no crop
 * screen: start() crops the source to the centre of the asked aspect ratio and writes it as a PNG to
 * the destination. The colour options are kept but unused.
 */
package com.yalantis.ucrop;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.FileOutputStream;
import java.io.IOException;

public class UCrop {
    private final Uri source;
    private final Uri destination;
    private float aspectX = 1;
    private float aspectY = 1;

    private UCrop(Uri source, Uri destination) {
        this.source = source;
        this.destination = destination;
    }

    public static UCrop of(Uri source, Uri destination) {
        return new UCrop(source, destination);
    }

    public UCrop withAspectRatio(float x, float y) {
        aspectX = x;
        aspectY = y;
        return this;
    }

    public UCrop withOptions(Options options) {
        return this;
    }

    public void start(Activity activity) {
        Bitmap image = BitmapFactory.decodeFile(source.getPath());
        if (image == null) return;
        int w = image.getWidth(), h = image.getHeight();
        int cw = Math.min(w, Math.round(h * aspectX / aspectY));
        int ch = Math.min(h, Math.round(cw * aspectY / aspectX));
        Bitmap cropped = Bitmap.createBitmap(image, (w - cw) / 2, (h - ch) / 2, cw, ch);
        try (FileOutputStream out = new FileOutputStream(destination.getPath())) {
            cropped.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static class Options {
        public void setToolbarColor(int color) {
        }

        public void setStatusBarColor(int color) {
        }

        public void setActiveControlsWidgetColor(int color) {
        }

        public void setToolbarWidgetColor(int color) {
        }
    }
}
