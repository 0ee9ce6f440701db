/*
 * Gson binds one image's JSON: the "source", "picture" and "created_time" strings, plus the nested
 * "from" and "likes" objects.
 */
package images.tovideo.jsonobject;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ImageInfo implements Serializable {

	@SerializedName("source")
	public String ImgUrl;

	@SerializedName("picture")
	public String ImgPicture;

	@SerializedName("from")
	public FbImageFromDataDetail From;

	@SerializedName("created_time")
	public String CreatedTime;

	@SerializedName("likes")
	public FbImageLikeData Like;

}
