package com.video.makerlib.data.model;

/**
 * One song of the music list: a bundled asset copied to filesDir or an MP3 of the device.
 */
public class SongModel {
    private final String name;
    private final String artist;
    private final String path;
    private long duration;
    private boolean playing;

    public SongModel(String name, String artist, String path, long duration) {
        this.name = name;
        this.artist = artist;
        this.path = path;
        this.duration = duration;
    }

    public String getName() {
        return name;
    }

    public String getArtist() {
        return artist;
    }

    public String getPath() {
        return path;
    }

    /** In milliseconds. */
    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public boolean isPlaying() {
        return playing;
    }

    public void setPlaying(boolean playing) {
        this.playing = playing;
    }
}
