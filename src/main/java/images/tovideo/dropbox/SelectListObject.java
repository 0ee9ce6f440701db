/*
 * Pairs an image URI string with a position value.
 */
package images.tovideo.dropbox;

public class SelectListObject {
	String imgUri;
	int pos;
}
