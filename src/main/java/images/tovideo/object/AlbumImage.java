/*
 * Mutable holder that pairs an image Uri with its id, position and index.
 */
package images.tovideo.object;

import android.net.Uri;

public class AlbumImage {
	public Uri imgUri;
	public int imgId;
	public int imgPos;
	public int index;
}
