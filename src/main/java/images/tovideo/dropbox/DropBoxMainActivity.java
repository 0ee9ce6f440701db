/*
 * Lets the user browse a Dropbox account folder by folder in a three-column grid, pick image
 * files, and pass the picks on to the image selection screen. onCreate builds a session from a
 * stored OAuth2 token or starts a fresh sign-in. onResume completes sign-in and starts LoadFiles,
 * which fetches the listing of FILE_DIR in the background and binds it to DropboxPhotoGridAdapter.
 * Picks live in shared lists on Utils (arrlink, arraySelList, selectImageList) that the adapter,
 * these tasks and other screens all read and write. Next runs removeUnNecessaryData and then
 * ImageDownloader; the public callexit either returns a count or runs getSelection and then
 * removenullObject, which opens SelectImageActivity.
 */
package images.tovideo.dropbox;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.appcompat.widget.Toolbar;
import android.view.View;
import android.widget.ImageButton;
import android.widget.Toast;

import com.dropbox.client2.DropboxAPI;
import com.dropbox.client2.android.AndroidAuthSession;
import com.dropbox.client2.exception.DropboxException;
import com.dropbox.client2.session.AppKeyPair;
import com.dropbox.client2.session.Session;
import com.sydevo.tovideo.dbhelper.AssetsDataBaseHelper;
import com.video.maker.R;

import images.tovideo.activity.SelectImageActivity;
import images.tovideo.object.ImageSelect;
import images.tovideo.utils.PreferenceManager;
import images.tovideo.utils.Utils;
import images.tovideo.view.CustomTextView;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class DropBoxMainActivity extends Activity {
	Context mContext;

	// Boolean Declarations
	private boolean mLoggedIn;

	// Views Declarations
	// RecycleView
	RecyclerView rvAlbumLList;
	/**
	 * Static so the adapter can refresh the header through the static setHeaderText without
	 * holding a reference to the activity.
	 */
	static CustomTextView toolbarTitle;

	// Custom Adapter
	DropboxPhotoGridAdapter dropboxPhotoAdapter;

	// Static Declarations
	// Dropbox Keys Start
	final static private String APP_KEY = "YOUR_DROPBOX_APP_KEY";
	final static private String APP_SECRET = "YOUR_DROPBOX_APP_SECRET";

	final static private Session.AccessType ACCESS_TYPE = Session.AccessType.DROPBOX;

	/**
	 * Static and replaced on every onCreate; LoadFiles, accountInfo and ImageDownloader all go
	 * through this one instance.
	 */
	static DropboxAPI<AndroidAuthSession> mDBApi;

	static Bitmap thumbnails[];
	static boolean thumbnailsselection[];
	static String Iname[];
	static String mfnames[];

	static int act = 1;
	/**
	 * Current Dropbox folder, always ending in "/". It is static and shared with the adapter, and
	 * onCreate does not reset it, so a new instance in the same process opens in the last folder
	 * shown.
	 */
	static String FILE_DIR = "/";
	static int f_count = 0;
	/**
	 * Counts onResume calls since onCreate, so onResume can tell the first resume from the resume
	 * that follows the sign-in screen.
	 */
	static int ok = 0;

	String[] split;
	ArrayList<FilesDetail> arrayList;

	Toolbar mToolbar;

	ImageButton ivBtnBack, ivBtnNext;

	// Lifecycle Methods

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_album_list);

		mContext = this;
		// Not used here except to be forwarded to SelectImageActivity by removenullObject.
		instaidx = getIntent().getIntExtra("instaidx", 0);
		FindByID();

		ok = 0;
		arrayList = new ArrayList<FilesDetail>();
		// Initialisation of DROPBOX
		AppKeyPair appKeys = new AppKeyPair(APP_KEY, APP_SECRET);
		AndroidAuthSession session = new AndroidAuthSession(appKeys, ACCESS_TYPE);
		mDBApi = new DropboxAPI<AndroidAuthSession>(session);

		// mLoggedIn is still false on a fresh instance, so this always runs: a saved token is
		// reused, or else the Dropbox sign-in flow opens and the result is picked up in onResume.
		if (!mLoggedIn) {
			if (PreferenceManager.getAuth()) {
				session.setOAuth2AccessToken(PreferenceManager.getDropAuthToken());
			} else {
				mDBApi.getSession().startOAuth2Authentication(DropBoxMainActivity.this);
			}
		}

		// Initialisation of other views

		setupRecyclerFeed();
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
	 * Shows the running total of picked pictures held in Utils.noOfPics; the adapter calls this
	 * after every pick or unpick.
	 */
	public static void setHeaderText() {
		toolbarTitle.setText("Photos" + " (" + Utils.noOfPics + ")");
	}

	private void setupRecyclerFeed() {
		rvAlbumLList = (RecyclerView) findViewById(R.id.rvAlbumList);
		GridLayoutManager manager = new GridLayoutManager(mContext, 3);
		rvAlbumLList.setLayoutManager(manager);
	}

	private void checkLoggedIn(boolean loggedIn) {
		this.mLoggedIn = loggedIn;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Example with a fresh sign-in: the first resume gives ok=1, the session is not linked
		// yet, so nothing loads. Back from the sign-in screen, ok=2, authentication succeeds, the
		// listing loads, and the ok>=2 check passes because the session is now linked. Later
		// resumes (ok>2) do not reload.
		ok++;
		if (mDBApi.getSession().authenticationSuccessful()) {
			try {
				// MANDATORY call to complete auth.
				// Sets the access token on the session
				mDBApi.getSession().finishAuthentication();

				// The token is saved so the next onCreate can skip the sign-in flow through
				// PreferenceManager.getAuth.
				String accessToken = mDBApi.getSession().getOAuth2AccessToken();
				PreferenceManager.setDropAuthToken(accessToken);
				PreferenceManager.setAuth(true);

				// Fetches the account's display name in the background and stores it in
				// preferences.
				new accountInfo().execute();

			} catch (IllegalStateException e) {
				Toast.makeText(DropBoxMainActivity.this, "Authentication Error", Toast.LENGTH_SHORT).show();
				finish();
			}
		}
		// Clearing first matters because LoadFiles only appends to arrayList.
		if (ok <= 2) {
			checkLoggedIn(mDBApi.getSession().isLinked());
			if (arrayList.size() > 0) {
				arrayList.clear();
			}
			if (mDBApi.getSession().isLinked()) {
				new LoadFiles().execute();
			}
		}
		// From the second resume on, an unlinked session means sign-in was abandoned or failed, so
		// the screen closes.
		if (ok >= 2 && !mDBApi.getSession().isLinked()) {
			Toast.makeText(DropBoxMainActivity.this, "Authentication Error", Toast.LENGTH_SHORT).show();
			finish();
		}
	}

	/**
	 * Called by the adapter after it has set FILE_DIR to a tapped folder; clearing drops the
	 * previous folder's entries before the new listing is appended.
	 */
	public void functionToRun() {
		arrayList.clear();
		new LoadFiles().execute();
	}

	@Override
	public void onBackPressed() {
		// Goes up one folder. Example: "/A/B/" splits to ["", "A", "B"] (trailing empty strings
		// are dropped), and the loop keeps indexes 1 to length-2, rebuilding "/A/".
		if (!FILE_DIR.equalsIgnoreCase("/")) {
			split = FILE_DIR.split("/");
			FILE_DIR = "/";
			for (int j = 1; j < split.length - 1; j++) {
				FILE_DIR += split[j] + "/";
			}
			arrayList.clear();
			new LoadFiles().execute();
		} else {
			// At the root with picks, the picks are still downloaded, but isNext=false makes
			// callexit return the count to the caller instead of opening the selection screen.
			if (Utils.arrlink.size() > 0) {
				isNext = false;
				callDownloader();
			} else {
				Intent intent = new Intent();
				intent.putExtra("count", Utils.arrlink.size());
				// -1 is Activity.RESULT_OK; count is 0 on this branch.
				setResult(-1, intent);
				finish();
			}
		}
	}

	// Button Click Listeners
	View.OnClickListener onclickBack = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			onBackPressed();
		}
	};

	/**
	 * Chooses what callexit does after the download: true opens the selection screen, false
	 * returns a result to the caller.
	 */
	boolean isNext = false;

	int instaidx = 0;

	View.OnClickListener onclickNext = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			isNext = true;
			callDownloader();
		}
	};

	/**
	 * Pruning of arraySelList must finish before ImageDownloader starts, so the download is
	 * chained from removeUnNecessaryData.onPostExecute.
	 */
	void callDownloader() {
		new removeUnNecessaryData().execute();
	}

	// * Custom Async Tasks *

	// Class to load the files from the directory CALLED ON EVERY TIME WHERE THE
	// NEED TO GET THE FILE HAS ARISEN
	ProgressDialog pd = null;

	/**
	 * Appends the entries of FILE_DIR to arrayList while a modal dialog is shown, then binds a new
	 * adapter, or closes the activity on any failure.
	 */
	class LoadFiles extends AsyncTask<Void, Void, Boolean> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pd = new ProgressDialog(mContext, R.style.AppDialogTheme);
			pd.setMessage("Opening Directory");
			pd.setCancelable(false);
			pd.show();
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			try {
				// Lists at most 1000 children of FILE_DIR with their contents.
				DropboxAPI.Entry dirent = mDBApi.metadata(FILE_DIR, 1000, null, true, null);
				int i = 0;
				List<DropboxAPI.Entry> contents = dirent.contents;
				for (DropboxAPI.Entry ent : dirent.contents) {
					DropboxAPI.Entry e = contents.get(i);
					// Folders get the stock folder icon and keep their name for the cell caption.
					if ((String.valueOf(e.isDir)).equalsIgnoreCase("true")) {
						arrayList.add(new FilesDetail(e.fileName(), BitmapFactory.decodeResource(getResources(), R.drawable.foldericon), ent.path, true));
					} else {
						// Files with no server-side thumbnail are left out of the grid entirely;
						// files that are kept get an empty name.
						if (ent.thumbExists) {
							String cachePath = getCacheDir().getAbsolutePath() + "/" + e.fileName();
							// Brings the thumbnail
							FileOutputStream mFos = new FileOutputStream(cachePath);
							try {
								mDBApi.getThumbnail(ent.path, mFos, DropboxAPI.ThumbSize.ICON_128x128, DropboxAPI.ThumbFormat.JPEG, null);
							} finally {
								mFos.close();
							}
							// Draws the downloaded thumbnail into a bitmap
							Drawable mDrawable = Drawable.createFromPath(cachePath);
							// The downloaded icon is drawn into a fixed 128x128 bitmap whatever
							// its own size.
							Bitmap bitmap = Bitmap.createBitmap(128, 128, Bitmap.Config.ARGB_8888);
							Canvas canvas = new Canvas(bitmap);
							mDrawable.setBounds(0, 0, 128, 128);
							mDrawable.draw(canvas);
							arrayList.add(new FilesDetail("", bitmap, ent.path, false));
						}
					}
					i++;
				}
			} catch (Exception e) {
				e.printStackTrace();
				// Toasts must be shown on the UI thread, so the message is posted from the
				// background thread.
				runOnUiThread(() -> Toast.makeText(DropBoxMainActivity.this, "Authentication Error", Toast.LENGTH_SHORT).show());
				return false;
			}
			return true;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);

			if (pd != null && pd.isShowing()) {
				pd.dismiss();
			}
			if (result) {
				// The adapter copies arrayList, so later clears of arrayList do not change the
				// grid until a new adapter is set.
				dropboxPhotoAdapter = new DropboxPhotoGridAdapter(mContext, arrayList);
				rvAlbumLList.setAdapter(dropboxPhotoAdapter);
			} else {
				finish();
			}
		}
	}

	/**
	 * A failure leaves strName empty, and the empty name is still saved.
	 */
	class accountInfo extends AsyncTask<Void, Void, Boolean> {
		String strName = "";

		@Override
		protected Boolean doInBackground(Void... params) {
			try {
				strName += "" + mDBApi.accountInfo().displayName.toString();
			} catch (DropboxException e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			PreferenceManager.setDropboxUserName(strName);
		}
	}

	ProgressDialog selectionPd = null;

	/**
	 * Drops entries from arraySelList whose path was unpicked; the adapter removes unpicks from
	 * arrlink only, so this keeps the two lists in step.
	 */
	class removeUnNecessaryData extends AsyncTask<Void, Void, Boolean> {

		@Override
		protected Boolean doInBackground(Void... params) {
			for (int i = 0; i < Utils.arraySelList.size(); i++)
				if (!Utils.arrlink.contains(Utils.arraySelList.get(i).imgUri)) {
					Utils.arraySelList.remove(i);
					// Stay on this index, the next item has moved into it
					i--;
				}
			return null;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			// Shares the static Dropbox session with the downloader.
			ImageDownloader idlf = new ImageDownloader(DropBoxMainActivity.this, mDBApi);
			idlf.execute();
		}
	}

	/**
	 * With isNext, the picks from every source are gathered into the database and
	 * Utils.selectImageList; otherwise the count of Dropbox picks goes back as RESULT_OK.
	 */
	public void callexit() {
		if (isNext) {

			selectionPd = new ProgressDialog(mContext, R.style.AppDialogTheme);
			selectionPd.setMessage("Preparing...");
			selectionPd.setCancelable(false);
			selectionPd.show();
			new getSelection().execute();
		} else {
			Intent intent = new Intent();
			intent.putExtra("count", Utils.arrlink.size());
			setResult(-1, intent);
			finish();
		}
	}

	// Async class to collect the selected images from every source into the
	// selection list and the database for the image selection activity
	private class getSelection extends AsyncTask<Void, Void, String> {

		/**
		 * Opened before doInBackground runs; every gathered image is written through it.
		 */
		AssetsDataBaseHelper db = null;

		@Override
		protected void onPreExecute() {
			try {
				db = new AssetsDataBaseHelper(getApplicationContext());
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		@Override
		protected String doInBackground(Void... arg0) {
			// Gallery images: each one with imgPos >= 0 counts as picked and keeps its own imgId.
			int length = Utils.imageUri.size();
			for (int i = 0; i < length; i++) {

				int len = Utils.imageUri.get(i).imgUri.size();
				for (int j = 0; j < len; j++) {

					int imgPos = Utils.imageUri.get(i).imgUri.get(j).imgPos;
					if (imgPos >= 0) {
						ImageSelect selval = new ImageSelect();
						// indexId comes from a persistent counter that is bumped once per gathered
						// image, so ids keep rising across runs.
						int index = PreferenceManager.getIndexId();
						selval.indexId = index;
						PreferenceManager.setIndexId(index + 1);
						selval.imgId = Utils.imageUri.get(i).imgUri.get(j).imgId;
						selval.imgUri = (Utils.imageUri.get(i).imgUri.get(j).imgUri).toString();
						selval.cropIndex = -1;
						selval.isFb = false;
						selval.imgPos = imgPos;
						selval.isDropBox = false;
						db.addImageDetail(selval);
						Utils.selectImageList.add(selval);
					}

				}
			}

			// Album images are saved with isFb true and no imgId.
			int lengthfb = Utils.albumimage.size();
			for (int i = 0; i < lengthfb; i++) {
				int len = Utils.albumimage.get(i).imageData.size();
				for (int j = 0; j < len; j++) {

					int imgPos = Utils.albumimage.get(i).imageData.get(j).imgPos;
					if (imgPos >= 0) {
						ImageSelect selval = new ImageSelect();
						int index = PreferenceManager.getIndexId();
						selval.indexId = index;
						PreferenceManager.setIndexId(index + 1);

						selval.imgId = -1;
						selval.imgUri = (Utils.albumimage.get(i).imageData.get(j).ImgUrl).toString();
						selval.cropIndex = -1;
						selval.isFb = true;
						selval.imgPos = imgPos;
						selval.isDropBox = false;
						// Resetting imgPos here marks the image as consumed, so it is not gathered
						// again; gallery and Dropbox lists are cleared in onPostExecute instead.
						Utils.albumimage.get(i).imageData.get(j).imgPos = -1;
						db.addImageDetail(selval);
						Utils.selectImageList.add(selval);
					}
				}
				// The album's pick count is zeroed once all of its images are gathered.
				Utils.albumimage.get(i).count = 0;
			}

			int instalength = Utils.instaPhoto.size();
			for (int j = 0; j < instalength; j++) {

				int imgPos = Utils.instaPhoto.get(j).imgPos;
				if (imgPos >= 0) {
					ImageSelect selval = new ImageSelect();
					int index = PreferenceManager.getIndexId();
					selval.indexId = index;
					PreferenceManager.setIndexId(index + 1);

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

			// Dropbox picks are the only ones flagged isDropBox.
			int droplength = Utils.dropPhoto.size();
			for (int j = 0; j < droplength; j++) {

				int imgPos = Utils.dropPhoto.get(j).imgPos;
				if (imgPos >= 0) {
					ImageSelect selval = new ImageSelect();
					int index = PreferenceManager.getIndexId();
					selval.indexId = index;
					PreferenceManager.setIndexId(index + 1);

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

			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			// selectImageList can also hold items from earlier runs, so any non-empty list moves
			// on.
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

				// The progress dialog stays up until the sort finishes and the next screen opens.
				new removenullObject().execute();
			} else {
				Toast.makeText(mContext, "Select At Least One Image", Toast.LENGTH_SHORT).show();
				if (selectionPd != null && selectionPd.isShowing()) {
					selectionPd.dismiss();
				}
			}
		}

	}

	class removenullObject extends AsyncTask<Void, Void, String> {

		@Override
		protected String doInBackground(Void... params) {
			// Ascending imgPos puts the images in the order in which they were picked.
			Comparator<ImageSelect> listComparator = new Comparator<ImageSelect>() {
				@Override
				public int compare(ImageSelect s1, ImageSelect s2) {
					return (Integer.valueOf(s1.getImgPos())).compareTo((Integer.valueOf(s2.getImgPos())));
				}
			};
			Collections.sort(Utils.selectImageList, listComparator);
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (selectionPd != null && selectionPd.isShowing()) {
				selectionPd.dismiss();
			}
			Intent in = new Intent(DropBoxMainActivity.this, SelectImageActivity.class);
			in.putExtra("instaidx", instaidx);
			// CLEAR_TOP removes screens above an existing SelectImageActivity on the back stack.
			in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(in);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops the static reference to the thumbnail array so it does not outlive this activity.
		thumbnails = null;
	}
}
