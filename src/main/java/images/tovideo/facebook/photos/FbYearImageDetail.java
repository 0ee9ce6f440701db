/*
 * Plain record for one photo: two image strings, creation time, like count (default 0).
 */
package images.tovideo.facebook.photos;

public class FbYearImageDetail {
	public String	ImgUrl;
	public String	ImgPicture;
	public String	CreatedTime;
	
	public int LikeCount = 0;
	public int getLikeCount() {
		return LikeCount;
	}

}
