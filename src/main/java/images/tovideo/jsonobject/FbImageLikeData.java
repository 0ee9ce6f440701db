/*
 * Gson fills imgInfo from the JSON "data" array of FbImageLikeDataDetail entries.
 */
package images.tovideo.jsonobject;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class FbImageLikeData implements Serializable {

	@SerializedName("data")
	public List<FbImageLikeDataDetail> imgInfo;
}
