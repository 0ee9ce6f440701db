/*
 * Main home screen of the video maker: it prepares working folders on external storage, copies
 * bundled music and theme assets there, and shows a single-tab pager of content. onCreate sets up
 * the toolbar menu, handles version upgrades, builds the image loader, then clears stale files
 * before a background task copies assets. onResume resets the static selection lists in Utils and
 * the related preferences, so each return here starts a fresh project. The create button and the
 * share bottom sheet lead on to album selection and to sharing a finished video.
 */
package images.tovideo.imagealbumselection;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.AssetManager;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import androidx.core.view.GravityCompat;
import androidx.viewpager.widget.ViewPager;
import androidx.appcompat.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageButton;

import com.cocosw.bottomsheet.BottomSheet;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.video.maker.R;

import images.tovide.drawerview.BaseActivity;
import images.tovide.drawerview.GlobalMenuView;
import images.tovideo.activity.AlbumListActivity;
import images.tovideo.activity.FacebookShareActivity;
import images.tovideo.activity.GiftAppsListActivity;
import images.tovideo.activity.GiftThemeListActivity;
import images.tovideo.activity.IdeasSelectionActivity;
import images.tovideo.activity.SettingsActivity;
import images.tovideo.fragment.ViewPagerAdapter;
import images.tovideo.schedular.SAlarmReceiver;
import images.tovideo.utils.AdjustImagePreviewSize;
import images.tovideo.utils.PreferenceManager;
import images.tovideo.utils.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

public class MainActivity extends BaseActivity implements GlobalMenuView.OnHeaderClickListener{

    private static final int ANIM_DURATION_TOOLBAR = 300;
    private static final int ANIM_DURATION_FAB = 400;
    /**
     * Number of pager tabs passed to ViewPagerAdapter; with 1 the pager holds a single page.
     */
    ViewPager pager;
    ViewPagerAdapter adapter;
    int Numboftabs =1;
    /**
     * Root app folder on external storage, set lazily by several helpers; the asset-copy task
     * reads it from a background thread after createimagesdir has set it.
     */
    String  folderPath=null;
    Toolbar mToolBar;
    ImageButton ivBtnCreate;
    /**
     * Static handle to the live instance, set in onCreate and cleared in onDestroy only if it
     * still points to this instance.
     */
    static Context mainContext;
    ImageLoader imageLoader;
    /**
     * Rebuilt and reloaded on every onResume, so the menu handlers in onCreate only see an ad
     * created after the screen resumed.
     */
    private InterstitialAd iad;
    BottomSheet sheet;
    /**
     * Video file offered by the share sheet; openBottomSheetShare must set it before the sheet is
     * built, since getShareActions wraps it in a file Uri.
     */
    private String videoPath;

    /**
     * Clears the scratch folder, then opens the album list from the horizontal centre of the
     * create button's top edge, disabling the default transition so the album screen can run its
     * own reveal.
     */
    View.OnClickListener onclickCreate= new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            deleteTempFile();
            int [] startingLocation = new int[2];
            ivBtnCreate.getLocationOnScreen(startingLocation);
            // getLocationOnScreen gives the top-left corner; adding half the width moves x to the
            // button centre, e.g. left 900 and width 160 gives 980.
            startingLocation[0]+= ivBtnCreate.getWidth()/2;
            AlbumListActivity.startAlubmListFromLocation(startingLocation,MainActivity.this,0);
            overridePendingTransition(0,0);
            }
    };
    View.OnClickListener onclickActionGiftMore = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(MainActivity.this, GiftAppsListActivity.class);
            startActivity(intent);
        }
    };
    @Override
	public void onStart() {
		super.onStart();
		// Start and stop are paired with onStop so analytics records the visible span of this
		// screen.
		EasyTracker.getInstance(this).activityStart(this);
	}
    @Override
	public void onStop() {
		super.onStop();
		EasyTracker.getInstance(this).activityStop(this);
	}
    @Override
	protected void onPause(){
    	super.onPause();
    }
    @Override
    protected void onCreate(Bundle saveInstanceBundle) {
        super.onCreate(saveInstanceBundle);
		
        // Keeps the display awake while this screen exists; onDestroy clears the flag.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON); // Not to sleep	
        setContentView(R.layout.activity_main_view);
        mainContext = MainActivity.this;
       
        mToolBar = (Toolbar) findViewById(R.id.maintoolbar);
        // Each menu item opens an activity or a share/browser intent; returning true marks every
        // item as handled, including unknown ids.
        mToolBar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
           @Override
           public boolean onMenuItemClick(MenuItem item) {
               int id = item.getItemId();
               if (id == R.id.action_settings) {
                   Intent intent = new Intent(MainActivity.this,SettingsActivity.class);
                   startActivity(intent);
               }else if(id ==R.id.action_tellasfriend){
                   // Any failure in building or launching the text share chooser is swallowed, so
                   // the menu never crashes here.
                   try{
                       Intent i = new Intent(Intent.ACTION_SEND);
                       i.setType("text/plain");
                       i.putExtra(Intent.EXTRA_SUBJECT, "Video Maker App");
                       String text="Create your Video Story By - https://store.example/app";
                       i.putExtra(Intent.EXTRA_TEXT, text);
                       startActivity(Intent.createChooser(i, "Share Application"));
                   }catch(Exception e){
                   }
               }else if(id == R.id.action_followusfb){
                   Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://social.example/pages/sample-page"));
                   startActivity(browserIntent);
               }else if(id == R.id.action_followustwitter){
                   Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://microblog.example/sample-account"));
                   startActivity(browserIntent);
               }else if(id == R.id.action_morebydev){
                   Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://store.example/developer?id=Sample+Developer"));
                   startActivity(browserIntent);
               }
               else if (id == R.id.action_gifttheme) {
                   Intent intent = new Intent(MainActivity.this, GiftThemeListActivity.class);
                   startActivity(intent);
                   // The target activity starts first and the interstitial is shown only if its
                   // load has already finished; otherwise no ad is shown.
                   if (iad.isLoaded()) {
                       iad.show();
                   }
               }else if (id == R.id.action_ideas) {
                   Intent intent = new Intent(MainActivity.this, IdeasSelectionActivity.class);
                   startActivity(intent);
                   if (iad.isLoaded()) {
                       iad.show();
                   }
               }

               return true;
           }
        });

        mToolBar.inflateMenu(R.menu.select_album);
        PackageManager manager = this.getPackageManager();
        // On the first launch after the stored version differs from the installed versionCode, the
        // extracted themes are deleted (unless the stored version is 33), the new version is saved
        // and the alarm is scheduled again. Deleting the Themes folder makes checkThemeExist
        // return false later, so the asset task copies the themes again.
        try {
            PackageInfo info = manager.getPackageInfo(
                    this.getPackageName(), 0);
            if(PreferenceManager.getVersion() != info.versionCode){
                if(PreferenceManager.getVersion()!=33)
                    deleteThemeFile();
                PreferenceManager.setVerion(info.versionCode);
                SAlarmReceiver alarm = new SAlarmReceiver();
                alarm.setAlarm(mainContext);
            }

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
		// Preview sizes are computed once, from the theme's action bar height;
		// getDimensionPixelSize falls back to -1 if the attribute is missing.
		if(PreferenceManager.getSquareWidth()==0){
			int[] abSzAttr = new int[] { android.R.attr.actionBarSize };
			TypedArray a = obtainStyledAttributes(abSzAttr);
			int actionBarHeight = a.getDimensionPixelSize(0, -1);
			AdjustImagePreviewSize.initParameters(actionBarHeight);
			}
		// The image loader must be ready before setViewPager, which hands it to the adapter.
		initImageLoader();
        FindByID();
       
        	// run() is called directly, so these steps run in order on the main thread; only the
        	// asset copy at the end goes to a background thread. createimagesdir comes first so
        	// the folder and folderPath exist before any deletion or copy.
        	new Runnable() {
						@Override
						public void run() {
										    	
					    	createimagesdir();
					       	removeFrameImage();
					       	deleteTmpFile();
                            deleteTempFile();
					       	new loadFromAssetTask().execute();
						}}.run();	
        	
        setViewPager();
    }
    @Override
    protected void onResume()
    {
    	super.onResume();

		// A new interstitial is requested on each resume, so an ad is usually ready when a menu
		// item needs it.
		iad = new InterstitialAd(this);
		iad.setAdUnitId(getString(R.string.full));
		AdRequest adRequest = new AdRequest.Builder().build();
		iad.loadAd(adRequest);
    	
    	folderPath =Environment.getExternalStorageDirectory().getPath() +"/"+getResources().getString(R.string.app_folder_name);
    	// Shared selection state from the previous project is emptied, together with the counters
    	// kept in preferences.
    	Utils.noOfPics = 0;
		if(Utils.imageUri.size()>0){
			Utils.imageUri.clear();
		}
    	if(Utils.selectImageList.size()>0){
    		Utils.selectImageList.clear();
    	}
    	if(Utils.editImageList.size()>0){
    		Utils.editImageList.clear();
    	}
    	if(Utils.albumimage.size()>0){
    		Utils.albumimage.clear();
    	}
    	if(Utils.instaPhoto.size()>0){
    		Utils.instaPhoto.clear();
    	}
    	if(Utils.dropPhoto.size()>0){
    		Utils.dropPhoto.clear();
    	}
    	if(Utils.arrlink.size()>0){
    		Utils.arrlink.clear();
    	}
    	if(Utils.arraySelList.size()>0){
    		Utils.arraySelList.clear();
    	}
    	PreferenceManager.setCounter(0);
    	PreferenceManager.setCropIndex(0);
    	PreferenceManager.setIndexId(0);
    	PreferenceManager.setisMusic(false);
    	startIntroAnimation();
    }
    /**
     * Must run after setContentView because it looks up views; when the launching intent carries
     * createmore=1 the album list opens at once.
     */
    private void FindByID() {

    	ivBtnCreate = (ImageButton) findViewById(R.id.ivBtnCreate);
    	ivBtnCreate.setOnClickListener(onclickCreate);
    	findViewById(R.id.tvGiftApps).setOnClickListener(onclickActionGiftMore);
        if(getIntent() != null && getIntent().getIntExtra("createmore",0) == 1){
            startAlbumActivity();
        }
    }
    /**
     * Uses the screen's width and height as the reveal origin, i.e. the bottom-right corner, since
     * no button position applies here.
     */
    void startAlbumActivity(){
        int [] startingLocation = new int[2];
        startingLocation[0]= Utils.getScreenWidth();
        startingLocation[1]=Utils.getScreenHeight();
        AlbumListActivity.startAlubmListFromLocation(startingLocation,this,0);
        overridePendingTransition(0,0);
    }
    private void setViewPager() {

      pager = (ViewPager) findViewById(R.id.viewpager);
      adapter =  new ViewPagerAdapter(getSupportFragmentManager(), Numboftabs,mainContext,imageLoader);
      pager.setAdapter(adapter);
      pager.setCurrentItem(0);
       
     	}

    /**
     * Copies each file under the music asset folder into <app folder>/music unless checkMusicExist
     * reports it already filled. It runs inside loadFromAssetTask, off the main thread.
     */
    private void loadFromAsstes() {
    	 if(!checkMusicExist()){
    		 if(folderPath==null){
    		    	folderPath=Environment.getExternalStorageDirectory().getPath()+"/"+getResources().getString(R.string.app_folder_name);
    		     } 
    		 	String storePath = folderPath + "/music";
    		 	AssetManager assetManager = getAssets();
    		    String[] files = null;
    		    try {
    		        files = assetManager.list("music");
    		    } catch (IOException e) {
    		        e.printStackTrace();
    		    }
    		    for(String file:files){
    		    	createFileFromInputStream(file, storePath);
    		    	}
    	 	}
    }
    /**
     * Streams one asset to the target path in 1024-byte chunks and skips files that already exist.
     * On an IOException during writing, the half-written file is closed and deleted so the
     * existence check won't keep it later. The asset stream is opened before the existence check
     * and is always closed in finally.
     */
    private void createFileFromInputStream(String fileName, String storePath) {
    	  InputStream stream = null;
    	  OutputStream output = null;
    	  try{
    		  AssetManager un = getAssets();
    		  String assetPath = "music/"+fileName;
    		  stream =  un.open(assetPath);
    		  File f = new File(storePath+"/"+fileName);
    		  if(!f.exists()){
    		   output = new FileOutputStream(storePath+"/"+fileName);

    		    byte[] buffer = new byte[1024];
    		    int length = 0;
    		   
    		    // read returns -1 at end of stream, which ends the loop; a 0 result would also end
    		    // it.
    		    while ((length=stream.read(buffer)) >0) {
    		     output.write(buffer, 0, length);
    		    }
    		    output.close();
    		    // Setting output to null after a successful close stops the catch block from
    		    // deleting a completed file.
    		    output = null;
    		    stream.close();
    		  }
    		  }catch (IOException e){
    		    e.printStackTrace();
    		    if(output != null){
    		      Utils.closeQuietly(output);
    		      new File(storePath+"/"+fileName).delete();
    		    }
    		  } finally {
    		    Utils.closeQuietly(stream);
    		  }
    	 }
    /**
     * Same flow as loadFromAsstes for the themes asset folder, but it also makes sure the Themes
     * folder holds a .nomedia marker, covering a folder that exists but is empty.
     */
    private void loadThemeFromAsstes() {
        if(!checkThemeExist()){
            if(folderPath==null){
                folderPath=Environment.getExternalStorageDirectory().getPath()+"/"+getResources().getString(R.string.app_folder_name);
            }
            String FolderPath = folderPath + "/Themes";
            File themefile= new File(FolderPath);
            File noMediafile = new File(themefile,".nomedia");
            try {
                if(!noMediafile.exists()){
                    noMediafile.createNewFile();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }

            AssetManager assetManager = getAssets();
            String[] files = null;
            try {
                files = assetManager.list("themes");
            } catch (IOException e) {
                e.printStackTrace();
            }
            for(String file:files){
                createThemeFileFromInputStream(file, FolderPath);
            }
        }
    }
    /**
     * Mirrors createFileFromInputStream but reads from the themes asset folder; existing target
     * files are left untouched.
     */
    private void createThemeFileFromInputStream(String fileName, String storePath) {
        InputStream stream = null;
        OutputStream output = null;
        try{
            AssetManager un = getAssets();
            String assetPath = "themes/"+fileName;
            stream =  un.open(assetPath);
            File f = new File(storePath+"/"+fileName);
            if(!f.exists()){
                output = new FileOutputStream(storePath+"/"+fileName);

                byte[] buffer = new byte[1024];
                int length = 0;

                while ((length=stream.read(buffer)) >0) {
                    output.write(buffer, 0, length);
                }
                output.close();
                output = null;
                stream.close();
            }
        }catch (IOException e){
            e.printStackTrace();
            if(output != null){
                Utils.closeQuietly(output);
                new File(storePath+"/"+fileName).delete();
            }
        } finally {
            Utils.closeQuietly(stream);
        }
    }
    /**
     * Creates the music folder with a .nomedia marker when it is missing and reports false.
     * Otherwise it returns true only when the folder holds exactly two entries, so any other
     * count, e.g. one or three, triggers another copy pass, which skips files already present.
     */
    private Boolean checkMusicExist(){
    	if(folderPath==null){
	    	folderPath=Environment.getExternalStorageDirectory().getPath()+"/"+getResources().getString(R.string.app_folder_name);
	     } 	
	    String FolderPath = folderPath + "/music";
	    File musicfile= new File(FolderPath);
     	if(!musicfile.exists()){
     		musicfile.mkdirs();
     		File f = new File(musicfile, ".nomedia");
     		try {
    		 	f.createNewFile();
    		 } catch (IOException e) {
    			e.printStackTrace();
    		 }
     		return false;
     	}
     	else{
     		String[] files = musicfile.list();
          	return (files.length==2)?true :false;
     	}
    }
    /**
     * Like checkMusicExist, but any non-empty Themes folder counts as filled, so it returns true
     * even when only .nomedia is present.
     */
    private Boolean checkThemeExist(){
        if(folderPath==null){
            folderPath=Environment.getExternalStorageDirectory().getPath()+"/"+getResources().getString(R.string.app_folder_name);
        }
        String FolderPath = folderPath + "/Themes";
        File musicfile= new File(FolderPath);
        if(!musicfile.exists()){
            musicfile.mkdirs();
            File f = new File(musicfile, ".nomedia");
            try {
                f.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return false;
        }
        else{
            String[] files = musicfile.list();
            return (files.length>0)?true :false;
        }
    }
    private void deleteTmpFile(){
		String path = Environment.getExternalStorageDirectory().getPath() +"/"+getResources().getString(R.string.app_folder_name)+"/QyzxcTmp";
		File f = new File(path);
		deleteTmpDir(f);
	}
    /**
     * Depth-first recursive delete: children are removed before their parent, because File.delete
     * only removes empty directories. It stops at the first failure and returns false, leaving the
     * remaining entries; a plain file just returns its own delete result.
     */
    public static boolean deleteTmpDir(File dir) {
        if (dir.isDirectory()) {
            String[] children = dir.list();
            for (int i = 0; i < children.length; i++) {
                boolean success = deleteTmpDir(new File(dir, children[i]));
                if (!success) {
                    return false;
                }
            }
        }
        return dir.delete();
    }


    /**
     * Removes the whole Themes folder, including the folder itself; called only on a version
     * change from onCreate.
     */
    private void deleteThemeFile(){
        String path = Environment.getExternalStorageDirectory().getPath() +"/"+getResources().getString(R.string.app_folder_name)+"/Themes";
        File f = new File(path);
        deleteThemeDir(f);

    }
    public static boolean deleteThemeDir(File dir) {
        if (dir.isDirectory()) {
            String[] children = dir.list();
            for (int i = 0; i < children.length; i++) {
                boolean success = deleteThemeDir(new File(dir, children[i]));
                if (!success) {
                    return false;
                }
            }
        }
        return dir.delete();
    }
    /**
     * Deletes only the direct children of the temp folder on external storage, then the folder;
     * that last delete succeeds only if no non-empty subfolder remained.
     */
    private void deleteTempFile(){
        File backupDB = new File( Environment.getExternalStorageDirectory()+"/temp");
        if(backupDB.exists())
        {
            File[] files = backupDB.listFiles();
            if (files != null) {
                for (File f:files) {
                    f.delete();
                }
            }
            backupDB.delete();
        }
    }
 /**
  * Removes .jpg and .png files lying directly in the app folder; subfolders such as music and
  * Themes are not entered.
  */
 private void removeFrameImage(){
    	
    	String imgpath = Environment.getExternalStorageDirectory().getPath() +"/"+getResources().getString(R.string.app_folder_name);
    	File appimages = new File(imgpath);
    	if(appimages.exists()){
    		 File[] files = appimages.listFiles();
    		 if(files != null){
    			 for(File f : files){
    				 if(f.getName().endsWith(".jpg")||f.getName().endsWith(".png")){
    				 	f.delete();
    				 }
    			 }
    		 }
    	}
    }
 
    /**
     * Makes sure the app folder exists, creating parent folders as needed, and when it already
     * exists deletes the .jpg files directly inside it.
     */
    private void createimagesdir(){
    	 if(folderPath==null){
	    	folderPath=Environment.getExternalStorageDirectory().getPath()+"/"+getResources().getString(R.string.app_folder_name);
	     } 	
    	 File folderfile= new File(folderPath);
    	 if(!folderfile.exists()){
    		 	folderfile.mkdirs();
    	 	}
    	 else if(folderfile.exists()){
    		String jpgPattern = ".jpg"; 
    		 File[] files = folderfile.listFiles();
    		 if(files != null){
    			 for(File f : files){
    				 	if(f.getName().endsWith(jpgPattern)){
             	 			f.delete();
             	 		}
    			 }
    		 }
    	 }
     	 
    }
    @Override
    protected void onDestroy() {
    	getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    	// The check keeps a newer instance's reference intact if it was created before this one is
    	// destroyed.
    	if (mainContext == this) {
    		mainContext = null;
    	}
    	super.onDestroy();
    }
    @Override
    public void onBackPressed() {
		
    	// Back sends the user to the home screen and finishes this activity instead of returning
    	// to an earlier screen in the stack.
    	Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_HOME);
	    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	    startActivity(intent);
    	finish();
    }
   
    
    /**
     * Runs the music and theme copies one after the other on a background thread; the Boolean
     * result isn't used, and onPostExecute does nothing extra.
     */
    private class loadFromAssetTask extends AsyncTask<Void, Void, Boolean>{
       @Override
       protected void onPreExecute(){}
    	@Override
 		protected Boolean doInBackground(Void... params) {
       	loadFromAsstes();
        loadThemeFromAsstes();
 		return null;
 		}
    	@Override
        protected void onPostExecute(final Boolean success) {
    		super.onPostExecute(success);
    		
        	}
       }

    /**
     * Configures the shared ImageLoader singleton: RGB_565 uses 2 bytes per pixel instead of 4,
     * images are cached in memory and on disk, the weak memory cache lets the garbage collector
     * reclaim bitmaps, and images fade in over 400 ms.
     */
    private void initImageLoader(){
		
		DisplayImageOptions options = new DisplayImageOptions.Builder()
		.cacheInMemory( true )
		.cacheOnDisk( true )
		.bitmapConfig( Bitmap.Config.RGB_565 )
		.displayer(new FadeInBitmapDisplayer(400))
		.build();

		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext())
		.memoryCache(new WeakMemoryCache())
		.defaultDisplayImageOptions(options)
		.build();
		imageLoader = ImageLoader.getInstance();
		imageLoader.init(config);

	}
    /**
     * Starts the create button two button-sizes below its place and the toolbar 56 dp above; after
     * a 300 ms delay both slide back to zero, the toolbar over 300 ms and the button over 400 ms
     * with a slight overshoot.
     */
    private void startIntroAnimation() {
        ivBtnCreate.setTranslationY(2 * getResources().getDimensionPixelOffset(R.dimen.btn_fab_size));
        int actionbarSize = Utils.dpToPx(56);
        mToolBar.setTranslationY(-actionbarSize);
        mToolBar.animate().translationY(0).setDuration(ANIM_DURATION_TOOLBAR).setStartDelay(300);
        ivBtnCreate.animate().translationY(0).setInterpolator(new OvershootInterpolator(1.f)).setStartDelay(300).setDuration(ANIM_DURATION_FAB).start();

    }

    /**
     * Entry point for other components to start a new video; goes to the album list through the
     * same path as the createmore extra.
     */
    public void onVideoCreat(){
        startAlbumActivity();
    }
    /**
     * Ignores the id and builds the share sheet as a grid limited to the configured initial rows,
     * reading videoPath at build time.
     */
    @Deprecated
    @Override
    protected Dialog onCreateDialog(int id, Bundle args) {
        sheet = getShareActions(new BottomSheet.Builder(this).grid().title("Share"), "Share with")
                .limit(R.integer.bs_initial_grid_row)
                .build();
        return sheet;
    }

    public void openBottomSheetShare(String videoPath){
        this.videoPath = videoPath;
        // Rebuild the sheet so the share intent carries the current video
        removeDialog(0);
        showDialog(0);
    }

    /**
     * Entry 0 is always the fixed social share item handled by FacebookShareActivity. Each app
     * that accepts a video send intent gets id i+1 from its list index, and entries whose package
     * name contains "facebook" are left out, so the click handler can map back with which-1. For
     * example, with list [A, filtered, B] the ids 1 and 3 are added, and tapping 3 opens
     * list.get(2), which is B.
     */
    private BottomSheet.Builder getShareActions(BottomSheet.Builder builder, String text) {
        final PackageManager pm = getPackageManager();
        final Intent sharingIntent = new Intent(Intent.ACTION_SEND);
            sharingIntent.setType("video/*");
            sharingIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(videoPath)));
        Drawable fbIcon = getResources().getDrawable(R.drawable.ic_fb_share);
        builder.sheet(0,fbIcon,"Facebook");
        final List<ResolveInfo> list = pm.queryIntentActivities(sharingIntent, 0);
        for (int i = 0; i < list.size(); i++) {
            if(!list.get(i).activityInfo.packageName.contains("facebook"))
                builder.sheet(i+1, list.get(i).loadIcon(pm), list.get(i).loadLabel(pm));
        }
        builder.listener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if(which == 0)
                {
                    Intent intent = new Intent(MainActivity.this,FacebookShareActivity.class);
                    intent.putExtra("videourl",""+videoPath);
                    startActivity(intent);
                }
                else {
                    // The sharing intent is cloned so each launch gets its own explicit component
                    // without changing the base intent kept by the listener.
                    final ActivityInfo activity = list.get(which - 1).activityInfo;
                    ComponentName name = new ComponentName(activity.applicationInfo.packageName, activity.name);
                    final Intent newIntent = (Intent) sharingIntent.clone();
                    newIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                    newIntent.setComponent(name);
                    startActivity(newIntent);
                }
            }
        });
        return builder;
    }

    @Override
    public void onGlobalMenuHeaderClick(View v) {
        // drawerLayout is inherited from BaseActivity; a tap on the menu header only closes the
        // start-side drawer.
        drawerLayout.closeDrawer(GravityCompat.START);
    }

}
