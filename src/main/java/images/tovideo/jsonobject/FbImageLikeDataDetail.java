/*
 * Gson binds one entry of a "likes" data list, mapping its "id" and "name" keys onto UserId and
 * UserName.
 */
package images.tovideo.jsonobject;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class FbImageLikeDataDetail implements Serializable {

	@SerializedName("id")
	public String UserId;

	@SerializedName("name")
	public String UserName;
}
