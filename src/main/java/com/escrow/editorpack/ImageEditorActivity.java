/*
 * Decodes one photo synchronously from a file path or a content URI, or asynchronously through the
 * shared image loader, and then passes control to showImage. showImage either closes the screen
 * when nothing was decoded or shows the bitmap and wires the rotate and save buttons. The bitmap
 * field is shared by the loader callback and both button handlers, and each rotation replaces it
 * with a new bitmap.
 */
package com.escrow.editorpack;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.video.maker.R;

import images.tovideo.utils.Utils;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Turns one photo ("imguri", read as "urltype" says: onlinepath, gallerypath or mediapath) and saves
 * it to "output" as a JPEG; the result gives that path as "muri".
 */
public class ImageEditorActivity extends Activity {
    /**
     * Null until decoding succeeds; every rotation swaps in a newly created bitmap, so the save
     * handler writes whatever turn was applied last.
     */
    private Bitmap image;
    private ImageView preview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cover);
        preview = findViewById(R.id.ivCover);
        String uri = getIntent().getStringExtra("imguri");
        String type = getIntent().getStringExtra("urltype");
        try {
            // The constant is compared first, so a missing urltype extra falls through to the
            // content-resolver branch instead of throwing.
            if ("gallerypath".equals(type)) {
                image = BitmapFactory.decodeFile(uri);
            } else if ("onlinepath".equals(type)) {
                ImageLoader loader = Utils.imageLoader(this);
                loader.loadImage(uri, new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        image = loadedImage;
                        showImage();
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        // Failure and cancellation still call showImage, which finishes the
                        // activity because image is still null.
                        showImage();
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {
                        showImage();
                    }
                });
                // The loader delivers the bitmap later through the callbacks, so returning here
                // keeps the showImage call below from running with a null image and closing the
                // screen early.
                return;
            } else {
                // Covers mediapath and any other type: the string is parsed as a URI and read
                // through the content resolver, and try-with-resources closes the stream even when
                // decoding fails.
                try (InputStream in = getContentResolver().openInputStream(Uri.parse(uri))) {
                    image = BitmapFactory.decodeStream(in);
                }
            }
        } catch (IOException e) {
            image = null;
        }
        showImage();
    }

    private void showImage() {
        // Finishing without setResult leaves the caller with the default cancelled result.
        if (image == null) {
            finish();
            return;
        }
        preview.setImageBitmap(image);
        findViewById(R.id.btnBack).setOnClickListener(v -> {
            Matrix turn = new Matrix();
            // Each tap turns the picture a quarter turn clockwise, and createBitmap with this
            // matrix swaps the sides, e.g. 800x600 becomes 600x800.
            turn.postRotate(90);
            image = Bitmap.createBitmap(image, 0, 0, image.getWidth(), image.getHeight(), turn, true);
            preview.setImageBitmap(image);
        });
        findViewById(R.id.btnUse).setOnClickListener(v -> {
            String output = getIntent().getStringExtra("output");
            // Written as a quality-95 JPEG; on a write failure the caller gets RESULT_CANCELED,
            // and the activity finishes in both cases.
            try (FileOutputStream out = new FileOutputStream(output)) {
                image.compress(Bitmap.CompressFormat.JPEG, 95, out);
                setResult(RESULT_OK, new Intent().putExtra("muri", output));
            } catch (IOException e) {
                setResult(RESULT_CANCELED);
            }
            finish();
        });
    }
}
