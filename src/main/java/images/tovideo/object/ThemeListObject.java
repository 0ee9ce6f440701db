/*
 * Holds a theme name and URL with isDownload and isAdd flags, both starting false.
 */
package images.tovideo.object;

public class ThemeListObject {

	public String themeName;
	public String themeUrl;
	public boolean isDownload=false;
	public boolean isAdd=false;
}
