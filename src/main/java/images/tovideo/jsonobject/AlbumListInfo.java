/*
 * Gson fills albuminfo from the JSON "data" array, with one AlbumInfo per element.
 */
package images.tovideo.jsonobject;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class AlbumListInfo implements Serializable {

	@SerializedName("data")
    public List<AlbumInfo> albuminfo;
	
}
