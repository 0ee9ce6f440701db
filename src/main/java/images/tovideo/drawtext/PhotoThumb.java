/*
 * Turns a photo into one of nine preview effects, choosing by number. Pixelation (6) is done by
 * scaling down and back up. The rest run a per-pixel pass over an int array and write into a new
 * ARGB_8888 bitmap. The source bitmap is never changed. Any effect number not handled falls
 * through as a plain copy.
 */
package images.tovideo.drawtext;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;

/**
 * The nine preview effects of a photo: 0 Original, 1 Grayscale, 2 Aamro (warm), 3 Solarise,
 * 4 Gradient, 5 Posterise, 6 Rescale, 7 Exposure, 8 Vignette. Each is computed on the pixels.
 */
public class PhotoThumb {
    private final Bitmap source;

    public PhotoThumb(Context context, Bitmap source) {
        this.source = source;
    }

    /** A new bitmap with the effect (null without a photo); a thumbnail is made at most 200 pixels wide first. */
    public Bitmap ApplyEfffectToImg(int effect, boolean thumb) {
        Bitmap in = source;
        if (in == null) return null;
        if (thumb && in.getWidth() > 200)
            in = Bitmap.createScaledBitmap(in, 200, Math.max(1, in.getHeight() * 200 / in.getWidth()), true);
        int w = in.getWidth(), h = in.getHeight();
        // This pixelates without blending: 200x150 shrinks to 25x18 and is stretched back. Each
        // side is at least 1 px.
        if (effect == 6) return Bitmap.createScaledBitmap(Bitmap.createScaledBitmap(in, Math.max(1, w / 8), Math.max(1, h / 8), false), w, h, false);
        int[] px = new int[w * h];
        in.getPixels(px, 0, w, 0, 0, w, h);
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int i = y * w + x, c = px[i];
                int r = Color.red(c), g = Color.green(c), b = Color.blue(c);
                // The luminance weighting: r=200, g=100, b=50 gives (6000+5900+550)/100 = 124.
                int grey = (r * 30 + g * 59 + b * 11) / 100;
                switch (effect) {
                    case 1: r = g = b = grey; break;
                    case 2: r = Math.min(255, r + 30); b = Math.max(0, b - 30); break;
                    // Channels of 128 and above are mirrored: 200 becomes 55.
                    case 3: r = r < 128 ? r : 255 - r; g = g < 128 ? g : 255 - g; b = b < 128 ? b : 255 - b; break;
                    // t runs from 0 at the top row towards 1 at the bottom. Lower rows are tinted
                    // red and lose up to half their blue.
                    case 4: { float t = (float) y / h; r = (int) (r * (1 - t) + 255 * t * 0.4f); b = (int) (b * (1 - t * 0.5f)); break; }
                    // Each channel drops to a multiple of 64: 130 becomes 128. That leaves four
                    // levels.
                    case 5: r = r / 64 * 64; g = g / 64 * 64; b = b / 64 * 64; break;
                    // Each channel is raised by half and capped: 200 becomes 255.
                    case 7: r = Math.min(255, r * 3 / 2); g = Math.min(255, g * 3 / 2); b = Math.min(255, b * 3 / 2); break;
                    case 8: {
                        double d = Math.hypot(x - w / 2.0, y - h / 2.0) / Math.hypot(w / 2.0, h / 2.0);
                        // d is 0 at the centre and 1 at the corners. The factor 1 - d² is 0.75
                        // halfway out and 0 at the corners.
                        double f = Math.max(0, 1 - d * d);
                        r = (int) (r * f); g = (int) (g * f); b = (int) (b * f);
                        break;
                    }
                    default: break;
                }
                // Alpha is copied from the source pixel, so transparency is kept.
                px[i] = Color.argb(Color.alpha(c), r, g, b);
            }
        }
        Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        out.setPixels(px, 0, w, 0, 0, w, h);
        return out;
    }
}
