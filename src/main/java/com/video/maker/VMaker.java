package com.video.maker;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import org.jcodec.api.SequenceEncoder;
import org.jcodec.common.Codec;
import org.jcodec.common.DemuxerTrack;
import org.jcodec.common.MuxerTrack;
import org.jcodec.common.io.NIOUtils;
import org.jcodec.common.io.SeekableByteChannel;
import org.jcodec.common.model.ColorSpace;
import org.jcodec.common.model.Packet;
import org.jcodec.common.model.Picture;
import org.jcodec.common.model.Rational;
import org.jcodec.containers.mp3.MPEGAudioDemuxer;
import org.jcodec.containers.mp4.demuxer.MP4Demuxer;
import org.jcodec.containers.mp4.muxer.MP4Muxer;

import java.io.File;
import java.io.IOException;

/**
 * Makes the slide-show video: the numbered frame images (a printf pattern such as frame_%05d.jpg,
 * counted from 0 or 1), each shown for the given seconds, encoded as an H.264 MP4 with jcodec.
 * The music (an MP3), if any, is put in from the given start up to the video's end.
 */
public class VMaker {
    public boolean slidewithmusic(String inputPath, String musicPath, String videoName, String secondsPerImage) {
        return slidewithmusic(inputPath, musicPath, videoName, secondsPerImage, 0);
    }

    /** musicStart is in milliseconds into the music. */
    public boolean slidewithmusic(String inputPath, String musicPath, String videoName, String secondsPerImage, int musicStart) {
        int seconds = Math.max(1, Integer.parseInt(secondsPerImage.trim()));
        int first = new File(String.format(inputPath, 0)).exists() ? 0 : 1;
        File video = new File(videoName);
        // With music the frames are encoded into a silent file first, then muxed with the music.
        File silent = musicPath == null ? video : new File(videoName + ".silent");
        SeekableByteChannel out = null;
        try {
            video.getParentFile().mkdirs();
            out = NIOUtils.writableChannel(silent);
            SequenceEncoder encoder = SequenceEncoder.createWithFps(out, new Rational(1, seconds));
            int frames = 0;
            for (int i = first; new File(String.format(inputPath, i)).exists(); i++) {
                Bitmap image = BitmapFactory.decodeFile(String.format(inputPath, i));
                if (image == null) continue;
                encoder.encodeNativeFrame(picture(image));
                frames++;
            }
            encoder.finish();
            out.close();
            if (frames > 0 && musicPath != null) {
                try {
                    addMusic(silent, musicPath, musicStart / 1000.0, video);
                } catch (IOException | RuntimeException e) { // music that is no MP3: the video stays silent
                    e.printStackTrace();
                    silent.renameTo(video);
                }
            }
            return frames > 0;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            NIOUtils.closeQuietly(out);
            if (silent != video) silent.delete();
        }
    }

    /** Writes the video track of silent and the MP3's frames from start seconds on, up to the video's end, into video. */
    private static void addMusic(File silent, String musicPath, double start, File video) throws IOException {
        SeekableByteChannel in = null, mp3 = null, out = null;
        try {
            in = NIOUtils.readableChannel(silent);
            mp3 = NIOUtils.readableChannel(new File(musicPath));
            out = NIOUtils.writableChannel(video);
            DemuxerTrack frames = MP4Demuxer.createMP4Demuxer(in).getVideoTrack();
            MPEGAudioDemuxer music = new MPEGAudioDemuxer(mp3);
            MP4Muxer muxer = MP4Muxer.createMP4MuxerToChannel(out);
            MuxerTrack videoTrack = muxer.addVideoTrack(Codec.H264, frames.getMeta().getVideoCodecMeta());
            MuxerTrack audioTrack = muxer.addAudioTrack(Codec.MP3, music.getMeta().getAudioCodecMeta());
            double end = 0;
            Packet packet;
            while ((packet = frames.nextFrame()) != null) {
                videoTrack.addFrame(packet);
                end = packet.getPtsD() + packet.getDurationD();
            }
            while ((packet = music.nextFrame()) != null && packet.getPtsD() < start + end) {
                if (packet.getPtsD() < start) continue;
                packet.setPts(packet.getPts() - Math.round(start * packet.getTimescale()));
                audioTrack.addFrame(packet);
            }
            muxer.finish();
        } finally {
            NIOUtils.closeQuietly(in);
            NIOUtils.closeQuietly(mp3);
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
