package com.video.makerlib.audiotrimmer;

/**
 *Utility class
 */
public class Util {

    /**
     * Convert seconds to frames
     */
    public static int secondsToFrames(double seconds, int fps, int fps_base)
    {
        // Adding 0.5 before truncation rounds non-negative results to nearest: 0.52 s at 30/1
        // gives 16.1, so 16.
        return  (int) (1.0 * seconds*fps / fps_base + 0.5);
    }
 
}
