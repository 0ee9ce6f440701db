/*
 * Holds a name, an int fixval and an isAdd flag that starts false.
 */
package images.tovideo.object;

public class GiftThemeObject {

	public String name;
	public int fixval;
	public boolean isAdd=false;
}
