/*
 * Gson fills imgInfo from the JSON "data" array and binds each element as an ImageInfo.
 */
package images.tovideo.jsonobject;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class InstaImageListInfo implements Serializable {

	@SerializedName("data")
	public List<ImageInfo> imgInfo;

}
