/*
 * Lists the device's image albums from MediaStore alongside three remote sources, lets the user
 * open any of them to pick images, and merges every pick into one ordered list before moving to
 * SelectImageActivity. onResume starts getMediaAsync when no albums are loaded; getMedia runs off
 * the main thread and fills data with one cover per bucket and Utils.imageUri with each bucket's
 * images, then the adapter is attached. Tapping a row calls callBucketDisplay, which starts a
 * picker for a result, and onActivityResult refreshes the adapter's counts. The next button chains
 * getSelection, which copies every image with imgPos >= 0 from the shared Utils lists into the
 * database and Utils.selectImageList, and removenullObject, which sorts that list and leaves for
 * SelectImageActivity.
 */
package images.tovideo.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.appcompat.widget.Toolbar;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.sydevo.tovideo.dbhelper.AssetsDataBaseHelper;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.video.maker.R;

import images.tovideo.adapter.AlbumListAdapter;
import images.tovideo.dropbox.DropBoxMainActivity;
import images.tovideo.facebook.FbMainActivity;
import images.tovideo.instagram.InstaMainActivity;
import images.tovideo.object.AlbumImageSelect;
import images.tovideo.object.GallaryAlbum;
import images.tovideo.object.ImageSelect;
import images.tovideo.object.SelectBucketImage;
import images.tovideo.utils.PreferenceManager;
import images.tovideo.utils.Utils;
import images.tovideo.view.CustomTextView;
import images.tovideo.view.RevealBackgroundView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class AlbumListActivity extends AppCompatActivity implements RevealBackgroundView.OnStateChangeListener {
    /**
     * Serves as both the slide duration and the start delay in endIntroAnimation, so the slide
     * ends 600 ms after it is scheduled.
     */
    private static final int ANIM_DURATION_ACTIVITY = 300;
    /**
     * Both start helpers below write the same literal key, so setupRevealBackground finds the
     * location under this constant.
     */
    public static final String ARG_REVEAL_START_LOCATION = "reveal_start_location";
    /**
     * Request codes for the activities this screen starts; onActivityResult matches on them to
     * tell which picker returned.
     */
    private static final int RESULT_FROM_DISPLAYACTIVITY = 11;
    private static final int RESULT_FROM_FBACTIVITY = 12;
    private static final int RESULT_FROM_INSTAACTIVITY = 13;
    private static final int RESULT_FROM_DROPBOXACTIVITY = 14;
    /**
     * Read from the launching intent in onCreate and forwarded as an extra to every activity
     * started here; being static, the last value read stays shared by all instances.
     */
    static int instaidx = 0;
    AlbumListAdapter albumAdapter;
    private InterstitialAd iad;
    ImageLoader imageLoader;
    ImageButton ivBtnBack, ivBtnNext;
    Context mContext;
    Toolbar mToolbar;
    RelativeLayout rlParentView;

    RecyclerView rvAlbumLList;
    CustomTextView toolbarTitle;
    RevealBackgroundView vRevealBackground;
    /**
     * One GallaryAlbum per bucket, carrying that bucket's cover image; getMediaAsync replaces it
     * with a fresh list before each load.
     */
    ArrayList<GallaryAlbum> data = null;
    SelectBucketImage selection = null;
    /**
     * Working state for getMedia's grouping: the bucket whose images are being collected, its
     * pending SelectBucketImage and its images so far.
     */
    String lastBucketID = "";
    ArrayList<AlbumImageSelect> albumdata = null;

    /**
     * EasyTracker reports activity start and stop, so onStart and onStop must stay paired.
     */
    public void onStart() {
        super.onStart();
        EasyTracker.getInstance(this).activityStart(this);
    }

    public void onStop() {
        super.onStop();
        EasyTracker.getInstance(this).activityStop(this);
    }

    /**
     * Opens this screen so the reveal grows from startingLocation; instaidx is passed through for
     * the screens opened later.
     */
    public static void startAlubmListFromLocation(int[] startingLocation, Activity startingActivity, int instaidx) {
        Intent intent = new Intent(startingActivity, AlbumListActivity.class);
        intent.putExtra("reveal_start_location", startingLocation);
        intent.putExtra("instaidx", instaidx);
        startingActivity.startActivity(intent);
    }

    /**
     * Same as the helper above but started for a result, so the caller receives requestCode back
     * when this screen finishes.
     */
    public static void startAlubmListFromLocationAdd(int[] startingLocation, Activity startingActivity, int requestCode,
                                                     int instaidx) {
        Intent intent = new Intent(startingActivity, AlbumListActivity.class);
        intent.putExtra("reveal_start_location", startingLocation);
        intent.putExtra("instaidx", instaidx);
        startingActivity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_album_list);
        // Keeps the screen on while choosing; onDestroy clears the flag again.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        mContext = AlbumListActivity.this;
        initImageLoader();
        // Without extras the static instaidx keeps whatever value it already held.
        if (getIntent() != null && getIntent().getExtras() != null) {
            instaidx = getIntent().getIntExtra("instaidx", 0);
        }

        rlParentView = (RelativeLayout) findViewById(R.id.rlParentView);
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        FindByID();


        // setupRecyclerFeed must run here, before onResume, because it first creates data and
        // onResume reads data.size().
        setupRecyclerFeed();
        setupRevealBackground(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A new interstitial is built and loaded on every resume; callBucketDisplay shows it only
        // once it has loaded.
        iad = new InterstitialAd(this);
        iad.setAdUnitId(getString(R.string.full));
        AdRequest adRequest = new AdRequest.Builder().build();
        iad.loadAd(adRequest);
        if (imageLoader == null) {
            initImageLoader();
        }
        // Media is queried only while data is empty, so returning from a picker keeps the loaded
        // albums and the adapter's state.
        if (data.size() <= 0) {
            try {
                new getMediaAsync().execute();
            } catch (Exception e) {

            }
        }

    }

    private void FindByID() {
        vRevealBackground = (RevealBackgroundView) findViewById(R.id.vRevealBackground);
        toolbarTitle = (CustomTextView) findViewById(R.id.toolbar_title);
        toolbarTitle.setText("" + getResources().getString(R.string.selectalbum_title));
        ivBtnBack = (ImageButton) findViewById(R.id.ivBtnBack);
        ivBtnBack.setOnClickListener(onclickBack);
        ivBtnNext = (ImageButton) findViewById(R.id.ivBtnNext);
        ivBtnNext.setOnClickListener(onclickNext);


    }

    private void setupRecyclerFeed() {
        rvAlbumLList = (RecyclerView) findViewById(R.id.rvAlbumList);

        // The cast needs the recycler's parent in the layout to be a LinearLayout, or it throws
        // ClassCastException.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) rvAlbumLList.getLayoutParams();
        params.leftMargin = 0;
        params.rightMargin = 0;
        rvAlbumLList.setLayoutParams(params);

        // Extra layout space makes the manager lay out 300 pixels of rows beyond the visible area,
        // so thumbnails start loading before they scroll in.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext) {

            @Override
            protected int getExtraLayoutSpace(RecyclerView.State state) {
                return 300;
            }
        };
        rvAlbumLList.setLayoutManager(linearLayoutManager);
        data = new ArrayList<GallaryAlbum>();

    }

    /**
     * Runs on getMediaAsync's background thread and appends to both data and the shared
     * Utils.imageUri. For rows A1, A2, B1 from buckets A and B, data gets covers A1 and B1; on
     * reaching B1 the A group {A1, A2} is flushed into Utils.imageUri, and after the loop the B
     * group {B1} is flushed.
     */
    private void getMedia() {
        Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;

        String[] projection = {MediaStore.Images.ImageColumns._ID, MediaStore.Images.ImageColumns.DATA,
                MediaStore.Images.ImageColumns.BUCKET_ID, MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME,
                MediaStore.Images.Media.WIDTH, MediaStore.Images.Media.HEIGHT};
        ArrayList<String> ids = new ArrayList<String>();
        // The bucket name to exclude comes from the app_folder_name string resource.
        String[] selectionArgs = new String[]{getResources().getString(R.string.app_folder_name)};

        // The app's own output folder is excluded by display name. Sorting by bucket name, bucket
        // id and then _ID descending keeps each bucket's rows together, newest first. Because of
        // this, the first row seen for a bucket becomes its cover image.
        Cursor cursor = this.getContentResolver().query(uri, projection,
                MediaStore.Images.Media.BUCKET_DISPLAY_NAME + " != ?", selectionArgs,
                MediaStore.Images.Media.BUCKET_DISPLAY_NAME + " ASC," + MediaStore.Images.Media.BUCKET_ID + " ASC," + MediaStore.Images.Media._ID + " DESC");
        if (cursor.getCount() >= 0) {
            if (cursor.moveToFirst()) {

                int bucketColumn = cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME);
                int idColumn = cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_ID);
                // The _ID value is appended to the external images URI to build each image's
                // content URI.
                int mediaColumn = cursor.getColumnIndex(MediaStore.Images.Media._ID);
                // No group is open yet, so the first bucket opens one without flushing an empty
                // group.
                lastBucketID = null;
                selection = new SelectBucketImage();
                albumdata = new ArrayList<AlbumImageSelect>();
                selection.bucketid = lastBucketID;
                do {
                    GallaryAlbum gallaryAlbum = new GallaryAlbum();
                    gallaryAlbum.bucketName = cursor.getString(bucketColumn);
                    gallaryAlbum.bucketId = cursor.getString(idColumn);
                    int imageID = cursor.getInt(mediaColumn);
                    Uri imguri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, Integer.toString(imageID));
                    // Rows whose file no longer exists on disk are skipped entirely, so they are
                    // neither a cover nor a selectable image.
                    String iuri = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
                    File image = new File(iuri);
                    if (image.exists()) {
                        // If parsing width fails, the height parse is skipped too, leaving 0 wide
                        // and 1 high; if only height fails, the parsed width is kept with height
                        // 1.
                        int width = 0;
                        int height = 1;
                        try {
                            width = Integer.parseInt(cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.WIDTH)));
                            height = Integer.parseInt(cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.HEIGHT)));

                        } catch (Exception e) {

                        }
                        // ids remembers buckets already seen; with rows sorted by bucket, a bucket
                        // id not yet seen marks the start of a new group, whose first existing
                        // image becomes the cover.
                        if (!ids.contains(gallaryAlbum.bucketId)) {
                            ids.add(gallaryAlbum.bucketId);
                            gallaryAlbum.imgUri = imguri;
                            gallaryAlbum.imgId = imageID;
                            data.add(gallaryAlbum);
                            // Before the new bucket's group starts, the finished group is copied
                            // into a fresh list and appended to Utils.imageUri.
                            if (lastBucketID != null) {
                                selection.bucketid = lastBucketID;
                                selection.imgUri = new ArrayList<AlbumImageSelect>();
                                selection.imgUri.addAll(albumdata);
                                Utils.imageUri.add(selection);

                                selection = new SelectBucketImage();
                                albumdata = new ArrayList<AlbumImageSelect>();
                            }
                            lastBucketID = gallaryAlbum.bucketId;
                        }
                        // Every existing image joins its bucket's group with imgPos -1, the value
                        // getSelection treats as not picked.
                        AlbumImageSelect albumimg = new AlbumImageSelect();
                        albumimg.imgUri = imguri;
                        albumimg.imgId = imageID;
                        albumimg.imgPos = -1;
                        albumimg.width = width;
                        albumimg.height = height;
                        albumdata.add(albumimg);

                    }

                } while (cursor.moveToNext());
                // The loop only flushes a group when the next bucket starts, so the last bucket's
                // group is flushed here.
                selection.bucketid = lastBucketID;
                selection.imgUri = new ArrayList<AlbumImageSelect>();
                selection.imgUri.addAll(albumdata);
                Utils.imageUri.add(selection);
            }
            cursor.close();
        }

    }

    /**
     * The fill colour is white, and this activity receives the reveal's state changes through
     * onStateChange.
     */
    private void setupRevealBackground(Bundle savedInstanceState) {
        vRevealBackground.setFillPaintColor(Color.parseColor("#ffffff"));
        vRevealBackground.setOnStateChangeListener(this);
        if (savedInstanceState == null) {
            // Only a fresh start animates the reveal; with no location in the intent no reveal is
            // started.
            final int[] startingLocation = getIntent().getIntArrayExtra(ARG_REVEAL_START_LOCATION);
            if (startingLocation != null)
                vRevealBackground.getViewTreeObserver().addOnPreDrawListener(
                        new ViewTreeObserver.OnPreDrawListener() {
                            @Override
                            public boolean onPreDraw() {
                                // The listener removes itself so the reveal starts only once, on
                                // the first pre-draw, when the view has its size.
                                vRevealBackground.getViewTreeObserver().removeOnPreDrawListener(this);
                                vRevealBackground.startFromLocation(startingLocation);
                                return true;
                            }
                        });
        } else {
            // After recreation the reveal jumps straight to its end frame rather than playing
            // again.
            vRevealBackground.setToFinishedFrame();

        }
    }

    @Override
    public void onStateChange(int state) {
        // 2: reveal animation finished
        if (2 == state) {
            rvAlbumLList.setVisibility(View.VISIBLE);
        } else {
            rvAlbumLList.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The album screen's return refreshes the adapter whatever its result code; the other
        // three sources need RESULT_OK.
        if (requestCode == RESULT_FROM_DISPLAYACTIVITY) {
            if (albumAdapter != null) {
                albumAdapter.notifyDataSetChanged();
            }
            endIntroAnimation();

        }
        if (resultCode == RESULT_OK && requestCode == RESULT_FROM_FBACTIVITY) {
            // The Facebook picker reports how many images it picked in the count extra, treated as
            // 0 when no intent comes back.
            int count = data == null ? 0 : data.getIntExtra("count", 0);
            if (count > 0 && albumAdapter != null) {
                // The first argument matches the row position used in callBucketDisplay: 0 for
                // FbMainActivity, 1 for InstaMainActivity, 2 for DropBoxMainActivity.
                albumAdapter.changeData(0, count);
            }
            endIntroAnimation();
        }
        if (resultCode == RESULT_OK && requestCode == RESULT_FROM_INSTAACTIVITY) {
            // The Instagram result is counted from the shared Utils.instaPhoto list: each entry
            // with imgPos >= 0 counts as picked.
            int instalength = Utils.instaPhoto.size();
            int icount = 0;
            for (int j = 0; j < instalength; j++) {
                int imgPos = Utils.instaPhoto.get(j).imgPos;
                if (imgPos >= 0) {
                    icount++;
                }
            }

            if (icount > 0 && albumAdapter != null) {
                albumAdapter.changeData(1, icount);
            }
            endIntroAnimation();
        }
        if (resultCode == RESULT_OK && requestCode == RESULT_FROM_DROPBOXACTIVITY) {
            int count = data.getIntExtra("count", 0);
            if (count > 0 && albumAdapter != null) {
                albumAdapter.changeData(2, count);
            }
            endIntroAnimation();
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        if (imageLoader != null) {
            imageLoader.clearDiskCache();
            imageLoader.clearMemoryCache();
            imageLoader = null;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }


    /**
     * Moves the whole content one screen width to the right, then slides it back to 0 over
     * ANIM_DURATION_ACTIVITY after an equal delay.
     */
    private void endIntroAnimation() {
        int actionbarSize = Utils.getScreenWidth();
        rlParentView.setTranslationX(actionbarSize);
        rlParentView.animate().translationX(0).setDuration(ANIM_DURATION_ACTIVITY)
                .setStartDelay(ANIM_DURATION_ACTIVITY);
    }

    /**
     * Thumbnails are cached in memory and on disk; RGB_565 uses 2 bytes per pixel instead of 4,
     * and the weak memory cache lets the garbage collector reclaim bitmaps.
     */
    private void initImageLoader() {
        DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565).displayer(new FadeInBitmapDisplayer(400)).build();
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext())
                .memoryCache(new WeakMemoryCache()).defaultDisplayImageOptions(defaultOptions).build();
        imageLoader = ImageLoader.getInstance();
        imageLoader.init(config);

    }

    View.OnClickListener onclickBack = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            onBackPressed();
        }
    };
    /**
     * The non-cancelable dialog stays up until either getSelection finds nothing picked or
     * removenullObject finishes and leaves the screen.
     */
    View.OnClickListener onclickNext = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            pdSelection = new ProgressDialog(mContext, R.style.AppDialogTheme);
            pdSelection.setMessage("Preparing...");
            pdSelection.setCancelable(false);
            pdSelection.show();
            new getSelection().execute();
        }

    };

    /**
     * Positions 0 to 2 open the three remote pickers and need a connection, otherwise only a toast
     * appears; position 3 and higher open a local album.
     */
    public void callBucketDisplay(int position) {

        if (position == 0) {
            if (!Utils.isInternetConnected(this)) {
                Toast.makeText(this, "Your Internet Connection Not Working...", Toast.LENGTH_SHORT).show();
            } else {
                Intent intent = new Intent(this, FbMainActivity.class);
                intent.putExtra("instaidx", instaidx);
                startActivityForResult(intent, RESULT_FROM_FBACTIVITY);
            }

        } else if (position == 1) {
            if (!Utils.isInternetConnected(this)) {
                Toast.makeText(this, "Your Internet Connection Not Working...", Toast.LENGTH_SHORT).show();
            } else {
                Intent intent = new Intent(this, InstaMainActivity.class);
                intent.putExtra("instaidx", instaidx);
                startActivityForResult(intent, RESULT_FROM_INSTAACTIVITY);
            }
        } else if (position == 2) {
            if (!Utils.isInternetConnected(this)) {
                Toast.makeText(this, "Your Internet Connection Not Working...", Toast.LENGTH_SHORT).show();
            } else {
                Intent intent = new Intent(this, DropBoxMainActivity.class);
                intent.putExtra("instaidx", instaidx);
                startActivityForResult(intent, RESULT_FROM_DROPBOXACTIVITY);
            }
        } else {
            // Local albums follow the three remote rows, so position 3 becomes bucket index 0 and
            // position 5 becomes index 2.
            Intent intent = new Intent(mContext, DisplayAlbumActivity.class);
            intent.putExtra("bucketid", position - 3);
            intent.putExtra("instaidx", instaidx);
            startActivityForResult(intent, RESULT_FROM_DISPLAYACTIVITY);
        }

        // The interstitial is shown after the picker is started, and only if loading has already
        // finished.
        if (iad.isLoaded()) {
            iad.show();
        }

    }

    ProgressDialog pdSelection = null;

    /**
     * Gathers picks from the four shared sources in the order local, Facebook, Instagram, Dropbox,
     * saving each to the database and to Utils.selectImageList.
     */
    private class getSelection extends AsyncTask<Void, Void, String> {
        AssetsDataBaseHelper db = null;

        @Override
        protected void onPreExecute() {

            try {
                // Runs on the main thread before the copy, so earlier stored image rows are
                // deleted before new ones are added.
                db = new AssetsDataBaseHelper(getApplicationContext());
                db.deleteAll();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        @Override
        protected String doInBackground(Void... arg0) {
            try {
                // local images
                int length = Utils.imageUri.size();
                for (int i = 0; i < length; i++) {
                    int len = Utils.imageUri.get(i).imgUri.size();
                    for (int j = 0; j < len; j++) {
                        int imgPos = Utils.imageUri.get(i).imgUri.get(j).imgPos;
                        if (imgPos >= 0) {
                            ImageSelect selval = new ImageSelect();
                            // Each pick takes the stored index and stores the next one: with 7
                            // stored, this image gets indexId 7 and 8 is saved for the next.
                            int index = PreferenceManager.getIndexId();
                            selval.indexId = index;
                            index++;
                            PreferenceManager.setIndexId(index);
                            selval.imgId = Utils.imageUri.get(i).imgUri.get(j).imgId;
                            selval.imgUri = Utils.imageUri.get(i).imgUri.get(j).imgUri.toString();
                            selval.cropIndex = -1;
                            selval.isFb = false;
                            selval.imgPos = imgPos;
                            selval.isDropBox = false;
                            db.addImageDetail(selval);
                            Utils.selectImageList.add(selval);
                        }
                    }
                }
                // fb Images
                int lengthfb = Utils.albumimage.size();
                // Facebook picks are saved as remote URLs with imgId -1 and isFb true.
                for (int i = 0; i < lengthfb; i++) {
                    int len = Utils.albumimage.get(i).imageData.size();
                    for (int j = 0; j < len; j++) {
                        int imgPos = Utils.albumimage.get(i).imageData.get(j).imgPos;
                        if (imgPos >= 0) {
                            ImageSelect selval = new ImageSelect();
                            int index = PreferenceManager.getIndexId();
                            selval.indexId = index;
                            index++;
                            PreferenceManager.setIndexId(index);
                            selval.imgId = -1;
                            selval.imgUri = Utils.albumimage.get(i).imageData.get(j).ImgUrl.toString();
                            selval.cropIndex = -1;
                            selval.isFb = true;
                            selval.imgPos = imgPos;
                            selval.isDropBox = false;
                            db.addImageDetail(selval);
                            Utils.selectImageList.add(selval);
                            // The source entry is reset to unpicked and its album count to 0,
                            // since this list is not cleared in onPostExecute.
                            Utils.albumimage.get(i).imageData.get(j).imgPos = -1;
                            Utils.albumimage.get(i).count = 0;
                        }
                    }
                }
                // Insta Images
                int instalength = Utils.instaPhoto.size();
                // Instagram picks are also flagged isFb true, and each entry is reset to unpicked
                // after it is copied.
                for (int j = 0; j < instalength; j++) {
                    int imgPos = Utils.instaPhoto.get(j).imgPos;
                    if (imgPos >= 0) {
                        ImageSelect selval = new ImageSelect();
                        int index = PreferenceManager.getIndexId();
                        selval.indexId = index;
                        index++;
                        PreferenceManager.setIndexId(index);
                        selval.imgId = -1;
                        selval.imgUri = Utils.instaPhoto.get(j).ImgUrl;
                        selval.cropIndex = -1;
                        selval.isFb = true;
                        selval.imgPos = imgPos;
                        selval.isDropBox = false;
                        Utils.instaPhoto.get(j).imgPos = -1;
                        db.addImageDetail(selval);
                        Utils.selectImageList.add(selval);
                    }
                }
                // Dropbox Images
                int droplength = Utils.dropPhoto.size();
                // Dropbox entries keep their imgPos here; onPostExecute clears the whole Dropbox
                // list instead.
                for (int j = 0; j < droplength; j++) {
                    int imgPos = Utils.dropPhoto.get(j).imgPos;
                    if (imgPos >= 0) {
                        ImageSelect selval = new ImageSelect();
                        int index = PreferenceManager.getIndexId();
                        selval.indexId = index;
                        index++;
                        PreferenceManager.setIndexId(index);
                        selval.imgId = -1;
                        selval.imgUri = Utils.dropPhoto.get(j).ImgUrl;
                        selval.cropIndex = -1;
                        selval.isFb = false;
                        selval.imgPos = imgPos;
                        selval.isDropBox = true;
                        db.addImageDetail(selval);
                        Utils.selectImageList.add(selval);
                    }
                }
            } catch (ArrayIndexOutOfBoundsException e) {

            }
            return null;
        }

        @Override
        protected void onPostExecute(String result2) {
            // Source lists are cleared only when something was picked, so an empty selection
            // leaves every list intact for another try.
            if (Utils.selectImageList.size() > 0) {
                if (Utils.imageUri.size() > 0) {
                    Utils.imageUri.clear();
                }
                if (Utils.dropPhoto.size() > 0) {
                    Utils.dropPhoto.clear();
                }
                if (Utils.arrlink.size() > 0) {
                    Utils.arrlink.clear();
                }
                if (Utils.arraySelList.size() > 0) {
                    Utils.arraySelList.clear();
                }

                // Sorting runs as a second background task, and that task's onPostExecute starts
                // the next screen.
                new removenullObject().execute();
            } else {
                if (pdSelection != null && pdSelection.isShowing()) {
                    pdSelection.dismiss();
                }
                Toast.makeText(mContext, "Select At Least One Image", Toast.LENGTH_SHORT).show();
            }

        }
    }

    /**
     * Sorts Utils.selectImageList by imgPos on a background thread, then opens
     * SelectImageActivity.
     */
    class removenullObject extends AsyncTask<Void, Void, String> {

        @Override
        protected String doInBackground(Void... params) {
            Comparator<ImageSelect> listComparator = new Comparator<ImageSelect>() {
                @Override
                public int compare(ImageSelect s1, ImageSelect s2) {
                    return Integer.valueOf(s1.getImgPos()).compareTo(Integer.valueOf(s2.getImgPos()));
                }
            };
            // Collections.sort is stable, so picks with equal imgPos keep the order they were
            // added: local, Facebook, Instagram, Dropbox. For imgPos values 2, 0, 1 the result is
            // 0, 1, 2.
            Collections.sort(Utils.selectImageList, listComparator);
            return null;
        }

        @Override
        protected void onPostExecute(String result2) {
            super.onPostExecute(result2);
            if (pdSelection != null && pdSelection.isShowing()) {
                pdSelection.dismiss();
            }
            Intent intent = new Intent(AlbumListActivity.this, SelectImageActivity.class);
            intent.putExtra("instaidx", instaidx);
            // NEW_TASK with CLEAR_TASK drops every activity in the current task, so back from
            // SelectImageActivity does not return here.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            finish();
        }

    }

    /**
     * Loads albums off the main thread; onPreExecute and onPostExecute run on the main thread
     * around getMedia.
     */
    class getMediaAsync extends AsyncTask<Void, Void, String> {

        @Override
        protected void onPreExecute() {
            // A fresh list is created so getMedia appends to an empty one.
            data = new ArrayList<GallaryAlbum>();
        }

        @Override
        protected String doInBackground(Void... params) {
            getMedia();
            return null;
        }

        @Override
        protected void onPostExecute(String result2) {
            super.onPostExecute(result2);

            // The adapter is built only when at least one album was found; otherwise the list
            // stays without an adapter and a toast is shown.
            if (data.size() > 0) {

                albumAdapter = new AlbumListAdapter(AlbumListActivity.this, imageLoader, data);
                rvAlbumLList.setAdapter(albumAdapter);

            } else {
                Toast.makeText(AlbumListActivity.this, "No Media Record Found", Toast.LENGTH_SHORT).show();
            }
        }
    }

}
