/*
 * Groups a bucket's id and name with an image Uri, an image id and a count.
 */
package images.tovideo.object;

import android.net.Uri;

public class GallaryAlbum {

	public Uri imgUri;
	public int imgId;
	public String bucketId;
	public String bucketName;
	public int count;

}
