/*
 * Gson fills imgInfo from the JSON "data" array, with one ImageInfo per image.
 */
package images.tovideo.jsonobject;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class ImageListInfo implements Serializable {

	@SerializedName("data")
	public List<ImageInfo> imgInfo;

}
