/*
 * Wraps a public list of FbYearImageDetail entries; the list starts null.
 */
package images.tovideo.facebook.photos;

import java.util.ArrayList;

public class MyFBYearImage {
		public ArrayList<FbYearImageDetail>	imageData;
}
