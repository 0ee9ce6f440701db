/*
 * Holds one Instagram photo's image and thumbnail URLs; imgPos -1 means unselected.
 */
package images.tovideo.instagram;

public class InstaImageDetail
{
	public String ImgUrl;
	public String ImgPicture;
	public int imgPos = -1;
}
