package images.tovideo.ideas;

import java.util.ArrayList;

/**
 * The photos of a photo-movie idea, before they are chosen.
 */
public class MyFBYearImage {
    public ArrayList<FbYearImageDetail> imageData;
}
