/*
 * Groups a list of AlbumImageSelect entries with a bucket id and a count.
 */
package images.tovideo.object;

import java.util.ArrayList;

public class SelectBucketImage {
	public ArrayList<AlbumImageSelect> imgUri;
	public String  bucketid;
	public int count;
}
