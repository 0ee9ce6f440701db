package images.tovideo.adsbanner;

/**
 * The suggested apps: this app's package, and the list the server gives ("package,label" entries).
 */
public class Constants {
    public static String PACKAGE_NAME = "com.video.maker";
    public static String[] apppackagtenamelistbenner;
}
