/*
 * Groups one album's id, name and photos with a picked count.
 */
package images.tovideo.facebook;

import java.util.ArrayList;

public class AlbumWithImageList {

	public String albumId;
	public String albumName;
	public ArrayList<ImageDetail> imageData;
	public int count=0;
}
