/*
 * Gson fills imgDetailInfo from the JSON "images" array of InstaImageDetailInfo entries.
 */
package images.tovideo.jsonobject;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class InstaImageInfo implements Serializable {

	@SerializedName("images")
	public List<InstaImageDetailInfo> imgDetailInfo;

}
