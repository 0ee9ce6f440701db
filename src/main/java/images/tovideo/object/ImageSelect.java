/*
 * Describes one image by its URI string and id, with isFb and isDropBox flags, a position, a crop
 * index and an index id; each getter returns its field unchanged.
 */
package images.tovideo.object;

public class ImageSelect {
	public String imgUri;
	public int imgId;
	public boolean isFb;
	public boolean isDropBox;
	public int imgPos;
	public int cropIndex;
	public int indexId;

	public int getindexId() {
		return indexId;
	}

	public int getImgId() {
		return imgId;

	}

	public String getImgUri() {
		return imgUri;

	}

	public int getCropIndex() {
		return cropIndex;

	}

	public boolean getIsFb() {
		return isFb;
	}

	public boolean getIsDropBox() {
		return isDropBox;
	}
	public int getImgPos() {
		return imgPos;
	}

}
