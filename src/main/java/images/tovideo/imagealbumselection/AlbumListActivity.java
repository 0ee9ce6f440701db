/*
 * Lists the device's image albums and lets the user pick images from them and from three remote
 * sources (Facebook, Instagram, Dropbox) before moving on to the selected-images screen. A
 * background task queries MediaStore for images whose bucket display name differs from the
 * app_folder_name resource. It builds one list entry per bucket in data and groups every image per
 * bucket into the shared Utils.imageUri. Result codes from the remote-source activities update the
 * badge counts in the list header. Next runs getSelection, which copies every item with imgPos >=
 * 0 from the four shared Utils lists into Utils.selectImageList and the database. removenullObject
 * then sorts that list by imgPos and opens SelectedImageActivity.
 */
package images.tovideo.imagealbumselection;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.MediaStore.Images.Media;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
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

import images.tovideo.adapter.GallaryAlbumAdapter;
import images.tovideo.dropbox.DropBoxMainActivity;
import images.tovideo.facebook.FbMainActivity;
import images.tovideo.instagram.InstaMainActivity;
import images.tovideo.object.AlbumImageSelect;
import images.tovideo.object.GallaryAlbum;
import images.tovideo.object.ImageSelect;
import images.tovideo.object.SelectBucketImage;
import images.tovideo.utils.PreferenceManager;
import images.tovideo.utils.Utils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class AlbumListActivity extends Activity {

	ListView llAlbumlist;
	Button btnNext;

	/**
	 * One GallaryAlbum per bucket, shown by the adapter. getMediaAsync.onPreExecute replaces it
	 * with a new list before each query.
	 */
	ArrayList<GallaryAlbum> data = null;
	/**
	 * selection, lastBucketID and albumdata hold the bucket that getMedia is currently collecting
	 * while it walks the sorted cursor.
	 */
	SelectBucketImage selection = null;
	String lastBucketID = "";

	/**
	 * Images gathered for the current bucket. They are copied into selection and the list is
	 * replaced when the bucket id changes.
	 */
	ArrayList<AlbumImageSelect> albumdata = null;

	GallaryAlbumAdapter listadapter;

	View.OnClickListener onclicknext = new View.OnClickListener() {
		@Override
		public void onClick(View arg0) {
			new getSelection().execute();
		}
	};

	View.OnClickListener onclickllFbCall = new View.OnClickListener() {
		@Override
		public void onClick(View arg0) {
			// The remote sources need the network. Without it, only a toast is shown and no
			// activity starts.
			if (!Utils.isInternetConnected(AlbumListActivity.this)) {
				Toast.makeText(AlbumListActivity.this, "Your Internet Connection Not Working...", Toast.LENGTH_SHORT).show();
			} else {
				Intent in = new Intent(AlbumListActivity.this, FbMainActivity.class);
				// The request code is how onActivityResult tells which source returned.
				startActivityForResult(in, BACK_FROM_FBACTIVITY);
			}

		}
	};

	View.OnClickListener onclickllInstaCall = new View.OnClickListener() {
		@Override
		public void onClick(View arg0) {
			if (!Utils.isInternetConnected(AlbumListActivity.this)) {
				Toast.makeText(AlbumListActivity.this, "Your Internet Connection Not Working...", Toast.LENGTH_SHORT).show();
			} else {
				Intent in = new Intent(AlbumListActivity.this, InstaMainActivity.class);
				startActivityForResult(in, BACK_FROM_INSTAACTIVITY);
			}

		}
	};

	View.OnClickListener onclickllDropCall = new View.OnClickListener() {
		@Override
		public void onClick(View arg0) {
			if (!Utils.isInternetConnected(AlbumListActivity.this)) {
				Toast.makeText(AlbumListActivity.this, "Your Internet Connection Not Working...", Toast.LENGTH_SHORT).show();
			} else {
				Intent in = new Intent(AlbumListActivity.this, DropBoxMainActivity.class);
				startActivityForResult(in, BACK_FROM_DROPBOXACTIVITY);
			}
		}
	};

	private View header;
	ImageView ivInstaAlbumThumb, ivDropAlbumThumb, ivFbAlbumThumb;
	TextView tvInstaAlbumTitle, tvDropAlbumTitle, tvFbAlbumTitle;
	TextView tvInstacount, tvDropcount, tvFbcount;
	RelativeLayout flDropCount, flFbCount, flInstaCount;
	LinearLayout llFblistAlbum, llInstalistAlbum, llDroplistAlbum;

	ImageLoader imageLoader;

	public static int noofphotos = 0;
	public static final int BACK_FROM_DROPBOXACTIVITY = 97;
	public static final int BACK_FROM_INSTAACTIVITY = 98;
	public static final int BACK_FROM_FBACTIVITY = 99;

	@Override
	public void onStart() {
		super.onStart();
		EasyTracker.getInstance(this).activityStart(this);
	}

	@Override
	public void onStop() {
		super.onStop();
		// Both caches are cleared on every stop, so thumbnails are fetched again after the user
		// returns.
		if (imageLoader != null) {
			imageLoader.clearDiscCache();
			imageLoader.clearMemoryCache();
		}
		EasyTracker.getInstance(this).activityStop(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keeps the screen on while albums load. The flag is cleared in onBackPressed and
		// onDestroy.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.lay_album_list);

		// Admob Banner
		AdView adView = (AdView) this.findViewById(R.id.adView);
		AdRequest adRequest1 = new AdRequest.Builder().build();
		adView.loadAd(adRequest1);

		// Initialised before findById starts getMediaAsync, so imageLoader is already set when
		// onPostExecute hands it to the adapter.
		initImageLoader();
		findById();
		header = header();
		// The header is added now, and the adapter is only set later in onPostExecute. The false
		// argument makes the header row not selectable.
		llAlbumlist.addHeaderView(header, null, false);

		// The thumbnail fields are assigned only inside header(), so these calls must come after
		// it.
		ivFbAlbumThumb.setImageBitmap(getRoundedRectBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.fbicon)));
		ivInstaAlbumThumb.setImageBitmap(getRoundedRectBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.instaicon)));
		ivDropAlbumThumb.setImageBitmap(getRoundedRectBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.dropboxicon)));
	}

	private View header() {
		View header = getLayoutInflater().inflate(R.layout.album_header, null);

		ivFbAlbumThumb = (ImageView) header.findViewById(R.id.ivFbThumb);
		tvFbAlbumTitle = (TextView) header.findViewById(R.id.tvFbAlbumTitle);
		tvFbcount = (TextView) header.findViewById(R.id.tvFbCount);
		flFbCount = (RelativeLayout) header.findViewById(R.id.flFbCount);
		llFblistAlbum = (LinearLayout) header.findViewById(R.id.llFbListAlbum);
		llFblistAlbum.setOnClickListener(onclickllFbCall);

		ivInstaAlbumThumb = (ImageView) header.findViewById(R.id.ivInstaThumb);
		tvInstaAlbumTitle = (TextView) header.findViewById(R.id.tvInstaAlbumTitle);
		tvInstacount = (TextView) header.findViewById(R.id.tvInstaCount);
		flInstaCount = (RelativeLayout) header.findViewById(R.id.flInstaCount);
		llInstalistAlbum = (LinearLayout) header.findViewById(R.id.llInstaListAlbum);
		llInstalistAlbum.setOnClickListener(onclickllInstaCall);

		ivDropAlbumThumb = (ImageView) header.findViewById(R.id.ivDropThumb);
		tvDropAlbumTitle = (TextView) header.findViewById(R.id.tvDropAlbumTitle);
		tvDropcount = (TextView) header.findViewById(R.id.tvDropCount);
		flDropCount = (RelativeLayout) header.findViewById(R.id.flDropCount);
		llDroplistAlbum = (LinearLayout) header.findViewById(R.id.llDropListAlbum);
		llDroplistAlbum.setOnClickListener(onclickllDropCall);

		return header;
	}

	private void findById() {
		llAlbumlist = (ListView) findViewById(R.id.llAlbumlist);
		new getMediaAsync().execute();
		btnNext = (Button) findViewById(R.id.btnNext);
		btnNext.setOnClickListener(onclicknext);
	}

	/**
	 * Returns the DATA column of the first row for the URI, or null when the query has no rows.
	 * The cursor is closed in finally on both paths.
	 */
	public String getRealPathFromURI(Uri contentUri) {
		Cursor cursor = getContentResolver().query(contentUri, null, null, null, null);
		try {
			if (!cursor.moveToFirst()) {
				return null;
			}
			int idx = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
			return cursor.getString(idx);
		} finally {
			cursor.close();
		}
	}

	// Collects one entry per bucket for the album list and groups all images per bucket into Utils.imageUri
	private void getMedia() {
		Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
		String[] projection = { Media._ID, Media.DATA, Media.BUCKET_ID, Media.BUCKET_DISPLAY_NAME, Media.WIDTH, Media.HEIGHT };

		ArrayList<String> ids = new ArrayList<String>();

		String[] selectionArgs = { getResources().getString(R.string.app_folder_name) };

		// Rows are sorted by bucket name, then bucket id, then newest _ID first. Each bucket's
		// rows are therefore contiguous, and its first existing row becomes the album thumbnail.
		Cursor cursor = getContentResolver().query(uri, projection, (Media.BUCKET_DISPLAY_NAME + " != ?"), selectionArgs, Media.BUCKET_DISPLAY_NAME + " ASC," + Media.BUCKET_ID + " ASC," + Media._ID + " DESC");

		if (cursor.getCount() >= 0) {
			// An empty result skips everything, so data stays empty and onPostExecute shows the
			// no-media toast.
			if (cursor.moveToFirst()) {
				GallaryAlbum photo;
				AlbumImageSelect albumimg;
				int photoColumn = cursor.getColumnIndex(Media.BUCKET_DISPLAY_NAME);
				int idColumn = cursor.getColumnIndex(Media.BUCKET_ID);
				int mediaid = cursor.getColumnIndex(Media._ID);

				// Seeded with the first row's bucket so the first bucket is not flushed to
				// Utils.imageUri as an empty entry.
				lastBucketID = cursor.getString(idColumn);
				selection = new SelectBucketImage();
				albumdata = new ArrayList<AlbumImageSelect>();

				selection.bucketid = lastBucketID;
				do {

					photo = new GallaryAlbum();
					photo.bucketName = cursor.getString(photoColumn);
					photo.bucketId = cursor.getString(idColumn);
					int imageID = cursor.getInt(mediaid);
					Uri imguri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, Integer.toString(imageID));

					String iuri = cursor.getString(cursor.getColumnIndex(Media.DATA));
					File image = new File(iuri);
					// Rows whose file no longer exists are skipped. They neither count toward an
					// album nor become its thumbnail.
					if (image.exists()) {

						// The defaults 0 and 1 remain if the columns are missing or not numeric.
						// If only the height fails to parse, the parsed width is kept.
						int width = 0;
						int height = 1;
						try {
							width = Integer.parseInt(cursor.getString(cursor.getColumnIndex(Media.WIDTH)));
							height = Integer.parseInt(cursor.getString(cursor.getColumnIndex(Media.HEIGHT)));
						} catch (Exception e) {

						}

						// The first existing image of a bucket not yet seen adds the album entry.
						// It also flushes the previous bucket's images before this image is
						// appended below. Example: for rows A1, A2, B1, the flush at B1 stores {A:
						// [A1, A2]}, then albumdata becomes [B1].
						if (!ids.contains(photo.bucketId)) {
							ids.add(photo.bucketId);
							photo.imgUri = imguri;
							photo.imgId = imageID;
							data.add(photo);
							// For the first bucket, lastBucketID already equals its id, so nothing
							// is flushed.
							if (lastBucketID.equals(photo.bucketId)) {

							} else {
								selection.bucketid = lastBucketID;

								selection.imgUri = new ArrayList<AlbumImageSelect>();
								selection.imgUri.addAll(albumdata);
								Utils.imageUri.add(selection);

								lastBucketID = photo.bucketId;
								selection = new SelectBucketImage();
								albumdata = new ArrayList<AlbumImageSelect>();
							}
						}

						albumimg = new AlbumImageSelect();
						albumimg.imgUri = imguri;
						albumimg.imgId = imageID;
						// -1 marks the image as not selected. getSelection only picks entries with
						// imgPos >= 0.
						albumimg.imgPos = -1;
						albumimg.width = width;
						albumimg.height = height;
						albumdata.add(albumimg);

					}
				} while (cursor.moveToNext());
				// Flushes the last bucket, because inside the loop a flush only happens when a new
				// bucket begins.
				selection.bucketid = lastBucketID;

				selection.imgUri = new ArrayList<AlbumImageSelect>();
				selection.imgUri.addAll(albumdata);
				Utils.imageUri.add(selection);
			}
		}
		cursor.close();

	}

	/**
	 * Opens the bucket's image view with request code 0. That code falls through to the else
	 * branch of onActivityResult, which refreshes the album list.
	 */
	public void functionToRun(int buckid) {
		Intent in = new Intent(AlbumListActivity.this, DisplayAlbumActivity.class);
		in.putExtra("bucketid", buckid);
		startActivityForResult(in, 0);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Facebook and Dropbox report their count in the "count" extra. Instagram's count is
		// derived from Utils.instaPhoto entries with imgPos >= 0. A count of 0 blanks the badge
		// text and removes its circle background.
		int length = 0, count = 0;
		if (requestCode == BACK_FROM_FBACTIVITY) {
			if (resultCode == RESULT_OK) {
				count = data.getIntExtra("count", 0);
				if (count == 0) {
					tvFbcount.setText("");
					flFbCount.setBackgroundDrawable(null);
				} else {
					tvFbcount.setText("" + count);
					flFbCount.setBackgroundResource(R.drawable.select_circle);
				}
			}

		} else if (requestCode == BACK_FROM_INSTAACTIVITY) {
			if (resultCode == RESULT_OK) {
				length = Utils.instaPhoto.size();

				count = 0;
				for (int j = 0; j < length; j++) {

					int imgPos = Utils.instaPhoto.get(j).imgPos;
					if (imgPos >= 0) {
						count++;
					}
				}

				if (count == 0) {
					tvInstacount.setText("");
					flInstaCount.setBackgroundDrawable(null);
				} else {
					tvInstacount.setText("" + count);
					flInstaCount.setBackgroundResource(R.drawable.select_circle);
				}

			}

		}
		// This starts a new if, not an else-if. The Facebook and Instagram codes also reach the
		// else below and refresh the adapter. Example: code 99 updates the Facebook badge, then,
		// because 99 != 97, calls notifyDataSetChanged. Only Dropbox skips the refresh.
		if (requestCode == BACK_FROM_DROPBOXACTIVITY) {

			if (resultCode == RESULT_OK) {
				count = data.getIntExtra("count", 0);
				if (count == 0) {
					tvDropcount.setText("");
					flDropCount.setBackgroundDrawable(null);
				} else {
					tvDropcount.setText("" + count);
					flDropCount.setBackgroundResource(R.drawable.select_circle);
				}

			}
		} else {

			// The adapter exists only once getMediaAsync has found at least one album.
			if (listadapter != null) {
				listadapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * Produces a 200x200 circular crop. The input is scaled to 200x200, an opaque circle of radius
	 * 100 is drawn at the centre, and SRC_IN keeps bitmap pixels only inside that circle. On
	 * NullPointerException or OutOfMemoryError, result is returned as it stands; it is null if the
	 * allocation itself failed.
	 */
	public Bitmap getRoundedRectBitmap(Bitmap bitmap) {
		Bitmap result = null;
		try {
			result = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(result);

			int color = 0xff424242;
			Paint paint = new Paint();
			Bitmap bm = Bitmap.createScaledBitmap(bitmap, 200, 200, false);
			Rect rect = new Rect(0, 0, 200, 200);

			paint.setAntiAlias(true);
			// Fills with transparent so the corners outside the circle stay see-through.
			canvas.drawARGB(0, 0, 0, 0);
			paint.setColor(color);
			canvas.drawCircle(100, 100, 100, paint);
			paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
			canvas.drawBitmap(bm, rect, rect, paint);

		} catch (NullPointerException e) {
		} catch (OutOfMemoryError o) {
		}
		return result;
	}

	@Override
	public void onBackPressed() {
		// Clears the image caches and the shared selection lists so the next visit starts without
		// earlier selections.
		if (imageLoader != null) {
			imageLoader.clearDiscCache();
			imageLoader.clearMemoryCache();
		}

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
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		finish();
	}

	@Override
	protected void onDestroy() {
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		super.onDestroy();
		albumdata = null;

		if (imageLoader != null) {
			imageLoader.clearDiscCache();
			imageLoader.clearMemoryCache();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reinitialises the loader only when the field is unset.
		if (imageLoader == null) {
			initImageLoader();
		}
	}

	/**
	 * onPreExecute runs on the UI thread and creates data before the background query fills it.
	 * onPostExecute then builds the adapter, or shows a toast when no album was found.
	 */
	class getMediaAsync extends AsyncTask<Void, Void, String> {

		@Override
		protected void onPreExecute() {
			data = new ArrayList<GallaryAlbum>();
		}

		@Override
		protected String doInBackground(Void... params) {
			getMedia();
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (data.size() > 0) {
				listadapter = new GallaryAlbumAdapter(AlbumListActivity.this, data, imageLoader);
				llAlbumlist.setAdapter(listadapter);
			} else {
				Toast.makeText(AlbumListActivity.this, "No Media Record Found", Toast.LENGTH_SHORT).show();
			}
		}

	}

	ProgressDialog selectionPd = null;

	/**
	 * Copies every selected item from the four shared Utils lists into Utils.selectImageList and
	 * the database, then hands off to removenullObject.
	 */
	private class getSelection extends AsyncTask<Void, Void, String> {
		AssetsDataBaseHelper db = null;
		int length;

		@Override
		protected void onPreExecute() {
			try {
				// If the helper throws IOException, db stays null.
				db = new AssetsDataBaseHelper(getApplicationContext());
			} catch (IOException e) {
				e.printStackTrace();
			}
			if (!AlbumListActivity.this.isFinishing()) {
				selectionPd = new ProgressDialog(AlbumListActivity.this);
				selectionPd.setMessage("Loading...");
				selectionPd.setCancelable(false);
				selectionPd.show();
			}

			// The bucket count is read on the UI thread and bounds the first loop in
			// doInBackground.
			length = Utils.imageUri.size();

		}

		@Override
		protected String doInBackground(Void... arg0) {
			// Local gallery pass. Each selected image takes the current PreferenceManager index
			// and increments it, so indexIds run consecutively across all four passes. Example:
			// with the counter at 5 and three selected images, the ids are 5, 6 and 7, and the
			// counter ends at 8.
			for (int i = 0; i < length; i++) {

				int len = Utils.imageUri.get(i).imgUri.size();

				for (int j = 0; j < len; j++) {

					int imgPos = Utils.imageUri.get(i).imgUri.get(j).imgPos;
					if (imgPos >= 0) {
						ImageSelect selval = new ImageSelect();

						int index = PreferenceManager.getIndexId();
						selval.indexId = index;
						PreferenceManager.setIndexId(index + 1);

						selval.imgId = Utils.imageUri.get(i).imgUri.get(j).imgId;

						// Local images keep their MediaStore id and the string form of their
						// content URI. The remote passes store -1 as imgId.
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

			// Facebook pass. Each copied item's imgPos is reset to -1 and each album's count to 0,
			// so a later Next press does not add them again.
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
						selval.imgUri = Utils.albumimage.get(i).imageData.get(j).ImgUrl.toString();
						selval.cropIndex = -1;
						selval.isFb = true;
						selval.imgPos = imgPos;
						selval.isDropBox = false;
						Utils.albumimage.get(i).imageData.get(j).imgPos = -1;
						db.addImageDetail(selval);

						Utils.selectImageList.add(selval);
					}
				}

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
					// Instagram items carry the same flags as Facebook items (isFb true, isDropBox
					// false).
					selval.isFb = true;
					selval.imgPos = imgPos;
					selval.isDropBox = false;
					Utils.instaPhoto.get(j).imgPos = -1;
					db.addImageDetail(selval);
					Utils.selectImageList.add(selval);
				}
			}

			// Dropbox pass. Unlike the Facebook and Instagram items, these keep their imgPos; the
			// list itself is cleared in onPostExecute when something was selected.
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
			// The database is closed on the UI thread after all background inserts.
			if(db!=null)
			db.close();
			// Utils.selectImageList is appended to and never cleared here, so entries added before
			// this task also count toward the check.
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

				// The progress dialog stays visible until removenullObject finishes sorting and
				// dismisses it.
				new removenullObject().execute();
			} else {
				// Nothing was selected, so the dialog is dismissed here and the user stays on this
				// screen.
				Toast.makeText(AlbumListActivity.this, "Select At Least One Image", Toast.LENGTH_SHORT).show();
				if (!AlbumListActivity.this.isFinishing() && (selectionPd != null) && (selectionPd.isShowing())) {
					selectionPd.dismiss();
				}
			}

		}
	}

	/**
	 * Sorts Utils.selectImageList by ascending imgPos in the background, regardless of source.
	 * Example: a Facebook image with imgPos 0 comes before a gallery image with imgPos 2. It then
	 * dismisses the dialog and opens SelectedImageActivity.
	 */
	class removenullObject extends AsyncTask<Void, Void, String> {

		@Override
		protected String doInBackground(Void... params) {

			Comparator<ImageSelect> listComparator = new Comparator<ImageSelect>() {
				public int compare(ImageSelect s1, ImageSelect s2) {
					// Collections.sort is stable, so items with equal imgPos keep the order the
					// four passes added them in.
					return Integer.valueOf(s1.getImgPos()).compareTo(Integer.valueOf(s2.getImgPos()));

				}
			};
			Collections.sort(Utils.selectImageList, listComparator);

			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (!AlbumListActivity.this.isFinishing() && (selectionPd != null) && (selectionPd.isShowing())) {
				selectionPd.dismiss();
			}
			Intent in = new Intent(AlbumListActivity.this, SelectedImageActivity.class);
			// CLEAR_TOP removes any activities above an existing SelectedImageActivity in the task
			// instead of stacking a second one.
			in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(in);
			
		}
	}

	/**
	 * Configures the shared ImageLoader singleton. It caches in memory (weakly referenced) and on
	 * disk, decodes to RGB_565, which uses half the bytes per pixel of ARGB_8888, and fades images
	 * in over 400 ms.
	 */
	private void initImageLoader() {
		DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder().cacheInMemory().cacheOnDisc().bitmapConfig(Bitmap.Config.RGB_565).displayer(new FadeInBitmapDisplayer(400)).build();
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext()).memoryCache(new WeakMemoryCache()).defaultDisplayImageOptions(defaultOptions).build();
		imageLoader = ImageLoader.getInstance();
		imageLoader.init(config);
	}

}
