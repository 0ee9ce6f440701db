package images.tovideo.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.sydevo.editpack.IEditImageInfo;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import images.tovideo.dropbox.DropImageDetail;
import images.tovideo.dropbox.SelectListObject;
import images.tovideo.facebook.AlbumWithImageList;
import images.tovideo.instagram.InstaImageDetail;
import images.tovideo.object.ImageSelect;
import images.tovideo.object.SelectBucketImage;

/**
 * The state the screens share (the current selection, the photos of each source, the chosen theme
 * and filter) and small display helpers.
 */
public class Utils {
    /** The selected photos, in their order (imgPos). */
    public static ArrayList<ImageSelect> selectImageList = new ArrayList<>();
    /** One entry per device album, in the album list's order. */
    public static ArrayList<SelectBucketImage> imageUri = new ArrayList<>();
    public static ArrayList<AlbumWithImageList> albumimage = new ArrayList<>();
    public static ArrayList<InstaImageDetail> instaPhoto = new ArrayList<>();
    public static ArrayList<DropImageDetail> dropPhoto = new ArrayList<>();
    public static ArrayList<String> arrlink = new ArrayList<>();
    public static ArrayList<SelectListObject> arraySelList = new ArrayList<>();
    public static ArrayList<IEditImageInfo> editImageList = new ArrayList<>();
    /** List positions that show an ad row. */
    public static ArrayList<Integer> addViewPosition = new ArrayList<>();
    public static Map<Integer, Set<String>> cropSelection = new HashMap<>();
    public static int noOfPics;
    /** The preview filter, -1 for none. */
    public static int filterIndex = -1;
    public static int noRepeat;
    public static int pos;
    /** The theme frame of the video, a file:// URI. */
    public static String themeName = "";
    /** The label of the theme picked in the theme list; null while none is picked. */
    public static String themename;
    public static long startDate;
    public static long endDate;
    public static String condition = "all";
    public static String notifymessege = "";
    public static File mGalleryFolder;
    public static Bitmap bitmap;
    public static String videoname = "";
    public static String audioName = "";
    public static boolean isNormalStart = true;
    public static boolean isPermission = true;
    public static String frontCover = "";
    public static String backCover = "";

    public static int dpToPx(int dp) {
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }

    public static int pxToDp(int px) {
        return Math.round(px / Resources.getSystem().getDisplayMetrics().density);
    }

    public static int getScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return Resources.getSystem().getDisplayMetrics().heightPixels;
    }

    public static boolean isInternetConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = manager == null ? null : manager.getActiveNetworkInfo();
        return network != null && network.isConnected();
    }

    /** The shared image loader, set up on first use. */
    public static ImageLoader imageLoader(Context context) {
        ImageLoader loader = ImageLoader.getInstance();
        if (!loader.isInited()) loader.init(ImageLoaderConfiguration.createDefault(context.getApplicationContext()));
        return loader;
    }

    /** The app's text font. */
    public static Typeface getTypeface(Context context) {
        return Typeface.createFromAsset(context.getAssets(), "app_fonts/DejaVuSans.ttf");
    }

    /** Closes a stream that may be null, ignoring a failure to close. */
    public static void closeQuietly(Closeable c) {
        if (c == null) return;
        try {
            c.close();
        } catch (IOException ignored) {
        }
    }
}
