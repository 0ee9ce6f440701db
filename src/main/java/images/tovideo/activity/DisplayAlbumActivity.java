/*
 * Shows the photos of one album bucket, an index into Utils.imageUri, in a two-page ViewPager: the
 * first page is labelled with the stored image mode, the second "ALL", and tab colors and
 * underlines follow both tab taps and swipes. Selection state lives in shared Utils lists as
 * imgPos values, where zero or more marks a picked image. Next runs getSelection, which copies
 * every pick from the gallery, Facebook, Insta and Dropbox lists into AssetsDataBaseHelper and
 * Utils.selectImageList. removenullObject then sorts that list by imgPos and opens
 * SelectImageActivity. Back instead recounts the bucket's picks and returns RESULT_OK.
 */
package images.tovideo.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import androidx.viewpager.widget.ViewPager;
import androidx.appcompat.app.AppCompatActivity;
import android.view.View;
import android.view.ViewStub;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.sydevo.tovideo.dbhelper.AssetsDataBaseHelper;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.video.maker.R;

import images.tovideo.fragment.ViewPagerDisplayPhotoAdapter;
import images.tovideo.object.ImageSelect;
import images.tovideo.utils.PreferenceManager;
import images.tovideo.utils.Utils;
import images.tovideo.view.CustomTextView;

import java.io.IOException;
import java.util.Collections;
import java.util.Comparator;

public class DisplayAlbumActivity extends AppCompatActivity {

	/**
	 * Static so setHeaderText can be called without an instance; onDestroy nulls it only when it
	 * still points at this activity's own view, so a newer instance's title is kept.
	 */
	static CustomTextView toolbarTitle;
	ImageButton ivBtnBack, ivBtnNext;
	/**
	 * Position in Utils.imageUri, read from the "bucketid" extra with 0 as default.
	 */
	int bucketid;
	LinearLayout llParentView;

	// ////// ViewPager

	ImageLoader imageLoader;
	/**
	 * Two pages: the mode-limited one and the "ALL" one.
	 */
	int Numboftabs = 2;
	ViewPagerDisplayPhotoAdapter adapter;
	ViewPager pager;
	Context mContext;
	TextView tvTabFirst, tvTabSecond;
	View viewFirst, viewSecond;
	private static final int ANIM_DURATION_ACTIVITY = 300;

	/**
	 * Read from the launching intent and passed on unchanged to SelectImageActivity.
	 */
	int instaidx = 0;

	@Override
	public void onStart() {
		super.onStart();
		EasyTracker.getInstance(this).activityStart(this);
	}

	@Override
	public void onStop() {
		super.onStop();
		EasyTracker.getInstance(this).activityStop(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.activity_display_album);
		mContext = DisplayAlbumActivity.this;

		// *** Ad Start
		AdView adView = (AdView) this.findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);

		// *** Ad Ended

		Intent intent = getIntent();
		bucketid = intent.getIntExtra("bucketid", 0);

		instaidx = intent.getIntExtra("instaidx", 0);
		llParentView = (LinearLayout) findViewById(R.id.llParentView);
		// Starts the root layout one screen width to the left and slides it back to 0 over 300 ms,
		// after a 300 ms delay.
		startIntroAnimation();

		FindBYID();

		// Must run before setViewPager, because the adapter receives the imageLoader reference
		// when it is built.
		initImageLoader();

		// Mode Check
		String selectstr = "" + PreferenceManager.getImageMode();
		// The "" prefix turns a null mode into the text "null", which, like any unknown value,
		// gets the landscape label.
		if (selectstr.equals("square"))
			tvTabFirst.setText("ONLY SQUARE");
		else if (selectstr.equals("portrait"))
			tvTabFirst.setText("ONLY PORTRAIT");
		else
			tvTabFirst.setText("ONLY LANDSCAPE");

		tvTabSecond.setText("ALL");

		setViewPager();

		// The swipe tutorial overlay appears only while the counter is 0; its OK button, or
		// leaving through back, sets it to 1 so it is not shown again.
		if (PreferenceManager.getShowCaseCounter() == 0) {

			ViewStub vs = (ViewStub) findViewById(R.id.stub_import);
			vs.inflate();

			final ImageView ivHand = (ImageView) findViewById(R.id.ivHand);
			final ImageView ivSwipe = (ImageView) findViewById(R.id.ivSwipe);
			final ImageView ivUnderline = (ImageView) findViewById(R.id.vStubUnderline);
			final Animation animationSlide = AnimationUtils.loadAnimation(this,
					R.anim.slide_right_toleft);
			// Grows the X scale from 0 to full over 2 s, pivoting on the left edge and vertical
			// center, so the underline draws from left to right.
			final ScaleAnimation animRight = new ScaleAnimation(0f, 1f, 1f, 1f,
					Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF,
					0.5f);

			animRight.setDuration(2000);

			ivHand.setAnimation(animationSlide);
			ivUnderline.setAnimation(animRight);

			// Same growth as animRight, but pivoting at 70% of the view's width.
			final ScaleAnimation animLeft = new ScaleAnimation(0f, 1f, 1f, 1f,
					Animation.RELATIVE_TO_SELF, .7f, Animation.RELATIVE_TO_SELF,
					0.5f);

			animLeft.setDuration(2000);
			animLeft.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				// When animLeft ends, all three restart with a 2 s start offset; animLeft keeps
				// this listener, so the loop repeats with a 2 s pause each round until the panel
				// is hidden.
				@Override
				public void onAnimationEnd(Animation animation) {
					animLeft.setStartOffset(2000);
					animationSlide.setStartOffset(2000);
					animRight.setStartOffset(2000);
					ivSwipe.startAnimation(animLeft);
					ivHand.startAnimation(animationSlide);
					ivUnderline.startAnimation(animRight);
				}
			});
			ivSwipe.setAnimation(animLeft);

			ImageButton ivBtnOk = (ImageButton) findViewById(R.id.ivBtnOk);
			ivBtnOk.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					findViewById(R.id.panel_import)
							.setVisibility(View.GONE);
					PreferenceManager.setShowCaseCounter(1);
				}
			});

		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		try {
			// Throws if the bucket list has been cleared meanwhile
			String uid = Utils.imageUri.get(bucketid).bucketid;

			// Rebuilds the loader if it is missing, after the probe above finds the bucket still
			// present.
			if (imageLoader == null)
				initImageLoader();

		} catch (Exception e) {
			// Any exception restarts AlbumListActivity with CLEAR_TOP and NEW_TASK and finishes
			// this screen, so coming back after the lists were emptied never shows a stale bucket.
			Intent in = new Intent(mContext, AlbumListActivity.class);
			in.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
					| Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(in);
			finish();
		}
	}

	private void FindBYID() {

		toolbarTitle = (CustomTextView) findViewById(R.id.toolbar_title);
		setHeaderText();
		ivBtnBack = (ImageButton) findViewById(R.id.ivBtnBack);
		ivBtnBack.setOnClickListener(onclickBack);

		ivBtnNext = (ImageButton) findViewById(R.id.ivBtnNext);
		ivBtnNext.setOnClickListener(onclickNext);

		tvTabFirst = (TextView) findViewById(R.id.tvTabFirst);
		tvTabFirst.setOnClickListener(onclickFirstTab);

		tvTabSecond = (TextView) findViewById(R.id.tvTabSecond);
		tvTabSecond.setOnClickListener(onclickSecondTab);

		viewFirst = findViewById(R.id.vFirstUnderline);
		viewSecond = findViewById(R.id.vSecondUnderline);

	}

	/**
	 * Shows the shared Utils.noOfPics count; does nothing while no title view is registered.
	 */
	public static void setHeaderText() {

		if (toolbarTitle != null)
			toolbarTitle.setText("Photos (" + Utils.noOfPics + ")");

	}

	View.OnClickListener onclickBack = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			BackPressed();

		}
	};

	/**
	 * Blocks double taps on Next: set false once selection starts, and set true again only when
	 * nothing was selected; on success the activity finishes instead.
	 */
	Boolean isNext = true;
	View.OnClickListener onclickNext = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (isNext) {
				pdSelection = new ProgressDialog(mContext,
						R.style.AppDialogTheme);
				pdSelection.setMessage("Preparing...");
				pdSelection.setCancelable(false);
				pdSelection.show();
				new getSelection().execute();

				isNext = false;
			}
		}
	};
	View.OnClickListener onclickFirstTab = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			setTabSelection();

			tvTabFirst.setTextColor(getResources().getColor(
					R.color.primary_color));
			viewFirst.setVisibility(View.VISIBLE);
			pager.setCurrentItem(0);

		}
	};
	View.OnClickListener onclickSecondTab = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			setTabSelection();

			tvTabSecond.setTextColor(getResources().getColor(
					R.color.primary_color));
			viewSecond.setVisibility(View.VISIBLE);
			pager.setCurrentItem(1);

		}
	};

	/**
	 * Clears the highlight on both tabs; each caller then highlights one, so tab taps and swipes
	 * leave the same look.
	 */
	private void setTabSelection() {
		tvTabFirst.setTextColor(getResources().getColor(R.color.black));
		viewFirst.setVisibility(View.INVISIBLE);

		tvTabSecond.setTextColor(getResources().getColor(R.color.black));
		viewSecond.setVisibility(View.INVISIBLE);

	}

	// ///////// Viewpager
	private void setViewPager() {
		pager = (ViewPager) findViewById(R.id.viewpager);

		adapter = new ViewPagerDisplayPhotoAdapter(getSupportFragmentManager(),
				Numboftabs, this, imageLoader, bucketid);
		pager.setAdapter(adapter);
		pager.setCurrentItem(0);
		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				setTabSelection();
				if (position == 0) {
					tvTabFirst.setTextColor(getResources().getColor(
							R.color.primary_color));
					viewFirst.setVisibility(View.VISIBLE);
					// On each page change the adapter is asked to refresh, so the page now in view
					// is rebuilt from the current shared lists.
					adapter.notifyDataSetChanged();
				} else if (position == 1) {
					tvTabSecond.setTextColor(getResources().getColor(
							R.color.primary_color));
					viewSecond.setVisibility(View.VISIBLE);
					adapter.notifyDataSetChanged();
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});

	}

	private void BackPressed() {
		if (PreferenceManager.getShowCaseCounter() == 0) {
			PreferenceManager.setShowCaseCounter(1);
		}
		// Counts this bucket's picks: each image with imgPos of zero or more counts once, so
		// imgPos values 2, -1, 0 give 2, which is stored back on the bucket before returning.
		int cnt = 0;

		int length = Utils.imageUri.get(bucketid).imgUri.size();

		for (int i = 0; i < length; i++) {
			int tempidx = Utils.imageUri.get(bucketid).imgUri.get(i).imgPos;

			if (tempidx >= 0) {
				cnt++;
			}

		}

		Utils.imageUri.get(bucketid).count = cnt;

		// The loader is the library-wide singleton set up in initImageLoader, so its caches are
		// emptied on the way out.
		if (imageLoader != null) {
			imageLoader.clearDiskCache();
			imageLoader.clearMemoryCache();
		}

		setResult(Activity.RESULT_OK);
		finish();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		if (toolbarTitle == findViewById(R.id.toolbar_title))
			toolbarTitle = null;

		if (imageLoader != null) {
			imageLoader.clearDiskCache();
			imageLoader.clearMemoryCache();
			imageLoader = null;
		}

	}

	@Override
	public void onBackPressed() {
		BackPressed();
	}

	private void startIntroAnimation() {
		// Slide distance for the intro animation in startIntroAnimation.
		int actionbarSize = Utils.getScreenWidth();
		llParentView.setTranslationX(-actionbarSize);
		llParentView.animate().translationX(0)
				.setDuration(ANIM_DURATION_ACTIVITY).setStartDelay(300);
	}

	// *****UniversalImageLoader Method Start *********//

	private void initImageLoader() {
		// This configuration tuning is custom. You can tune every option, you
		// may tune some of them,
		// or you can create default configuration by
		// ImageLoaderConfiguration.createDefault(this);
		// method.
		DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
				.cacheInMemory(true).cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new FadeInBitmapDisplayer(400)).build();

		// RGB_565 stores 2 bytes per pixel instead of 4 for ARGB_8888, the weak memory cache lets
		// the garbage collector reclaim bitmaps, and images fade in over 400 ms.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				getApplicationContext()).memoryCache(new WeakMemoryCache())
				.defaultDisplayImageOptions(defaultOptions).build();
		imageLoader = ImageLoader.getInstance();
		imageLoader.init(config);
	}

	// ****UniversalImageLoader Method End ******//

	// ///////// GetSelection from All List
	ProgressDialog pdSelection = null;

	/**
	 * onPreExecute runs on the UI thread, opening the database and deleting all previous rows so
	 * they hold only this selection; doInBackground then fills it from the four sources in turn,
	 * and onPostExecute runs on the UI thread.
	 */
	private class getSelection extends AsyncTask<Void, Void, String> {
		AssetsDataBaseHelper db = null;

		@Override
		protected void onPreExecute() {
			try {
				db = new AssetsDataBaseHelper(mContext);
				db.deleteAll();
			} catch (IOException e) {
				e.printStackTrace();

			}
		}

		@Override
		protected String doInBackground(Void... arg0) {

			try {
				int length = Utils.imageUri.size();

				for (int i = 0; i < length; i++) {

					int len = Utils.imageUri.get(i).imgUri.size();
					for (int j = 0; j < len; j++) {

						int temppos = Utils.imageUri.get(i).imgUri.get(j).imgPos;

						// An imgPos of zero or more marks a pick and is also kept as the item's
						// place in the final order.
						if (temppos >= 0) {

							ImageSelect selval = new ImageSelect();
						
							// Each pick takes the next stored index id and advances it, so ids
							// keep rising across runs: a stored 5 with three picks gives ids 5, 6
							// and 7 and leaves 8.
							int idx=PreferenceManager.getIndexId();
							selval.indexId = idx;
							PreferenceManager.setIndexId(idx+1);

							selval.imgId = Utils.imageUri.get(i).imgUri.get(j).imgId;
							selval.imgUri = Utils.imageUri.get(i).imgUri
									.get(j).imgUri.toString();
							selval.cropIndex = -1;
							selval.isFb = false;
							selval.imgPos = temppos;
							selval.isDropBox = false;
							db.addImageDetail(selval);
							Utils.selectImageList.add(selval);

						}

					}

				}

				// **********************//
				// Facebook SelectedList
				// *********************//
				int lenfb = Utils.albumimage.size();

				// Facebook picks are copied with isFb true, then their source imgPos is reset to
				// -1 and their album count to 0, so these lists come back unselected.
				for (int i = 0; i < lenfb; i++) {
					int len = Utils.albumimage.get(i).imageData.size();
					for (int j = 0; j < len; j++) {
						int temppos = Utils.albumimage.get(i).imageData.get(j).imgPos;
						if (temppos >= 0) {
							ImageSelect selval = new ImageSelect();
							int idx=PreferenceManager.getIndexId();
							selval.indexId = idx;
							PreferenceManager.setIndexId(idx+1);

							selval.imgId = -1;
							selval.imgUri = Utils.albumimage.get(i).imageData
									.get(j).ImgUrl.toString();
							selval.cropIndex = -1;
							selval.isFb = true;
							selval.imgPos = temppos;
							selval.isDropBox = false;
							db.addImageDetail(selval);
							Utils.selectImageList.add(selval);
							Utils.albumimage.get(i).imageData.get(j).imgPos = -1;
							Utils.albumimage.get(i).count = 0;
						}
					}

				}

				// *********************//
				// Insta SelectedList
				// *********************//
				int instalen = Utils.instaPhoto.size();
				// Insta picks are also stored with isFb true and isDropBox false; their source
				// imgPos is reset to -1 after copying.
				for (int j = 0; j < instalen; j++) {
					int temppos = Utils.instaPhoto
							.get(j).imgPos;
					if (temppos >= 0) {
						ImageSelect selval = new ImageSelect();
						int idx=PreferenceManager.getIndexId();
						selval.indexId = idx;
						PreferenceManager.setIndexId(idx+1);

						selval.imgId = -1;
						selval.imgUri = Utils.instaPhoto.get(j).ImgUrl;
						selval.cropIndex = -1;
						selval.isFb = true;
						selval.imgPos = temppos;
						selval.isDropBox = false;
						Utils.instaPhoto.get(j).imgPos = -1;
						db.addImageDetail(selval);
						Utils.selectImageList.add(selval);
					}
				}

				// *******************************//
				// Dropbox Selected List
				// *******************************//
				int droplength = Utils.dropPhoto.size();

				// Dropbox picks are marked with isDropBox true; their source entries are not reset
				// here, because onPostExecute clears the whole Dropbox list.
				for (int j = 0; j < droplength; j++) {
					int temppos = Utils.dropPhoto
							.get(j).imgPos;
					if (temppos >= 0) {
						ImageSelect selval = new ImageSelect();
						int idx=PreferenceManager.getIndexId();
						selval.indexId = idx;
						PreferenceManager.setIndexId(idx+1);

						selval.imgId = -1;
						selval.imgUri = Utils.dropPhoto
								.get(j).ImgUrl;
						selval.cropIndex = -1;
						selval.isFb = false;
						selval.imgPos = temppos;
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
		protected void onPostExecute(String result) {
			// With at least one pick, the gallery, Dropbox, arrlink and arraySelList lists are
			// emptied, the database is closed and sorting starts, while the progress dialog stays
			// up; otherwise the dialog closes, a toast asks for an image and Next is enabled
			// again.
			if (Utils.selectImageList.size() > 0) {

				if (Utils.imageUri.size() > 0)
					Utils.imageUri.clear();

				if (Utils.dropPhoto.size() > 0)
					Utils.dropPhoto.clear();

				if (Utils.arrlink.size() > 0)
					Utils.arrlink.clear();

				if (Utils.arraySelList.size() > 0)
					Utils.arraySelList.clear();

				if (db != null)
					db.close();

				new removenullObject().execute();

			} else {
				if (pdSelection != null && pdSelection.isShowing())
					pdSelection.dismiss();

				if (db != null)
					db.close();

				Toast.makeText(mContext, "Select At Least One Image",
						Toast.LENGTH_SHORT).show();
				isNext = true;
			}

		}

	}

	class removenullObject extends AsyncTask<Void, Void, String> {

		@Override
		protected String doInBackground(Void... params) {
			// Orders picks by ascending imgPos, so picks at 3, 0 and 1 end up as 0, 1, 3 whatever
			// their source; Collections.sort is stable, so equal values keep gallery, Facebook,
			// Insta, Dropbox order.
			final Comparator<ImageSelect> listComparator = new Comparator<ImageSelect>() {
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

			if (pdSelection != null && pdSelection.isShowing())
				pdSelection.dismiss();

			// Opens SelectImageActivity with CLEAR_TOP and NEW_TASK and finishes this screen.
			Intent intent = new Intent(DisplayAlbumActivity.this,
					SelectImageActivity.class);
			intent.putExtra("instaidx", instaidx);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
					| Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
			finish();

		}

	}

}
