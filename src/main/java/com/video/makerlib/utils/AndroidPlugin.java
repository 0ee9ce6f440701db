/*
 * Bridges a Unity player and the app's native screens through static state and methods. setContext
 * stores a Context and opens the SharedPreferences that LuanchApp writes, and the path getters
 * build folders under a context's files dir or a media dir, creating them on demand. When the
 * static context is missing, those getters send a Unity message asking for it to be set again.
 * Launch helpers start the image picker, song list, main and preview screens with extras. An
 * instance keeps one interstitial ad: LoadFullAd fills mInterstitialAd, and ShowFullAd displays it
 * once and then runs the caller's callback.
 */
package com.video.makerlib.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaScannerConnection;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.unity3d.player.UnityPlayer;
import com.video.makerlib.R;
import com.video.makerlib.ui.activities.ImageSelectionActivity;
import com.video.makerlib.ui.activities.MainActivity;
import com.video.makerlib.ui.activities.PreviewActivity;
import com.video.makerlib.ui.activities.SongActivity;

import java.io.File;

public class AndroidPlugin {
    /**
     * Chooses LuanchApp's route: true sends a message to the Unity splash object, false starts
     * MainActivity directly.
     */
    public static boolean isConnectedWithUnity=true;
    /**
     * Read by the no-argument path getters, playerscreen and getPackageStorageDir; in this file it
     * is assigned only by setContext.
     */
    public static Context context;
    public static AndroidPlugin instance;
    public static ProgressDialog dialog;
    /**
     * Each construction overwrites the static instance, so the most recently built object is the
     * one instance() returns.
     */
    public AndroidPlugin() {
        instance = this;
    }
    public static SharedPreferences sharedPreferences;
    public static int tclickcount=2;
    public static  boolean shouldRefresh=false;

    /**
     * Holds the JSON text of the data array last passed to AddBackground.
     */
    public static String OldSelectedPath="";
    /**
     * Aspect ratio string from the last AddBackground JSON; starts as 1:1.
     */
    public static String Ratio="1:1";
    /**
     * SharedPreferences key that LuanchApp resets to 0 on each launch.
     */
    public static String INDEX = "INDEX";

    public static void CallMain(Context context) {
        context.startActivity(new Intent(context, MainActivity.class));
    }

    /**
     * x and y reach the picker as aspect_x and aspect_y, and max as MAX_COUNT; a max of 0 means
     * the default limit of 30.
     */
    public static void CallImagesAndVideo(Context context, int x, int y, int max) {

        Intent mIntent = new Intent(context, ImageSelectionActivity.class);
        if(max==0)
        {
            max=30;
        }
        mIntent.putExtra("aspect_x", x);
        mIntent.putExtra("aspect_y", y);
        mIntent.putExtra("MAX_COUNT", max);

        context.startActivity(mIntent);
    }


    public static void CallParticleStore(Context context, String path) {
    }

    public static void CallSongs(Context context) {
        context.startActivity(new Intent(context, SongActivity.class));
    }

    /**
     * Uses filesDir/CroppedImages/ without the files/ segment that GetCroppedPath adds, and
     * dereferences the argument, so it must not be null.
     */
    public static String GetCroppedImagePath(Context context)
    {

        String path = context.getFilesDir()+"/CroppedImages/";
        // mkdirs also creates missing parents; the returned path ends with a slash so callers can
        // append a file name.
        if (!new File(path).exists()) {
            new File(path).mkdirs();
        }

        return path;
    }
    /**
     * Resolves to filesDir/files/CroppedVideos/, not the CroppedVideo/ folder of the no-argument
     * overload. The path is built from the argument, or from the static context when it is null.
     */
    public static String GetCroppedVideoPath(Context context)
    {
        if(context==null)
        {
            // After asking Unity to set the context, the method reads the static field in place of
            // the missing argument.
            setcontextagain();
            context = AndroidPlugin.context;
        }
        String path = context.getFilesDir()+"/files/CroppedVideos/";
        if (!new File(path).exists()) {
            new File(path).mkdirs();
        }

        return path;
    }
    /**
     * Delegates to GetMainVideoPath, so it returns the app-name folder under the media dir or
     * files dir.
     */
    public static String getDirectoryDCIM()
    {
        return GetMainVideoPath();
    }
    public static String GetCreationPath(Context context)
    {
        // The app-name text comes from the argument, but getPackageStorageDir reads the static
        // context, so setContext must have run first.
        String externalStorageDirectory =getPackageStorageDir(context.getString(R.string.app_name)).getAbsolutePath();
        String path = externalStorageDirectory +File.separator;
        if (!new File(path).exists()) {
            new File(path).mkdirs();
        }

        return path;
    }
    // Picks the first external media dir on primary storage; falls back to the app's files dir if none is found
    private static File getPackageStorageDir(String storageDirName) {
        File externalMediaDir = null;
        try {
            // Entries for unavailable volumes can be null; dereferencing one throws, and that
            // lands in the catch below.
            for (int i = 0; i < context.getExternalMediaDirs().length; i++)
            {
                // The prefix matches only the media dir on primary shared storage, so a removable
                // card's media dir is passed over.
                if(  context.getExternalMediaDirs()[i].getAbsolutePath().startsWith("/storage/emulated/0/Android/media/"))
                {
                    externalMediaDir = new File( context.getExternalMediaDirs()[i], storageDirName);
                    if(!externalMediaDir.exists()) {
                        externalMediaDir.mkdirs();
                    }
                    break;
                }
            }
        }catch (Exception e)
        {
            // A failure before a match leaves externalMediaDir null, so the files-dir fallback
            // below is used.
            Log.e("AndroidPlugin", "Could not resolve external media dir", e);
        }
        if (externalMediaDir == null) {
            externalMediaDir = new File(context.getFilesDir(), storageDirName);
            if (!externalMediaDir.exists()) {
                externalMediaDir.mkdirs();
            }
        }

        return externalMediaDir;
    }

    public static String GetSoundPath(Context context)
    {

        String path = context.getFilesDir()+"/Sound/";
        if (!new File(path).exists()) {
            new File(path).mkdirs();
        }

        return path;
    }
    /**
     * Returns filesDir/files/Video/; the other no-argument getters follow the same pattern, each
     * for its own folder.
     */
    public static String GetVideoPath()
    {
        if(context==null)
        {
            setcontextagain();
        }
        String path = context.getFilesDir()+"/files/Video/";
        if (!new File(path).exists()) {
            new File(path).mkdirs();
        }

        return path;
    }
    public static String GetCroppedVideoPath()
    {
        if(context==null)
        {
            setcontextagain();
        }
        String path = context.getFilesDir()+"/files/CroppedVideo/";
        if (!new File(path).exists()) {
            new File(path).mkdirs();
        }

        return path;
    }
    public static String GetImagePath()
    {
        if(context==null)
        {
            setcontextagain();
        }
        String path = context.getFilesDir()+"/files/Images/";
        if (!new File(path).exists()) {
            new File(path).mkdirs();
        }

        return path;
    }

    public static String GetCroppedPath()
    {
        if(context==null)
        {
            setcontextagain();
        }
        String path = context.getFilesDir()+"/files/CroppedImages/";
        if (!new File(path).exists()) {
            new File(path).mkdirs();
        }

        return path;
    }

    public static  String GetParticlePath()
    {
        if(context==null)
        {
            setcontextagain();
        }
        String path = context.getFilesDir()+"/files/Particles/";
        if (!new File(path).exists()) {
            new File(path).mkdirs();
        }

        return path;
    }

    public static String GetMainVideoPath()
    {

        if(context==null)
        {
            setcontextagain();
        }
        // Same folder as GetCreationPath, resolved from the static context instead of an argument.
        String externalStorageDirectory =getPackageStorageDir(context.getString(R.string.app_name)).getAbsolutePath();
        String path = externalStorageDirectory +File.separator;
        if (!new File(path).exists()) {
            new File(path).mkdirs();
        }
        return path;
    }

    public static AndroidPlugin instance() {
        if (instance == null) {
            instance = new AndroidPlugin();
        }
        return instance;
    }
    /**
     * Must run before LuanchApp and getPackageStorageDir, which use the preferences and context it
     * sets.
     */
    public static void setContext(Context context) {
        AndroidPlugin.context = context;
        sharedPreferences = context.getSharedPreferences("MySharedPref", Context.MODE_PRIVATE);
    }
    public static void setcontextagain() {
         // Asks the Unity PackageManager object to call its setcontext handler with an empty
         // argument.
         UnityPlayer.UnitySendMessage("PackageManager", "setcontext", "");
    }

    public interface MyCallback {
        void callbackCall();
    }
    /**
     * Callback waiting for the current ad to close; cleared after it runs so it fires at most once
     * per ShowFullAd call.
     */
    MyCallback myCallback;
    private ProgressDialog AdprogressDialog;

    /**
     * Only the first path is used: the media scanner indexes it, then PreviewActivity opens it
     * with fromCreation false.
     */
    public void playerscreen(String[] paths) {

        if(context==null)
        {
            setcontextagain();
        }
        MediaScannerConnection.scanFile(context, new String[]{paths[0]}, null, null);
        Intent intent = new Intent(context, PreviewActivity.class);
        intent.putExtra("filepath", paths[0].toString());
        intent.putExtra("fromCreation",false);
        // Needed because the static context may not be an Activity, and starting an activity from
        // a non-Activity context requires a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);

    }

    /**
     * Expects JSON such as {"data":[...],"ratio":"..."}. The ratio and data text are stored even
     * when the picker is not opened. The picker gets the slots left out of 30: with 12 items in
     * data, max is 18; with 30 or more, max is 0 or less and nothing opens. So the 0-means-30
     * default in CallImagesAndVideo is never reached from here.
     */
    public void AddBackground(Context context,String str) {
        Gson gson = new Gson();
            JsonObject jo = gson.fromJson(str, JsonObject.class);
            JsonArray response = jo.get("data").getAsJsonArray();
        Ratio = jo.get("ratio").getAsString();
            OldSelectedPath = response.toString();
            int max = 30;
            max = max - response.size();
            if (max <= 0) {
                return;
            }
            CallImagesAndVideo(context, 1, 1, max);
    }


    public static void LuanchApp(Context context) {

        // sharedPreferences is set only by setContext, so that call must come first.
        sharedPreferences.edit().putInt(INDEX, 0).apply();
        if (isConnectedWithUnity) {
            UnityPlayer.UnitySendMessage("Splash Manager", "LoadPreviewAndroidScreen", "Good Morning");
        } else {

            context.startActivity(new Intent(context, MainActivity.class));
            Toast.makeText(context, "MainActivity called on unity!", Toast.LENGTH_SHORT).show();
        }

    }
   /**
    * Holds at most one loaded ad; set by LoadFullAd and cleared once it is shown or fails to load.
    */
   public InterstitialAd mInterstitialAd;
    /**
     * With a loaded ad, a blocking progress dialog appears, the ad is shown 1.5 s later, and the
     * callback runs when the ad is dismissed or fails to show. Without one, the callback runs at
     * once.
     */
    public void ShowFullAd(final Activity context, MyCallback myCallback)
    {
        this.myCallback=myCallback;
        if (mInterstitialAd != null)
        {
            AdprogressDialog =new ProgressDialog(context);
            AdprogressDialog.setMessage("Ad loading...");
            AdprogressDialog.setCancelable(false);
            AdprogressDialog.setCanceledOnTouchOutside(false);
            AdprogressDialog.show();
            mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdDismissedFullScreenContent() {
                    Log.d("TAG", "The ad was dismissed.");
                    if(AdprogressDialog!=null&& AdprogressDialog.isShowing())
                        AdprogressDialog.dismiss();
                    if(AndroidPlugin.this.myCallback!=null)
                    {
                        AndroidPlugin.this.myCallback.callbackCall();
                        AndroidPlugin.this.myCallback=null;
                    }
                }
                @Override
                public void onAdFailedToShowFullScreenContent(AdError adError) {
                    Log.d("TAG", "The ad failed to show.");
                    if(AdprogressDialog!=null&& AdprogressDialog.isShowing())
                        AdprogressDialog.dismiss();
                    if(AndroidPlugin.this.myCallback!=null)
                    {
                        AndroidPlugin.this.myCallback.callbackCall();
                        AndroidPlugin.this.myCallback=null;
                    }

                }

                @Override
                public void onAdShowedFullScreenContent() {
                    // Clearing the ad makes it single use; LoadFullAd must run again before the
                    // next ShowFullAd can show anything.
                    mInterstitialAd = null;
                    Log.d("TAG", "The ad was shown.");
                }
            });
            // Handler() binds to the calling thread's Looper, so ShowFullAd must be called on a
            // thread that has one, such as the main thread.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {

                    if(AdprogressDialog!=null&& AdprogressDialog.isShowing())
                        AdprogressDialog.setMessage("Please wait...");
                    mInterstitialAd.show(context);
                }
            }, 1500);

        } else {
            Log.d("TAG", "The interstitial wasn't loaded yet.");
            // Closes a dialog still showing from an earlier call before running the callback.
            if(AdprogressDialog!=null&& AdprogressDialog.isShowing())
                AdprogressDialog.dismiss();
            if(this.myCallback!=null)
            {
                this.myCallback.callbackCall();
                this.myCallback=null;
            }
        }
    }

    public void LoadFullAd(Activity context)
    {
        // Skips loading while an ad is already held, so repeated calls do not replace an unused
        // ad.
        if(mInterstitialAd !=null)
        {
            return;
        }
        AdRequest adRequest = new AdRequest.Builder().build();

        // Loading is asynchronous; the callbacks update mInterstitialAd later, so an immediate
        // ShowFullAd may still find it null.
        InterstitialAd.load(context,context.getString(R.string.interid), adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd interstitialAd) {


                        mInterstitialAd = interstitialAd;

                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        mInterstitialAd = null;
                    }
                });
    }

}
