/*
 * Holds an image URI string, an id and an index id, each exposed through a plain getter.
 */
package images.tovideo.object;

public class ImageDetail {
	public String imgUri;
	public int imgId;
	public int indexId;

	public int getindexId() {
		return indexId;
	}
	
	public int getImgId()
	{
		return imgId;
		
	}
	public String getImgUri()
	{
		return imgUri;
		
	}
}
