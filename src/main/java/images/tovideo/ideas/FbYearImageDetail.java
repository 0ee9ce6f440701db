/*
 * Holds one Facebook photo's URLs, creation time and like count, which FbMovieMakerActivity sorts
 * by.
 */
package images.tovideo.ideas;

public class FbYearImageDetail {
    public String ImgUrl;
    public String CreatedTime;
    public String ImgPicture;
    public int LikeCount;

    public FbYearImageDetail() {
        LikeCount = 0;
    }

    public int getLikeCount() {
        return LikeCount;
    }

}
