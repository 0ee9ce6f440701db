/*
 * Image Uri with a boxed id, a size, and a position that defaults to -1.
 */
package images.tovideo.object;

import android.net.Uri;

public class AlbumImageSelect {
	public Uri imgUri;
	public Integer imgId;
	public int imgPos=-1;
	public int width;
	public int height;
}
