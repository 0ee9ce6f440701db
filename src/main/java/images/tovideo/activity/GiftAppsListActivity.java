/*
 * Shows a list of suggested apps fetched over the network, leaving out any that are already
 * installed. onCreate sets up the image loader, the views and an empty RecyclerView. If the device
 * is connected, it shows a blocking progress dialog and runs a background task. The task reads the
 * banner list through URLsearch into the shared Constants fields and keeps each entry whose first
 * field is not an installed package. Back on the UI thread it dismisses the dialog and attaches an
 * adapter built from the kept names and the shared ImageLoader. Without a connection only a toast
 * appears, and the list stays empty.
 */
package images.tovideo.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.Toast;

import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.video.maker.R;

import images.tovideo.adapter.GiftBannerListAdapter;
import images.tovideo.adsbanner.Constants;
import images.tovideo.adsbanner.URLsearch;
import images.tovideo.utils.Utils;
import images.tovideo.view.CustomTextView;

import java.util.ArrayList;

public class GiftAppsListActivity extends Activity {
    ImageButton ivBtnBack, ivBtnNext;
    CustomTextView toolbarTitle;

    Context mContext;

    /**
     * Filled on the background thread and read in onPostExecute, which runs only after
     * doInBackground has returned.
     */
    ArrayList<String> packArr;
    ProgressDialog pDialog;
    RecyclerView recyclerView;
    ImageLoader imageLoader;
    GiftBannerListAdapter giftBannerAdapter;


    View.OnClickListener onclickBack = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            onBackPressed();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_giftapps_list);
        mContext = this;
        initImageLoader();
        FindByID();

        setupRecyclerFeed();
        if (Utils.isInternetConnected(mContext)) {
            pDialog = new ProgressDialog(mContext, R.style.AppDialogTheme);
            pDialog.setMessage(("Loading..."));
            pDialog.setCancelable(false);
            pDialog.show();
            new GetImagebenner().execute();

        } else {
            Toast.makeText(mContext, "Please Connect to Internet...",Toast.LENGTH_SHORT).show();
        }

    }

    private void FindByID() {

        toolbarTitle = (CustomTextView) findViewById(R.id.toolbar_title);
        toolbarTitle.setText("Apps Suggestion");

        ivBtnBack = (ImageButton) findViewById(R.id.ivBtnBack);
        ivBtnBack.setOnClickListener(onclickBack);

        ivBtnNext = (ImageButton) findViewById(R.id.ivBtnNext);
        ivBtnNext.setVisibility(View.GONE);

    }

    private void setupRecyclerFeed() {
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext) {
            @Override
            protected int getExtraLayoutSpace(RecyclerView.State state) {
                // Asks the layout to lay out an extra 300 px beyond the viewport, so rows just off
                // screen are ready before scrolling.
                return 300;
            }
        };
        recyclerView.setLayoutManager(linearLayoutManager);
    }

    /**
     * Returns true when the package manager knows the package. Any exception, including the one
     * thrown for an uninstalled package, yields false.
     */
    private boolean checkPackageExist(String packagename) {
        boolean isExist = false;

        PackageManager pm = getPackageManager();
        try {
            pm.getPackageInfo(packagename,
                    PackageManager.GET_META_DATA);
            isExist = true;

        } catch (Exception e) {
            isExist = false;
        }
        return isExist;

    }


    public class GetImagebenner extends AsyncTask<Void, Void, Boolean> {
        @Override
        protected void onPreExecute() {
            try {
                // Records this app's package name in the shared Constants before the fetch starts,
                // with a fixed fallback if the lookup throws.
                Constants.PACKAGE_NAME = getApplicationContext().getPackageName();
            } catch (Exception e) {
                Constants.PACKAGE_NAME = "com.video.maker";
            }

        }

        @Override
        public Boolean doInBackground(Void... args) {

            URLsearch ourlsearch = new URLsearch();

            // Stored in a shared static field. A null result makes the task return false, so no
            // adapter is attached.
            Constants.apppackagtenamelistbenner = ourlsearch.get_app_packagename_listbanner();
            packArr = new ArrayList<String>();
            if (Constants.apppackagtenamelistbenner != null) {
                for (int i = 0; i < Constants.apppackagtenamelistbenner.length; i++) {
                    // Takes the text before the first comma as the package name. An entry
                    // "com.a.b,Title" gives "com.a.b", and an entry with no comma is used whole.
                    String pkg = Constants.apppackagtenamelistbenner[i].split(",")[0];
                    if (!checkPackageExist(pkg)) {
                        packArr.add(pkg);

                    }
                }
                return true;
            } else {
                return false;
            }
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // Dismissed on both outcomes, before the result is checked.
            if (pDialog != null) {
                if (pDialog.isShowing())
                    pDialog.dismiss();
            }
            // On false the RecyclerView keeps no adapter, and no message is shown.
            if (result) {
                giftBannerAdapter = new GiftBannerListAdapter(mContext, packArr, imageLoader);
                recyclerView.setAdapter(giftBannerAdapter);
            }

        }

    }



    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Empties both caches of the process-wide ImageLoader when this screen goes away.
        if (imageLoader != null) {
            imageLoader.clearDiskCache();
            imageLoader.clearMemoryCache();
        }
    }

    /**
     * Images are cached in memory and on disk, decoded as RGB_565 (2 bytes per pixel instead of 4)
     * and faded in over 400 ms. A weak memory cache lets the garbage collector reclaim bitmaps.
     */
    private void initImageLoader() {
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(true).cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new FadeInBitmapDisplayer(400)).build();
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
                this.getApplicationContext())
                .memoryCache(new WeakMemoryCache())
                .defaultDisplayImageOptions(options).build();
        imageLoader = ImageLoader.getInstance();
        imageLoader.init(config);
    }
}
