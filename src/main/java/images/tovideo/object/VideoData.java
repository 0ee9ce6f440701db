package images.tovideo.object;

import android.graphics.Bitmap;

/**
 * Object to hold the details of a video file with name, path, id and thumbnail.
 */
public class VideoData {
    public String videoName;
    public String videoPath;
    public long   videoId;
    /**
     * bmp stays null until a thumbnail is assigned.
     */
    public Bitmap bmp;
}
