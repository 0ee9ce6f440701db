/*
 * Holds one file or folder entry with its name, path, directory flag and thumbnail bitmap, plus a
 * pos field that the constructor sets to -1 and that nothing here changes afterwards.
 */
package images.tovideo.dropbox;

import android.graphics.Bitmap;

public class FilesDetail {

	String name;
	String path;
	boolean isDir;
	int pos;
	public  String getName()
	{
		return name;
	}
	public void setName(String _name)
	{
		name = _name;
	}
	Bitmap thumbnails;
	public  Bitmap getBitmap()
	{
		return thumbnails;
	}
	public void setBitmap(Bitmap _thumbnails)
	{
		thumbnails = _thumbnails;
	}
	public String getPath()
	{
		return path;
	}
	public void setpath(String _path)
	{
		path =_path;
	}
	public int getPos()
	{
		return pos;
	}
	public boolean getisDir()
	{
		return isDir;
	}
	public FilesDetail(String name, Bitmap bmtImg, String path, boolean isdir) {
		this.name = name;
		this.thumbnails = bmtImg;
		this.path = path;
		pos = -1;
		this.isDir = isdir;
	}


}
