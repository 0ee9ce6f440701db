/*
 * Lets the user pick Facebook photos for a video: it logs in when no access token exists, fetches
 * the user's uploaded photos through the Graph API, filters them by the date range and type passed
 * in the intent, and fills the shared Utils.instaPhoto list behind the grid. A successful login
 * and an existing token both lead to updateUI, which sends the request and builds the list in its
 * asynchronous callback. Login results reach that path only because onActivityResult forwards them
 * to the callback manager. Pressing Next runs getselection, which turns photos with a non-negative
 * imgPos into ImageSelect rows in the database and Utils.selectImageList, then opens
 * SelectImageActivity.
 */
package images.tovideo.ideas;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.Toast;

import com.facebook.AccessToken;
import com.facebook.AccessTokenTracker;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sydevo.tovideo.dbhelper.AssetsDataBaseHelper;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.video.maker.R;

import images.tovideo.activity.SelectImageActivity;
import images.tovideo.adapter.FbImageListAdapter;
import images.tovideo.instagram.InstaImageDetail;
import images.tovideo.jsonobject.ImageListInfo;
import images.tovideo.object.ImageSelect;
import images.tovideo.utils.PreferenceManager;
import images.tovideo.utils.Utils;
import images.tovideo.view.CustomTextView;
import images.tovideo.view.RevealBackgroundView;

import java.io.IOException;
import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;

public class FbMovieMakerActivity extends FragmentActivity {

    Context pageContext;
    RecyclerView recyclerView;
    MyFBYearImage imgList;
    FbImageListAdapter weekListAdapter;
    ImageLoader imageLoder;
    ImageButton ivBtnNext, ivBtnBack;
    RevealBackgroundView rbView;
    CustomTextView toolbarTitle;

    /**
     * Next reads the imgPos markers that updateUI's callback stored in Utils.instaPhoto, so it
     * only has an effect after the photos have loaded.
     */
    View.OnClickListener onclickNext = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            getselection();
        }
    };

    View.OnClickListener onclickBack = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            onBackPressed();
        }
    };

    CallbackManager callbackManager;
    private static final String FIELDS = "fields";
    /**
     * Joined into one comma-separated field list; the likes field is what each photo's LikeCount
     * is later counted from.
     */
    private static final String REQUEST_FIELDS_PHOTOS = TextUtils.join(",", new String[]{"source", "picture", "likes", "created_time", "from"});

    AccessTokenTracker accessTokenTracker = null;
    AccessToken accessToken = null;
    /**
     * Shared between updateUI and its asynchronous callback, which dismisses it on each path that
     * finishes the request.
     */
    ProgressDialog pd = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // The sdate and edate extras must be numeric strings, because Long.parseLong fails
        // otherwise. They are later compared with Date.getTime(), so they are treated as epoch
        // milliseconds.
        Utils.startDate = Long.parseLong(getIntent().getStringExtra("sdate"));
        Utils.endDate = Long.parseLong(getIntent().getStringExtra("edate"));
        // A type of "all" turns off the date filter in updateUI, and any other value keeps only
        // photos inside the startDate to endDate range.
        Utils.condition = getIntent().getStringExtra("type");

        FacebookSdk.sdkInitialize(getApplicationContext());

        callbackManager = CallbackManager.Factory.create();

        setContentView(R.layout.activity_album_list);
        pageContext = this;

        // The loader must be set up before updateUI can run, because the adapter built in the
        // request callback receives imageLoder.
        initImageLoader();

        rbView = (RevealBackgroundView) findViewById(R.id.vRevealBackground);
        rbView.setVisibility(View.GONE);

        toolbarTitle = (CustomTextView) findViewById(R.id.toolbar_title);

        toolbarTitle.setText("Facebook Photos");

        ivBtnBack = (ImageButton) findViewById(R.id.ivBtnBack);
        ivBtnBack.setOnClickListener(onclickBack);

        ivBtnNext = (ImageButton) findViewById(R.id.ivBtnNext);
        ivBtnNext.setOnClickListener(onclickNext);

        setupRecyclerFeed();

        // The callback is registered before any login is started, so the result delivered through
        // onActivityResult reaches it. Cancelling or failing the login closes the activity.
        LoginManager.getInstance().registerCallback(callbackManager,
                new FacebookCallback<LoginResult>() {

                    @Override
                    public void onSuccess(LoginResult loginResult) {
                        updateUI();
                    }

                    @Override
                    public void onCancel() {
                        finish();
                    }

                    @Override
                    public void onError(FacebookException exception) {
                        finish();
                    }
                });

        accessToken = AccessToken.getCurrentAccessToken();
        // Without a token the login flow runs first and updateUI follows on success. An existing
        // token goes straight to updateUI, which still checks for the user_photos permission.
        if (accessToken == null) {

            try {
                LoginManager.getInstance().logInWithReadPermissions(this, Arrays.asList("public_profile", "user_photos", "email"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {

            updateUI();
        }
    }

    private void setupRecyclerFeed() {
        recyclerView = (RecyclerView) findViewById(R.id.rvAlbumList);

        // The grid has three columns, and no adapter is attached until the photo request succeeds
        // with at least one photo.
        GridLayoutManager manager = new GridLayoutManager(pageContext, 3);
        recyclerView.setLayoutManager(manager);

    }

    /**
     * Shows a progress dialog that cannot be cancelled. If the current token grants user_photos,
     * it requests the uploaded photos asynchronously and fills the grid in the callback; if not,
     * it dismisses the dialog and shows a toast.
     */
    private void updateUI() {

        pd = new ProgressDialog(this, R.style.AppDialogTheme);
        pd.setMessage("Requesting...");
        pd.setCancelable(false);
        pd.show();

        accessToken = AccessToken.getCurrentAccessToken();
        if (accessToken != null) {
            if (hasPhotoPermission()) {
                final Bundle parameters = new Bundle();
                parameters.putString(FIELDS, REQUEST_FIELDS_PHOTOS);
                new GraphRequest(AccessToken.getCurrentAccessToken(), "/me/photos/uploaded", parameters, HttpMethod.GET, new GraphRequest.Callback() {
                    public void onCompleted(GraphResponse response) {
                        try {

                            Type infoType = new TypeToken<ImageListInfo>() {
                            }.getType();
                            // A response that does not parse into ImageListInfo throws, and the
                            // outer catch then dismisses the dialog and closes the activity.
                            ImageListInfo imginfo = new Gson().fromJson(response.getRawResponse().toString(), infoType);

                            int len = imginfo.imgInfo.size();
                            // The shared list is cleared so that photos from an earlier run are
                            // not mixed with this response.
                            if (Utils.instaPhoto.size() > 0) {
                                Utils.instaPhoto.clear();
                            }

                            MyFBYearImage imgList = new MyFBYearImage();

                            imgList.imageData = new ArrayList<>();

                            for (int i = 0; i < len; i++) {

                                String cdatestring = imginfo.imgInfo.get(i).CreatedTime;
                                Date cdate = null;
                                try {
                                    // The Z pattern expects a numeric offset such as +0000. When
                                    // parsing fails, cdate stays null, and the "all" branch below
                                    // does not use it.
                                    SimpleDateFormat incomingFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ");
                                    cdate = incomingFormat.parse("" + cdatestring);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                // The range check is inclusive at both ends. For example, with
                                // startDate 1000 and endDate 2000, a photo at 2000 is kept and one
                                // at 2001 is dropped.
                                if (Utils.condition.equals("all")) {
                                    FbYearImageDetail imgdetail = new FbYearImageDetail();
                                    imgdetail.ImgUrl = imginfo.imgInfo.get(i).ImgUrl;
                                    imgdetail.CreatedTime = imginfo.imgInfo.get(i).CreatedTime;
                                    imgdetail.ImgPicture = imginfo.imgInfo.get(i).ImgPicture;
                                    // The like count is the number of like entries returned for
                                    // the photo, and photos without likes keep the constructor's
                                    // 0.
                                    if (imginfo.imgInfo.get(i).Like != null) {
                                        imgdetail.LikeCount = imginfo.imgInfo.get(i).Like.imgInfo.size();
                                    }
                                    imgList.imageData.add(imgdetail);

                                } else if (cdate.getTime() >= Utils.startDate && cdate.getTime() <= Utils.endDate) {
                                    FbYearImageDetail imgdetail = new FbYearImageDetail();
                                    imgdetail.ImgUrl = imginfo.imgInfo.get(i).ImgUrl;
                                    imgdetail.CreatedTime = imginfo.imgInfo.get(i).CreatedTime;
                                    imgdetail.ImgPicture = imginfo.imgInfo.get(i).ImgPicture;
                                    if (imginfo.imgInfo.get(i).Like != null) {
                                        imgdetail.LikeCount = imginfo.imgInfo.get(i).Like.imgInfo.size();
                                    }
                                    imgList.imageData.add(imgdetail);
                                }
                            }

                            int cnt = 0;
                            int length = imgList.imageData.size();

                            if (length > 0) {
                                // Sorts in ascending order of like count, so the least-liked
                                // photos come first and receive the preselected positions.
                                // Collections.sort is stable, so ties keep their response order.
                                Comparator<FbYearImageDetail> listComparator = new Comparator<FbYearImageDetail>() {

                                    public int compare(FbYearImageDetail s1, FbYearImageDetail s2) {
                                        return Integer.valueOf(s1.getLikeCount()).compareTo(Integer.valueOf(s2.getLikeCount()));
                                    }
                                };

                                Collections.sort(imgList.imageData, listComparator);

                                // At most 51 images are listed; the first 16 are preselected
                                for (int i = 0; i < length; i++) {
                                    // cnt is incremented before the check, so indices 0 to 50 are
                                    // added. For example, with 20 photos, indices 0 to 15 get
                                    // positions 1 to 16 and the other 4 get -1, which marks them
                                    // as unselected.
                                    cnt++;
                                    if (cnt > 51) {
                                        break;
                                    }
                                    InstaImageDetail obj = new InstaImageDetail();
                                    obj.ImgPicture = imgList.imageData.get(i).ImgPicture;
                                    obj.ImgUrl = imgList.imageData.get(i).ImgUrl;
                                    if (i <= 15) {
                                        obj.imgPos = i + 1;
                                    } else {
                                        obj.imgPos = -1;
                                    }
                                    Utils.instaPhoto.add(obj);

                                }

                                // 17 is one above the largest imgPos the loop can assign.
                                PreferenceManager.setCounter(17);

                                weekListAdapter = new FbImageListAdapter(pageContext, imageLoder);

                                recyclerView.setAdapter(weekListAdapter);

                                if (pd != null && pd.isShowing()) {
                                    pd.dismiss();
                                }
                            } else {
                                Toast.makeText(pageContext, "No images", Toast.LENGTH_SHORT).show();
                                if (pd != null && pd.isShowing()) {
                                    pd.dismiss();
                                }
                            }

                        } catch (Exception e) {
                            if (pd != null && pd.isShowing()) {
                                pd.dismiss();
                            }
                            finish();
                        }
                    }
                }).executeAsync();

            } else {
                // Without user_photos the activity stays open with an empty grid and shows a
                // toast.
                if (pd != null && pd.isShowing()) {
                    pd.dismiss();
                }
                Toast.makeText(this, "permission not authorized", Toast.LENGTH_SHORT).show();
            }

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarding to the callback manager is what delivers the login outcome to the
        // LoginManager callback registered in onCreate.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Rebuilds the stored selection from Utils.instaPhoto. It empties the database and
     * Utils.selectImageList, adds each photo with a non-negative imgPos, and opens
     * SelectImageActivity if at least one photo was added.
     */
    private void getselection() {

        ProgressDialog pdSelection = new ProgressDialog(pageContext, R.style.AppDialogTheme);
        pdSelection.setMessage("Preparing...");
        pdSelection.setCancelable(false);
        pdSelection.show();

        AssetsDataBaseHelper db = null;

        try {
            // Earlier image rows are deleted before new ones are added. If opening or clearing the
            // database throws IOException, the method stops and nothing is selected.
            db = new AssetsDataBaseHelper(getApplicationContext());
            db.deleteAll();
        } catch (IOException e1) {
            e1.printStackTrace();
            if (pdSelection.isShowing()) {
                pdSelection.dismiss();
            }
            return;
        }

        try {
            if (Utils.selectImageList.size() > 0) {
                Utils.selectImageList.clear();
            }
            int len = Utils.instaPhoto.size();
            for (int j = 0; j < len; j++) {

                int imgPos = Utils.instaPhoto.get(j).imgPos;

                // Only entries with a non-negative imgPos are taken, because -1 marks a photo as
                // unselected.
                if (imgPos >= 0) {

                    ImageSelect selval = new ImageSelect();

                    // Index ids come from a persisted counter that advances once per image. For
                    // example, a counter at 5 with three selected photos gives ids 5, 6 and 7 and
                    // leaves the counter at 8.
                    int index = PreferenceManager.getIndexId();
                    selval.indexId = index;
                    PreferenceManager.setIndexId(index + 1);
                    selval.imgId = -1;
                    selval.imgUri = Utils.instaPhoto.get(j).ImgUrl.toString();
                    selval.cropIndex = -1;
                    selval.isFb = true;
                    selval.imgPos = imgPos;
                    selval.isDropBox = false;

                    db.addImageDetail(selval);

                    Utils.selectImageList.add(selval);
                }

            }
        } catch (ArrayIndexOutOfBoundsException e) {

        }

        // Sorting by imgPos orders the selection by position. For example, positions 3, 1 and 2
        // become 1, 2 and 3 before the next screen reads the list.
        if (Utils.selectImageList.size() > 0) {
            if (Utils.instaPhoto.size() > 0) {
                Utils.instaPhoto.clear();
            }

            Comparator<ImageSelect> listComparator = new Comparator<ImageSelect>() {

                public int compare(ImageSelect s1, ImageSelect s2) {
                    return Integer.valueOf(s1.getImgPos()).compareTo(Integer.valueOf(s2.getImgPos()));
                }
            };

            Collections.sort(Utils.selectImageList, listComparator);

            if (pdSelection != null && pdSelection.isShowing()) {
                pdSelection.dismiss();
            }

            Intent intent = new Intent(this, SelectImageActivity.class);
            intent.putExtra("instaidx", 1);
            // These flags clear the back stack, so going back from SelectImageActivity does not
            // return to this screen or an older task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            finish();
        } else {

            // With nothing selected, the activity stays open, so the user can pick again.
            if (pdSelection != null && pdSelection.isShowing()) {
                pdSelection.dismiss();
            }
            Toast.makeText(pageContext, "Select At Least One Image", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Configures the shared ImageLoader singleton with memory and disk caching, RGB_565 bitmaps at
     * 2 bytes per pixel, a 400 ms fade-in and a weak-reference memory cache.
     */
    private void initImageLoader() {

        DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true).cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new FadeInBitmapDisplayer(400)).build();

        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
                getApplicationContext()).memoryCache(new WeakMemoryCache())
                .defaultDisplayImageOptions(defaultOptions).build();

        imageLoder = ImageLoader.getInstance();

        imageLoder.init(config);

    }

    private boolean hasPhotoPermission() {
        AccessToken accessTok = AccessToken.getCurrentAccessToken();
        // Returns true only when a current token exists and its granted permissions include
        // user_photos.
        return accessTok != null && accessTok.getPermissions().contains("user_photos");
    }

    @Override
    protected void onDestroy() {
        // Removes the keep-screen-on flag added in onCreate.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onDestroy();
    }

}
