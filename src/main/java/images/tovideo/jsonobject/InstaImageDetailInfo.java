/*
 * Gson maps the "standard_resolution" and "thumbnail" keys onto ImgUrl and thumburl as plain
 * strings.
 */
package images.tovideo.jsonobject;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class InstaImageDetailInfo implements Serializable {

	@SerializedName("standard_resolution")
	public String ImgUrl;

	@SerializedName("thumbnail")
	public String thumburl;

}
