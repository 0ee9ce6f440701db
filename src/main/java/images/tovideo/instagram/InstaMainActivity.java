/*
 * Lists the user's Instagram photos in a three-column grid and turns the photos picked there,
 * together with picks held in Utils for other sources, into the shared selection list. On first
 * open it signs in through InstagramApp, and the listener's onSuccess runs loadImageData, which
 * copies the fetched URLs into Utils.instaPhoto and attaches InstaPhotoGridAdapter. Later opens
 * reuse a non-empty Utils.instaPhoto without signing in again. The Next button chains
 * getSelection, which records each entry whose imgPos is 0 or more, and removenullObject, which
 * sorts those by imgPos and opens SelectImageActivity.
 */
package images.tovideo.instagram;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.appcompat.widget.Toolbar;
import android.view.View;
import android.widget.ImageButton;
import android.widget.Toast;

import br.com.dina.oauth.instagram.InstagramApp;

import com.sydevo.tovideo.dbhelper.AssetsDataBaseHelper;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.video.maker.R;

import images.tovideo.activity.SelectImageActivity;
import images.tovideo.object.ImageSelect;
import images.tovideo.utils.PreferenceManager;
import images.tovideo.utils.Utils;
import images.tovideo.view.CustomTextView;

import java.io.IOException;
import java.util.Collections;
import java.util.Comparator;

public class InstaMainActivity extends Activity {
	static final String CLIENT_ID = "YOUR_INSTAGRAM_CLIENT_ID";
	static final String CLIENT_SECRET = "YOUR_INSTAGRAM_CLIENT_SECRET";
	public static String CALLBACKURL = "http://yourcallback.com/";
	public static final String APIURL = "https://api.instagram.com/v1";

	RecyclerView rvAlbumLList;
	/**
	 * Size of Utils.instaPhoto read in onCreate; zero means no photos are loaded yet, so sign-in
	 * and fetching must run.
	 */
	int length = 0;

	ImageLoader imageLoader;
	InstaPhotoGridAdapter instaPhotoAdapter;

	static CustomTextView toolbarTitle;
	Toolbar mToolbar;
	ImageButton ivBtnBack;
	ImageButton ivBtnNext;
	Context mContext;
	/**
	 * Read from the launching intent (default 0) and passed on unchanged to SelectImageActivity.
	 */
	int instaidx;
	View.OnClickListener onclickBack = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			onBackPressed();
		}
	};
	View.OnClickListener onclickNext = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Non-cancelable so the user cannot act while selections are collected; getSelection
			// dismisses it when nothing is selected, otherwise removenullObject does.
			selectionPd = new ProgressDialog(mContext, R.style.AppDialogTheme);
			selectionPd.setMessage("Preparing...");
			selectionPd.setCancelable(false);
			selectionPd.show();
			new getSelection().execute();
		}
	};

	@Override
	@SuppressLint("SetJavaScriptEnabled")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_album_list);
		mContext = InstaMainActivity.this;
		// Must run before any adapter is built, because the adapter is handed this loader.
		initImageLoader();

		instaidx = getIntent().getIntExtra("instaidx", 0);
		mToolbar = (Toolbar) findViewById(R.id.toolbar);
		// Must run before anything calls setHeaderText, since it assigns the static toolbarTitle
		// that method writes to.
		FindByID();
		setupRecyclerFeed();
		length = Utils.instaPhoto.size();
		// Empty list: sign in or fetch, with the adapter attached later by loadImageData;
		// non-empty list: show the cached photos at once.
		if (length <= 0) {
			mApp = new InstagramApp(InstaMainActivity.this, CLIENT_ID,
					CLIENT_SECRET, CALLBACKURL, false, 0L, 0L, false);
			mApp.setListener(listener);

			// With a stored token the photo URLs are fetched straight away; otherwise authorize
			// starts the sign-in. pd stays null if the activity is finishing, which the null
			// checks in onFail and loadImageData allow for.
			if (mApp.hasAccessToken()) {
				if (!isFinishing()) {
					pd = new ProgressDialog(InstaMainActivity.this);
					pd.setCancelable(false);
					pd.setMessage("Connecting to Instagram...");
					pd.show();
				}
				mApp.fetchThumeurl();
			} else {
				mApp.authorize();
			}
		} else {
			instaPhotoAdapter = new InstaPhotoGridAdapter(mContext,
					imageLoader);
			rvAlbumLList.setAdapter(instaPhotoAdapter);
		}

	}

	private void FindByID() {
		toolbarTitle = (CustomTextView) findViewById(R.id.toolbar_title);
		setHeaderText();
		ivBtnBack = (ImageButton) findViewById(R.id.ivBtnBack);
		ivBtnBack.setOnClickListener(onclickBack);
		ivBtnNext = (ImageButton) findViewById(R.id.ivBtnNext);
		ivBtnNext.setOnClickListener(onclickNext);
	}

	/**
	 * Static so the adapter can refresh the title after each tap; for example Utils.noOfPics of 3
	 * shows "Photos (3)".
	 */
	public static void setHeaderText() {
		toolbarTitle.setText("Photos (" + Utils.noOfPics + ")");
	}

	private void setupRecyclerFeed() {
		rvAlbumLList = (RecyclerView) findViewById(R.id.rvAlbumList);
		// Three columns, matching the adapter's cell height of screen width / 3, so cells come out
		// square.
		GridLayoutManager manager = new GridLayoutManager(mContext, 3);
		rvAlbumLList.setLayoutManager(manager);
	}

	@Override
	public void onBackPressed() {
		// The caller always gets RESULT_OK, even when the user leaves without pressing Next.
		setResult(RESULT_OK);
		super.onBackPressed();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (imageLoader == null)
			initImageLoader();
	}

	@Override
	protected void onStop() {
		super.onStop();
		if (imageLoader != null) {
			imageLoader.clearDiskCache();
			imageLoader.clearMemoryCache();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (imageLoader != null) {
			imageLoader.clearDiskCache();
			imageLoader.clearMemoryCache();
		}
	}

	private void initImageLoader() {
		// RGB_565 stores 2 bytes per pixel instead of 4 and drops alpha; each image fades in over
		// 400 ms.
		DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
				.cacheInMemory(true).cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new FadeInBitmapDisplayer(400)).build();
		// WeakMemoryCache lets the garbage collector reclaim cached bitmaps under memory pressure.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				getApplicationContext()).memoryCache(new WeakMemoryCache())
				.defaultDisplayImageOptions(defaultOptions).build();
		imageLoader = ImageLoader.getInstance();
		imageLoader.init(config);
	}

	private InstagramApp mApp;
	ProgressDialog pd = null;
	/**
	 * onSuccess fills the grid; onFail dismisses the connecting dialog and closes the activity
	 * without a message.
	 */
	InstagramApp.OAuthAuthenticationListener listener = new InstagramApp.OAuthAuthenticationListener() {
		@Override
		public void onSuccess() {
			new loadImageData().execute();
		}

		@Override
		public void onFail(String error) {
			if (pd != null && pd.isShowing()) {
				pd.dismiss();
			}
			finish();
		}
	};

	/**
	 * Each callback only defers to AsyncTask; no code shown here starts this task.
	 */
	class instaAuth extends AsyncTask<Void, Void, Boolean> {
		Context mContext;

		public instaAuth(Context context) {
			this.mContext = context;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			return null;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
		}
	}

	class loadImageData extends AsyncTask<Void, Void, Boolean> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Clears before refilling so a second successful sign-in does not append duplicates.
			if (Utils.instaPhoto.size() > 0)
				Utils.instaPhoto.clear();
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			// mApp.thmlist must hold at least as many entries as lowimglist, or get(i) throws;
			// index i pairs an image URL with its thumbnail.
			int imglength = mApp.lowimglist.size();
			for (int i = 0; i < imglength; i++) {
				InstaImageDetail obj = new InstaImageDetail();
				obj.ImgUrl = mApp.lowimglist.get(i);
				obj.ImgPicture = mApp.thmlist.get(i);
				// Every fetched photo starts unselected.
				obj.imgPos = -1;
				Utils.instaPhoto.add(obj);
			}
			return true;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);

			if (pd != null && pd.isShowing()) {
				pd.dismiss();
			}

			instaPhotoAdapter = new InstaPhotoGridAdapter(mContext, imageLoader);
			rvAlbumLList.setAdapter(instaPhotoAdapter);
			// Concatenating with "" turns a null user name into the text "null".
			PreferenceManager.setInstaUserName("" + mApp.getUserName());
		}
	}

	ProgressDialog selectionPd = null;

	private class getSelection extends AsyncTask<Void, Void, String> {
		AssetsDataBaseHelper db = null;

		@Override
		protected void onPreExecute() {
			// If the helper cannot be created, db stays null and selections are kept only in
			// Utils.selectImageList.
			try {
				db = new AssetsDataBaseHelper(getApplicationContext());
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		@Override
		protected String doInBackground(Void... arg0) {
			int i, j;
			// Gallery pass: each selected image gets the next indexId from PreferenceManager,
			// which is advanced by one, and keeps its own imgId and URI.
			int length = Utils.imageUri.size();

			for (i = 0; i < length; i++) {
				int len = Utils.imageUri.get(i).imgUri.size();
				for (j = 0; j < len; j++) {
					int imgPos = Utils.imageUri.get(i).imgUri.get(j).imgPos;
					if (imgPos >= 0) {
						ImageSelect selval = new ImageSelect();
						selval.indexId = PreferenceManager.getIndexId();
						PreferenceManager.setIndexId(selval.indexId + 1);
						selval.imgId = Utils.imageUri.get(i).imgUri.get(j).imgId;
						selval.imgUri = Utils.imageUri.get(i).imgUri.get(j).imgUri
								.toString();
						selval.cropIndex = -1;
						selval.isFb = false;
						selval.imgPos = imgPos;
						selval.isDropBox = false;
						if (db != null)
							db.addImageDetail(selval);
						Utils.selectImageList.add(selval);
					}
				}
			}

			// Album pass: entries get imgId -1 and isFb true, their imgPos is reset to -1 after
			// copying, and each album's count is set to 0.
			int lengthfb = Utils.albumimage.size();
			for (i = 0; i < lengthfb; i++) {
				int len = Utils.albumimage.get(i).imageData.size();
				for (j = 0; j < len; j++) {
					int imgPos = Utils.albumimage.get(i).imageData.get(j).imgPos;
					if (imgPos >= 0) {
						ImageSelect selval = new ImageSelect();
						selval.indexId = PreferenceManager.getIndexId();
						PreferenceManager.setIndexId(selval.indexId + 1);
						selval.imgId = -1;

						selval.imgUri = Utils.albumimage.get(i).imageData
								.get(j).ImgUrl.toString();
						selval.cropIndex = -1;
						selval.isFb = true;
						selval.imgPos = imgPos;
						selval.isDropBox = false;
						Utils.albumimage.get(i).imageData.get(j).imgPos = -1;
						if (db != null)
							db.addImageDetail(selval);
						Utils.selectImageList.add(selval);
					}
				}
				Utils.albumimage.get(i).count = 0;
			}

			// ========= Instagram ======

			int instalength = Utils.instaPhoto.size();
			// Instagram pass: built like the album entries, and each copied photo's imgPos is
			// reset to -1 so the grid shows it unselected next time.
			for (j = 0; j < instalength; j++) {
				int imgPos = Utils.instaPhoto.get(j).imgPos;
				if (imgPos >= 0) {
					ImageSelect selval = new ImageSelect();
					selval.indexId = PreferenceManager.getIndexId();
					PreferenceManager.setIndexId(selval.indexId + 1);
					selval.imgId = -1;

					selval.imgUri = Utils.instaPhoto.get(j).ImgUrl;
					selval.cropIndex = -1;
					selval.isFb = true;
					selval.imgPos = imgPos;
					selval.isDropBox = false;
					Utils.instaPhoto.get(j).imgPos = -1;
					if (db != null)
						db.addImageDetail(selval);
					Utils.selectImageList.add(selval);
				}
			}

			// ======Drop Box ========
			int droplength = Utils.dropPhoto.size();
			// Dropbox pass: imgPos is not reset here, but onPostExecute clears Utils.dropPhoto
			// whenever the selection list is non-empty.
			for (j = 0; j < droplength; j++) {
				int imgPos = Utils.dropPhoto.get(j).imgPos;
				if (imgPos >= 0) {
					ImageSelect selval = new ImageSelect();
					selval.indexId = PreferenceManager.getIndexId();
					PreferenceManager.setIndexId(selval.indexId + 1);
					selval.imgId = -1;

					selval.imgUri = Utils.dropPhoto.get(j).ImgUrl;
					selval.cropIndex = -1;
					selval.isFb = false;
					selval.imgPos = imgPos;
					selval.isDropBox = true;
					if (db != null)
						db.addImageDetail(selval);
					Utils.selectImageList.add(selval);
				}
			}

			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			// Tests the whole selection list, so entries already present from before also count;
			// the source lists are cleared only on this branch.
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

				new removenullObject().execute();
			} else {
				Toast.makeText(mContext, "Select At Least One Image", 0).show();
				if (selectionPd != null && selectionPd.isShowing())
					selectionPd.dismiss();
			}
		}
	}

	/**
	 * Orders the collected selections by imgPos, the tap order stored from the shared counter; for
	 * example imgPos 7, 3, 5 becomes 3, 5, 7.
	 */
	class removenullObject extends AsyncTask<Void, Void, String> {

		@Override
		protected String doInBackground(Void... arg0) {
			Comparator<ImageSelect> listComparator = new Comparator<ImageSelect>() {
				@Override
				public int compare(ImageSelect s1, ImageSelect s2) {
					return Integer.valueOf(s1.getImgPos()).compareTo(
							Integer.valueOf(s2.getImgPos()));
				}
			};
			Collections.sort(Utils.selectImageList, listComparator);
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);

			if (selectionPd.isShowing()) {
				selectionPd.dismiss();
			}

			Intent in = new Intent(InstaMainActivity.this,
					SelectImageActivity.class);
			in.putExtra("instaidx", instaidx);
			// NEW_TASK with CLEAR_TASK removes every activity in the task, so Back from
			// SelectImageActivity does not return here.
			in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			startActivity(in);
			finish();
		}
	}
}
