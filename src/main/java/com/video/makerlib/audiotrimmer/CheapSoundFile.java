package com.video.makerlib.audiotrimmer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;

/**
 * An MP3 file read as its list of frames, so that a range of frames can be written to a new file
 * without decoding. A frame holds getSamplesPerFrame() samples at getSampleRate().
 */
public class CheapSoundFile {
    public interface ProgressListener {
        /** Returns false to stop reading. */
        boolean reportProgress(double fractionComplete);
    }

    private static final int[] BITRATES_V1 = {0, 32, 40, 48, 56, 64, 80, 96, 112, 128, 160, 192, 224, 256, 320};
    private static final int[] BITRATES_V2 = {0, 8, 16, 24, 32, 40, 48, 56, 64, 80, 96, 112, 128, 144, 160};
    private static final int[] SAMPLE_RATES = {44100, 48000, 32000};

    private final File file;
    private final ArrayList<long[]> frames = new ArrayList<>(); // {offset, length}
    private int sampleRate;
    private int samplesPerFrame;

    private CheapSoundFile(File file) {
        this.file = file;
    }

    /** Returns null for a file that is not an MP3. */
    public static CheapSoundFile create(String path, ProgressListener listener) throws IOException {
        if (!path.toLowerCase().endsWith(".mp3")) return null;
        CheapSoundFile soundFile = new CheapSoundFile(new File(path));
        soundFile.readFrames(listener);
        return soundFile;
    }

    private void readFrames(ProgressListener listener) throws IOException {
        byte[] data = new byte[(int) file.length()];
        try (FileInputStream in = new FileInputStream(file)) {
            int read = 0;
            while (read < data.length) {
                int n = in.read(data, read, data.length - read);
                if (n < 0) break;
                read += n;
            }
        }
        int pos = 0;
        if (data.length > 10 && data[0] == 'I' && data[1] == 'D' && data[2] == '3') {
            pos = 10 + ((data[6] & 0x7f) << 21 | (data[7] & 0x7f) << 14 | (data[8] & 0x7f) << 7 | (data[9] & 0x7f));
        }
        while (pos + 4 <= data.length) {
            int length = frameLength(data[pos] & 0xff, data[pos + 1] & 0xff, data[pos + 2] & 0xff);
            if (length <= 0) {
                pos++;
                continue;
            }
            frames.add(new long[]{pos, Math.min(length, data.length - pos)});
            pos += length;
            if (listener != null && !listener.reportProgress((double) pos / data.length)) break;
        }
        if (frames.isEmpty()) throw new IOException("No MP3 frames in " + file);
    }

    /** The length of the Layer III frame whose header starts with b0 b1 b2, or 0 when it is none. */
    private int frameLength(int b0, int b1, int b2) {
        if (b0 != 0xff || (b1 & 0xe0) != 0xe0 || ((b1 >> 1) & 3) != 1) return 0;
        int version = (b1 >> 3) & 3; // 3 = MPEG 1, 2 = MPEG 2, 0 = MPEG 2.5
        int bitrateIndex = (b2 >> 4) & 0xf;
        int rateIndex = (b2 >> 2) & 3;
        if (version == 1 || bitrateIndex == 0 || bitrateIndex == 15 || rateIndex == 3) return 0;
        int rate = SAMPLE_RATES[rateIndex] >> (version == 3 ? 0 : version == 2 ? 1 : 2);
        int bitrate = (version == 3 ? BITRATES_V1 : BITRATES_V2)[bitrateIndex] * 1000;
        sampleRate = rate;
        samplesPerFrame = version == 3 ? 1152 : 576;
        return samplesPerFrame / 8 * bitrate / rate + ((b2 >> 1) & 1);
    }

    public int getSampleRate() {
        return sampleRate;
    }

    public int getSamplesPerFrame() {
        return samplesPerFrame;
    }

    public int getNumFrames() {
        return frames.size();
    }

    /** Writes numFrames frames from startFrame on, as a playable MP3. */
    public void WriteFile(File outputFile, int startFrame, int numFrames) throws IOException {
        try (RandomAccessFile in = new RandomAccessFile(file, "r");
             FileOutputStream out = new FileOutputStream(outputFile)) {
            int end = Math.min(frames.size(), startFrame + numFrames);
            for (int i = Math.max(0, startFrame); i < end; i++) {
                byte[] buffer = new byte[(int) frames.get(i)[1]];
                in.seek(frames.get(i)[0]);
                in.readFully(buffer);
                out.write(buffer);
            }
        }
    }
}
