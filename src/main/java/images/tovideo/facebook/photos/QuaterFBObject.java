/*
 * Mutable pair of an image URL and like count, read and written through accessors; fields start
 * null and 0.
 */
package images.tovideo.facebook.photos;

public class QuaterFBObject {
	String imgUrl;
	int likeCount;

	public void setImgUrl(String strImgUrl) {
		imgUrl = strImgUrl;
	}

	public void setLikeCount(int strLikeCount) {
		likeCount = strLikeCount;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public int getLikeCount() {
		return likeCount;
	}
}
