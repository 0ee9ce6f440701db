package com.video.maker;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import org.jcodec.api.SequenceEncoder;
import org.jcodec.common.io.NIOUtils;
import org.jcodec.common.io.SeekableByteChannel;
import org.jcodec.common.model.ColorSpace;
import org.jcodec.common.model.Picture;
import org.jcodec.common.model.Rational;

import java.io.File;
import java.io.IOException;

/**
 * Makes the slide-show video: the numbered frame images (a printf pattern such as frame_%05d.jpg,
 * counted from 0 or 1), each shown for the given seconds, encoded as an H.264 MP4 with jcodec.
 * The music is not put into the file: jcodec has no MP3 muxing.
 */
public class VMaker {
    public boolean slidewithmusic(String inputPath, String musicPath, String videoName, String secondsPerImage) {
        int seconds = Math.max(1, Integer.parseInt(secondsPerImage.trim()));
        int first = new File(String.format(inputPath, 0)).exists() ? 0 : 1;
        SeekableByteChannel out = null;
        try {
            new File(videoName).getParentFile().mkdirs();
            out = NIOUtils.writableChannel(new File(videoName));
            SequenceEncoder encoder = SequenceEncoder.createWithFps(out, new Rational(1, seconds));
            int frames = 0;
            for (int i = first; new File(String.format(inputPath, i)).exists(); i++) {
                Bitmap image = BitmapFactory.decodeFile(String.format(inputPath, i));
                if (image == null) continue;
                encoder.encodeNativeFrame(picture(image));
                frames++;
            }
            encoder.finish();
            return frames > 0;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            NIOUtils.closeQuietly(out);
        }
    }

    /** The bitmap as an RGB picture, cut to even sides as H.264 needs. */
    private static Picture picture(Bitmap image) {
        int w = image.getWidth() & ~1, h = image.getHeight() & ~1;
        int[] pixels = new int[w * h];
        image.getPixels(pixels, 0, w, 0, 0, w, h);
        Picture picture = Picture.create(w, h, ColorSpace.RGB);
        byte[] data = picture.getPlaneData(0);
        for (int i = 0; i < pixels.length; i++) {
            data[3 * i] = (byte) (((pixels[i] >> 16) & 0xff) - 128);
            data[3 * i + 1] = (byte) (((pixels[i] >> 8) & 0xff) - 128);
            data[3 * i + 2] = (byte) ((pixels[i] & 0xff) - 128);
        }
        return picture;
    }
}
