/*
 * Reads a content URI twice: once to decode its pixels into the shared Utils.bitmap, and once to
 * read its EXIF orientation into a rotation matrix.
 */
package images.tovideo.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;

import androidx.exifinterface.media.ExifInterface;

import java.io.IOException;
import java.io.InputStream;

public class BitmapCompression {
    /**
     * Decodes the image at the URI into Utils.bitmap and returns the rotation its EXIF orientation
     * asks for (identity when there is none).
     */
    public static Matrix adjustImageOrientationMatrix(Context context, Uri uri) throws IOException {
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            Utils.bitmap = BitmapFactory.decodeStream(in);
        }
        Matrix matrix = new Matrix();
        // A second stream is opened because decoding used up and closed the first; ExifInterface
        // needs to read this new one from its start.
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            int orientation = new ExifInterface(in).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            // Only the 90, 180 and 270 degree rotations are handled; mirrored or transposed
            // orientations leave the identity matrix.
            if (orientation == ExifInterface.ORIENTATION_ROTATE_90) matrix.postRotate(90);
            else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) matrix.postRotate(180);
            else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) matrix.postRotate(270);
        }
        return matrix;
    }
}
