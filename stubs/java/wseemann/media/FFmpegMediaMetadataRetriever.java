/*
 * Replacement for wseemann.media.FFmpegMediaMetadataRetriever, whose served AAR only has native code
 * for Android devices. Only what the callers use: the duration of an MP3 file, read in Java by
 * walking its Layer III frame headers.
 */
package wseemann.media;

import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.IOException;

public class FFmpegMediaMetadataRetriever {
    public static final String METADATA_KEY_DURATION = "duration";
    private static final int[] KBPS_V1 = {0, 32, 40, 48, 56, 64, 80, 96, 112, 128, 160, 192, 224, 256, 320};
    private static final int[] KBPS_V2 = {0, 8, 16, 24, 32, 40, 48, 56, 64, 80, 96, 112, 128, 144, 160};
    private static final int[] RATES = {44100, 48000, 32000};
    private long durationMs = -1;

    public void setDataSource(String path) throws IllegalArgumentException {
        byte[] d;
        try (FileInputStream in = new FileInputStream(path)) {
            d = new byte[in.available()];
            new DataInputStream(in).readFully(d);
        } catch (IOException e) {
            throw new IllegalArgumentException(e);
        }
        int pos = 0;
        if (d.length > 10 && d[0] == 'I' && d[1] == 'D' && d[2] == '3')
            pos = 10 + ((d[6] & 0x7f) << 21 | (d[7] & 0x7f) << 14 | (d[8] & 0x7f) << 7 | (d[9] & 0x7f));
        double seconds = 0;
        while (pos + 4 <= d.length) {
            int b1 = d[pos + 1] & 0xff, b2 = d[pos + 2] & 0xff;
            int version = (b1 >> 3) & 3, kbps = (b2 >> 4) & 0xf, rateIndex = (b2 >> 2) & 3;
            if ((d[pos] & 0xff) != 0xff || (b1 & 0xe0) != 0xe0 || ((b1 >> 1) & 3) != 1
                    || version == 1 || kbps == 0 || kbps == 15 || rateIndex == 3) {
                pos++;
                continue;
            }
            int rate = RATES[rateIndex] >> (version == 3 ? 0 : version == 2 ? 1 : 2);
            int samples = version == 3 ? 1152 : 576;
            pos += samples / 8 * (version == 3 ? KBPS_V1 : KBPS_V2)[kbps] * 1000 / rate + ((b2 >> 1) & 1);
            seconds += (double) samples / rate;
        }
        durationMs = Math.round(seconds * 1000);
    }

    /** Only METADATA_KEY_DURATION, in milliseconds as text; null for any other key. */
    public String extractMetadata(String key) {
        return METADATA_KEY_DURATION.equals(key) && durationMs >= 0 ? String.valueOf(durationMs) : null;
    }

    public void release() {
        durationMs = -1;
    }
}
