/*
 * Plain holder for one Dropbox image; imgPos starts at -1.
 */
package images.tovideo.dropbox;

public class DropImageDetail{
	public DropImageDetail(){
		
	}

	public String ImgUrl;
	public int imgPos = -1;
	public String ImgPicture;
}
