/*
 * Holds a cover's name and URL string together with an isDownload flag.
 */
package images.tovideo.object;

public class FrontCoverObject {

	public String coverName;
	public String coverUrl;
	public boolean isDownload;
}
