/*
 * Holds a video's name, path string, Uri and nullable Boolean isAdd, all four set only through the
 * constructor.
 */
package images.tovideo.object;

import android.net.Uri;

public class MyVideo {
	public String name;
	public String videoPath;
	public Uri videoUri;
	public Boolean isAdd;

	public MyVideo(String name, String videopath, Uri videoUri, Boolean isAdd) {
		this.name = name;
		this.videoPath = videopath;
		this.videoUri = videoUri;
		this.isAdd = isAdd;
	}
}
