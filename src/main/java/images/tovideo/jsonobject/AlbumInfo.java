/*
 * Gson maps a JSON object's "id" and "name" keys onto these two public string fields.
 */
package images.tovideo.jsonobject;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class AlbumInfo implements Serializable {

	@SerializedName("id")
    public String AlbumId;
    
	@SerializedName("name")
    public String AlbumName;
	
	
}
