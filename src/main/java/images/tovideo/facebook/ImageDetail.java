/*
 * Per-photo record: two image address fields and selection order, -1 when unselected.
 */
package images.tovideo.facebook;

public class ImageDetail
{
	   public String ImgPicture;
	    public String ImgUrl;
	    public int imgPos = -1;
}
