package images.tovideo.object;

/**
 * One image of a multi-image theme: its name, where it is (a file or a server URL), whether it must
 * still be downloaded and whether it is chosen.
 */
public class themeObject {
    public String themename;
    public String themeUrl;
    public boolean isDownload;
    public boolean isSelect;

    public String getthemeName() {
        return themename;
    }
}
