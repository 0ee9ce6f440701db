/*
 * Gson maps the "id" and "name" keys of a JSON object onto UserId and UserName.
 */
package images.tovideo.jsonobject;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class FbImageFromDataDetail implements Serializable {

	@SerializedName("id")
	public String UserId;

	@SerializedName("name")
	public String UserName;
}
