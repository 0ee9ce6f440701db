/*
 * Shows the images in Utils.selectImageList as square tiles in a draggable grid, where they can be
 * reordered, edited, deleted or added to, and then renders each image into a numbered JPEG frame
 * in the video's folder before opening the next screen. Frame rendering is a chain of AsyncTasks
 * for the image at index cnt: prepareImageForSave decodes it, adjustImageOrientation rotates
 * gallery images, createScaledImage sizes it, drawBitmap puts it on a background and
 * SaveScaleBitmap writes it, after which callIntent restarts the chain for the next index or runs
 * SaveExtraBitmap once all are done. Every step passes its image through the shared static
 * Utils.bitmap, and the sizing step hands its offsets to the drawing step through the fields x, y,
 * width and height. Tiles are built by a similar chain, draggableAdapterCall, one per image in
 * list order, so a tile's child index and tag match its list index. Reorders, edits and deletes
 * update both the in-memory list and the database helper.
 */
package images.tovideo.imagealbumselection;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import androidx.loader.content.CursorLoader;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.TextView;
import android.widget.Toast;

import com.animoto.android.views.DraggableGridView;
import com.animoto.android.views.OnRearrangeListener;
import com.escrow.editorpack.ImageEditorActivity;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.sydevo.tovideo.dbhelper.AssetsDataBaseHelper;
import com.video.maker.R;
import com.video.maker.VideoMakerActivity;

import images.tovideo.object.ImageSelect;
import images.tovideo.utils.BitmapCompression;
import images.tovideo.utils.CustomHProgressBar;
import images.tovideo.utils.PreferenceManager;
import images.tovideo.utils.Utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/**
 * Implements OnTouchListener because every tile is given this activity as its touch listener;
 * onTouch hit-tests the tile's two bottom corners for edit and delete.
 */
public class SelectedImageActivity extends Activity implements OnTouchListener {

	/**
	 * Created lazily in onResume, or in draggableAdapterCall if still null there;
	 * draggableRearrangeAdapter, deletePerform and onActivityResult use it directly.
	 */
	AssetsDataBaseHelper db = null;

	/**
	 * Replaced with a fresh list at the start of each frame-rendering run; prepareImageForSave
	 * appends the path of every cropped image it renders.
	 */
	ArrayList<String> deleteFile = null;

	/**
	 * Request code for returning from AlbumListActivity; onActivityResult handles only its
	 * non-RESULT_OK case.
	 */
	private static final int BACK_FROM_ADD_ACTIVITY = 98;
	/**
	 * Request code for returning from ImageEditorActivity, started by editImageClick.
	 */
	private static final int BACK_FROM_MOVE_ACTIVITY = 99;

	/**
	 * Assigned in findByID from the layout; tiles are appended in list order, so child index i
	 * shows Utils.selectImageList item i.
	 */
	public static DraggableGridView gvAlbumselect;

	Button btnAdd, btnNext;

	CustomHProgressBar pd;

	@Override
	public void onStart() {
		super.onStart();
		// Analytics start, paired with activityStop in onStop.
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
		// Keeps the screen on while frames are rendered; onDestroy clears the flag.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.lay_selectimage_album);

		intadvmaker ad = new intadvmaker();
		ad.callad(this);

		// ----- Loading AdMob Banner Add at Footer -----
		AdView adView = (AdView) this.findViewById(R.id.adView);
		AdRequest adRequest1 = new AdRequest.Builder().build();
		adView.loadAd(adRequest1);

		// Wires the grid and both buttons and starts tile loading when the list already has
		// images.
		findByID();

		// Recycles a bitmap left in the shared Utils field by an earlier run.
		if (Utils.bitmap != null)
			Utils.bitmap.recycle();
	}

	private void findByID() {
		// The rearrange listener keeps the list, the database positions and the tile tags in step
		// with the grid after each drag.
		gvAlbumselect = (DraggableGridView) findViewById(R.id.vgv);
		gvAlbumselect.setOnRearrangeListener(new OnRearrangeListener() {
			public void onRearrange(int oldIndex, int newIndex) {
				draggableRearrangeAdapter(oldIndex, newIndex);
			}
		});
		// Empties the grid first so a rebuilt tile set never sits next to old tiles.
		if (gvAlbumselect.getChildCount() > 0)
			gvAlbumselect.removeAllViews();
		// With an empty list nothing is built here; onResume then loads the list from the database
		// and builds the tiles.
		if (Utils.selectImageList.size() > 0)
			new draggableAdapterCall().execute();

		btnAdd = (Button) findViewById(R.id.btnAdd);
		btnAdd.setOnClickListener(onclickadd);

		btnNext = (Button) findViewById(R.id.btnNext);
		btnNext.setOnClickListener(onclicknext);
	}

	/**
	 * Moves the item at oldIndex to newIndex and shifts every item between them by one slot,
	 * updating imgPos, the database position and the tile tag of each. Example: oldIndex 4,
	 * newIndex 1 runs i = 4, 3, 2, so the items at 3, 2 and 1 move to 4, 3 and 2, and the saved
	 * item lands in slot 1. Equal indices change nothing.
	 */
	void draggableRearrangeAdapter(int oldIndex, int newIndex) {
		if (oldIndex != newIndex) {
			if (oldIndex > newIndex) {
				// The moved item is kept aside because the shift overwrites its slot before it is
				// put back.
				ArrayList<ImageSelect> temp = new ArrayList<ImageSelect>();
				temp.add(Utils.selectImageList.get(oldIndex));
				// The dragged tile takes its new index as tag; the shifted tiles are retagged in
				// the loop.
				gvAlbumselect.getChildAt(oldIndex).setTag(newIndex);
				for (int i = oldIndex; i > newIndex; i--) {
					Utils.selectImageList.get(i - 1).imgPos = i;
					db.updateImgPos(Utils.selectImageList.get(i - 1).indexId, i);
					Utils.selectImageList
							.set(i, Utils.selectImageList.get(i - 1));
					gvAlbumselect.getChildAt(i - 1).setTag(i);
				}

				temp.get(0).imgPos = newIndex;
				db.updateImgPos(temp.get(0).indexId, newIndex);
				Utils.selectImageList.set(newIndex, temp.get(0));
			} else {
				ArrayList<ImageSelect> temp = new ArrayList<ImageSelect>();
				temp.add(Utils.selectImageList.get(oldIndex));
				gvAlbumselect.getChildAt(oldIndex).setTag(newIndex);
				// Moving forward shifts the other way. Example: oldIndex 1, newIndex 4 runs i = 1,
				// 2, 3, moving items 2, 3 and 4 to slots 1, 2 and 3.
				for (int i = oldIndex; i < newIndex; i++) {
					Utils.selectImageList.get(i + 1).imgPos = i;
					db.updateImgPos(Utils.selectImageList.get(i + 1).indexId, i);
					Utils.selectImageList
							.set(i, Utils.selectImageList.get(i + 1));
					gvAlbumselect.getChildAt(i + 1).setTag(i);
				}
				temp.get(0).imgPos = newIndex;
				db.updateImgPos(temp.get(0).indexId, newIndex);
				Utils.selectImageList.set(newIndex, temp.get(0));
			}
		}
	}

	/**
	 * Empties the grid before opening the album picker; onActivityResult rebuilds it when the
	 * picker returns without RESULT_OK.
	 */
	OnClickListener onclickadd = new OnClickListener() {

		@Override
		public void onClick(View v) {
			if (gvAlbumselect.getChildCount() > 0)
				gvAlbumselect.removeAllViews();
			Intent intent = new Intent(SelectedImageActivity.this,
					AlbumListActivity.class);
			startActivityForResult(intent, BACK_FROM_ADD_ACTIVITY);
		}
	};

	/**
	 * Cleared by the first prepareImageForSave and not set back anywhere in this class, so the
	 * progress bar is created and the Utils lists are cleared once per activity instance.
	 */
	boolean isFirst = true;

	/**
	 * x and y are where the sized image is drawn on the frame canvas; width and height hold the
	 * screen size. createScaledImage the task sets all four, and createScaledImage() the method
	 * reads them.
	 */
	int x=0,y=0;
	int width=0,height=0;
	
	/**
	 * An empty list stops with a message; a single image only adds a warning and still continues.
	 * Utils.isNormalStart chooses between rendering frames and going straight to
	 * ThemeSelectActivity.
	 */
	OnClickListener onclicknext = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// False here makes SaveExtraBitmap open VideoMakerActivity at the end instead of
			// MainActivity.
			isBackPressed = false;
			length = Utils.selectImageList.size();

			if (length == 0) {
				Toast.makeText(SelectedImageActivity.this,
						"Select At Least 1 Images.", Toast.LENGTH_SHORT).show();
			} else {
				if (length == 1) {
					Toast.makeText(SelectedImageActivity.this,
							"Select At Least 2 Images For Good Video Story.",
							Toast.LENGTH_SHORT).show();
				}
				if (Utils.isNormalStart) {
					cnt = 0;
					deleteFile = new ArrayList<String>();
					if (length > 0)
						new prepareImageForSave().execute();
				} else {
					Intent in = new Intent(SelectedImageActivity.this,
							ThemeSelectActivity.class);
					startActivity(in);
				}
			}
		}
	};


	/**
	 * Last step of a rendering run, after callIntent has passed the final index. It copies frame
	 * 00001 into slot 00000, then navigates and finishes this activity.
	 */
	class SaveExtraBitmap extends AsyncTask<Void, Void, Boolean> {

		@Override
		protected Boolean doInBackground(Void... params) {
			try {

				File file = null;
				// When the folder or the video subfolder is missing, file stays null and the
				// stream constructor throws. The inner catch swallows that, so the task still
				// returns true and navigation goes ahead.
				if (Utils.mGalleryFolder != null) {
					File f = new File(Utils.mGalleryFolder.getAbsolutePath()
							+ "/" + Utils.videoname);
					if (f.exists())
						file = new File(f, "frame_"
								+ String.format(Locale.US, "%05d", 0) + ".jpg");
				}

				try {
					FileOutputStream fos = new FileOutputStream(file);
					// The first frame is copied into slot 00000
					Utils.bitmap = BitmapFactory.decodeFile(Utils.mGalleryFolder
							+ "/" + Utils.videoname + "/frame_00001.jpg");
					Utils.bitmap.compress(CompressFormat.JPEG, 70, fos);
					fos.flush();
					fos.close();
				} catch (Exception ex) {
					ex.printStackTrace();
				}

				return true;
			} catch (Exception ex) {
			}
			return false;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			// Counters go back to their start values so a later run begins at image 0 and frame 1.
			cnt = 0;
			i = 1;
			if (!isFinishing())
				if (pd != null)
					pd.dismiss();

			if (Utils.bitmap != null)
				Utils.bitmap.recycle();

			// Set by onBackPressed: saving from the back dialog also deletes the tmp folder and
			// returns to MainActivity. The next button clears the flag, which leads to
			// VideoMakerActivity.
			if (isBackPressed) {
				deleteTmpFile();

				Intent in = new Intent(SelectedImageActivity.this,
						MainActivity.class);
				in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
						| Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(in);
			} else {
				Intent in = new Intent(SelectedImageActivity.this,
						VideoMakerActivity.class);
				in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
						| Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(in);
			}
			finish();
		}

	}

	/**
	 * Writes the finished frame held in Utils.bitmap, then calls callIntent whether or not the
	 * write succeeded, so a failed frame never stalls the chain.
	 */
	class SaveScaleBitmap extends AsyncTask<Void, Void, Boolean> {

		@Override
		protected Boolean doInBackground(Void... params) {
			try {

				saveImage();

				return true;
			} catch (Exception ex) {
			}
			return false;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);

			callIntent();
		}

	}

	/**
	 * i is the next frame number for saveImage. It starts at 1, and again after each run, because
	 * SaveExtraBitmap writes frame 00000 as a copy of frame 00001.
	 */
	int cnt = 0, length = 0, i = 1;

	/**
	 * Builds the final frame: a black background when the saved preference is black and white for
	 * any other value, sized width×width for "square", width×height for "portrait" and
	 * height×width otherwise, with Utils.bitmap drawn at (x, y). The task class of the same name
	 * is a separate type; drawBitmap calls this method.
	 */
	private Bitmap createScaledImage() {
		Paint colorPaint = new Paint();

		if (PreferenceManager.getBackColor() == Color.BLACK) {
			colorPaint.setColor(Color.BLACK);
		} else {
			colorPaint.setColor(Color.WHITE);
		}

		Bitmap overlay;

		if (PreferenceManager.getImageMode().equals("square")) {
			overlay = Bitmap.createBitmap(width, width, Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(overlay);
			canvas.drawRect(0, 0, width, width, colorPaint);
			canvas.drawBitmap(Utils.bitmap, x,y, null);
		} else if (PreferenceManager.getImageMode().equals("portrait")) {
			overlay = Bitmap
					.createBitmap(width, height, Bitmap.Config.ARGB_8888);

			Canvas canvas = new Canvas(overlay);

			canvas.drawRect(0, 0, width, height, colorPaint);
			canvas.drawBitmap(Utils.bitmap, x, y, null);
		} else {
			overlay = Bitmap
					.createBitmap(height, width, Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(overlay);

			canvas.drawRect(0, 0, height, width, colorPaint);
			canvas.drawBitmap(Utils.bitmap, x, y, null);
		}

		return overlay;
	}

	/**
	 * First step for the image at index cnt: decodes it into Utils.bitmap, subsampled toward the
	 * screen size so large photos are not decoded at full resolution.
	 */
	private class prepareImageForSave extends AsyncTask<Void, Void, Boolean> {
		
		int iheight=0,iwidth=0;
		String path="";

		@Override
		protected void onPreExecute() {
			
			// The screen size is the target that calculateInSampleSize works toward.
			DisplayMetrics displaymetrics = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
			iwidth=displaymetrics.widthPixels;
			iheight=displaymetrics.heightPixels;
			
			// Only the first run shows the progress bar and clears the four Utils lists.
			if (isFirst) {
				if (!isFinishing()) {
					pd = new CustomHProgressBar(SelectedImageActivity.this);
					pd.show();
				}
				isFirst = false;
				if (Utils.albumimage.size() > 0)
					Utils.albumimage.clear();
				if (Utils.dropPhoto.size() > 0)
					Utils.dropPhoto.clear();
				if (Utils.arrlink.size() > 0)
					Utils.arrlink.clear();
				if (Utils.arraySelList.size() > 0)
					Utils.arraySelList.clear();			
			}
			
			// Only plain gallery items (no crop, not Facebook, not Dropbox) need a file path here;
			// it is looked up through MediaStore before the background step starts.
			if (Utils.selectImageList.get(cnt).cropIndex > 0
					|| Utils.selectImageList.get(cnt).isFb
					|| Utils.selectImageList.get(cnt).isDropBox) {

			} else {
				path=getRealPathFromURI(Uri
						.parse(Utils.selectImageList.get(cnt).imgUri));
			}
		}

		@Override
		protected Boolean doInBackground(Void... arg0) {
			try {

				if (Utils.selectImageList.get(cnt).cropIndex > 0) {
					int cropindex = Utils.selectImageList.get(cnt).cropIndex;
					String values = Utils.cropSelection.get(cropindex)
							.iterator().next();

					deleteFile.add(values);

					File f = new File(values.replaceFirst("file://", ""));

					BitmapFactory.Options options = new BitmapFactory.Options();
					// The first pass reads only outWidth and outHeight; the second decodes with
					// the computed sample size. Each pass opens a new stream because the first one
					// has been read.
					options.inJustDecodeBounds = true;
					BitmapFactory.decodeStream(new FileInputStream(f), null,
							options);

					options.inSampleSize = calculateInSampleSize(options,
							iwidth, iheight);
					options.inJustDecodeBounds = false;

					// The previous image is recycled before the shared field is replaced, so only
					// one full-size bitmap is held at a time.
					if (Utils.bitmap != null) {
						Utils.bitmap.recycle();
						Utils.bitmap = null;
					}
					Utils.bitmap = BitmapFactory.decodeStream(
							new FileInputStream(f), null, options);

				} else if (Utils.selectImageList.get(cnt).isFb) {
					// Downloaded at full size with no subsampling. A failed download yields null,
					// which makes the sizing step throw, so callIntent moves on without writing a
					// frame for this image.
					Utils.bitmap = getFbImage(Utils.selectImageList.get(cnt).imgUri);
				} else if (Utils.selectImageList.get(cnt).isDropBox) {
					File f = new File(Utils.selectImageList.get(cnt).imgUri);

					BitmapFactory.Options options = new BitmapFactory.Options();
					options.inJustDecodeBounds = true;
					BitmapFactory.decodeStream(new FileInputStream(f), null,
							options);

					options.inSampleSize = calculateInSampleSize(options,
							iwidth, iheight);
					options.inJustDecodeBounds = false;
					if (Utils.bitmap != null) {
						Utils.bitmap.recycle();
						Utils.bitmap = null;
					}
					Utils.bitmap = BitmapFactory.decodeStream(
							new FileInputStream(f), null, options);
				} else {
					File f = new File(path);

					BitmapFactory.Options options = new BitmapFactory.Options();
					options.inJustDecodeBounds = true;
					BitmapFactory.decodeStream(new FileInputStream(f), null,
							options);

					options.inSampleSize = calculateInSampleSize(options,
							iwidth, iheight);
					options.inJustDecodeBounds = false;
					if (Utils.bitmap != null) {
						Utils.bitmap.recycle();
						Utils.bitmap = null;
					}
					Utils.bitmap = BitmapFactory.decodeStream(
							new FileInputStream(f), null, options);
				}
				return true;
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			return false;
		}

		/**
		 * Only gallery items go through the orientation fix; crops, Facebook and Dropbox images go
		 * straight to sizing. A failed decode skips to the next image.
		 */
		protected void onPostExecute(Boolean result) {
			if (result) {

				if (Utils.selectImageList.get(cnt).cropIndex > 0
						|| Utils.selectImageList.get(cnt).isFb
						|| Utils.selectImageList.get(cnt).isDropBox) {
					new createScaledImage().execute();
				} else {
					new adjustImageOrientation().execute();
				}

			} else {
				callIntent();
			}
		}
	}

	/**
	 * Rotates the decoded gallery image with the matrix BitmapCompression derives from the item's
	 * content URI; any failure falls through to callIntent.
	 */
	class adjustImageOrientation extends AsyncTask<Void, Void, Boolean> {

		Matrix m = null;
		
		int iheight=0,iwidth=0;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			
			DisplayMetrics displaymetrics = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
			iwidth=displaymetrics.widthPixels;
			iheight=displaymetrics.heightPixels;
		}

		@Override
		protected Boolean doInBackground(Void... arg0) {
			try {

				m = BitmapCompression
						.adjustImageOrientationMatrix(
								SelectedImageActivity.this,
								Uri.parse(Utils.selectImageList.get(cnt).imgUri));

				iwidth = Utils.bitmap.getWidth();
				iheight = Utils.bitmap.getHeight();

				// The whole bitmap is transformed, with filtering off, into a new bitmap stored in
				// the shared field.
				Utils.bitmap = Bitmap.createBitmap(Utils.bitmap, 0, 0, iwidth,
						iheight, m, false);

				return true;
			} catch (Exception ex) {
			}
			return false;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			if (result) {
				new createScaledImage().execute();
			} else {
				callIntent();
			}
		}

	}

	/**
	 * Computes the size of the scaled image and the offsets x, y that centre it in the frame for
	 * the chosen image mode, then scales Utils.bitmap.
	 */
	class createScaledImage extends AsyncTask<Void, Void, Boolean> {

		int newwidth = 0, newheight = 0;
		int imgwidth, imgheight;

		@Override
		protected void onPreExecute() {
			
			super.onPreExecute();
			
			DisplayMetrics displaymetrics = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
			// Writes the screen size into the activity's width and height fields, which
			// createScaledImage() later uses as the frame size.
			width = displaymetrics.widthPixels;
			height = displaymetrics.heightPixels;			
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			try {

				imgwidth = Utils.bitmap.getWidth();
				imgheight = Utils.bitmap.getHeight();

				// Square frame of width×width: the longer side is fitted to width and the other
				// side is centred. Example: width 1080 and a 4000×3000 image give 1080×810, x = 0,
				// y = (1080 − 810) / 2 = 135.
				if (PreferenceManager.getImageMode().equals("square")) {					
					if (imgwidth > imgheight) {
						newwidth = width;
						newheight = ((imgheight * width)) / imgwidth;
						x = 0;
						y = (width-newheight)/2;
					} else {
						newheight = width;
						newwidth = ((imgwidth * width)) / imgheight;
						y = 0;
						x = (width-newwidth)/2;
					}
				} else if (PreferenceManager.getImageMode().equals("portrait")) {
					// Portrait mode: height is fixed to the screen height and width follows the
					// aspect ratio. Example: a 1080x1920 screen and a 3000x4000 image give 1440
					// px, clamped to 1080. The height then follows the width (810), and y centres
					// the image vertically.
					newheight = height;
					newwidth = ((imgwidth * (height))) / imgheight;
					if (newwidth >width) {
						newwidth = width;
						newheight = ((imgheight * width)) / imgwidth;
					}
					
					y = (height - newheight) / 2;
					x = (width-newwidth)/2;
					if (x < 0)
						x = 0;
				} else {
					// Landscape mode: the frame is height x width, for example 1920x1080. Width is
					// fixed to 1920, height follows the aspect ratio clamped to 1080 (the width
					// then follows the height), and x and y centre the image.
					newwidth = height;
					newheight = ((imgheight * (height))) / imgwidth;
					if (newheight > width) {
						newheight = width;
						newwidth = ((imgwidth * width)) / imgheight;
					}
					
					x = (height - newwidth) / 2;
					y = (width-newheight)/2;
					
					// A negative offset is raised to 0, so the image is never placed above the
					// frame's top edge.
					if (y < 0)
						y = 0;
				}

				// Scaling with filter set to false skips bilinear smoothing.
				Utils.bitmap = Bitmap.createScaledBitmap(Utils.bitmap, newwidth,
						newheight, false);

				return true;
			} catch (Exception ex) {
			}
			return false;
		}

		/**
		 * On success the frame is composed; on failure the chain moves to the next image.
		 */
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			if (result) {
				new drawBitmap().execute();
			} else {
				callIntent();
			}
		}

	}

	/**
	 * Puts the scaled image on its background with createScaledImage(), then hands the frame to
	 * SaveScaleBitmap; a failure skips to callIntent.
	 */
	class drawBitmap extends AsyncTask<Void, Void, Boolean> {

		@Override
		protected Boolean doInBackground(Void... params) {
			try {
				Utils.bitmap = createScaledImage();
				return true;
			} catch (Exception ex) {
			}
			return false;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);

			if (result) {
				new SaveScaleBitmap().execute();
			} else {
				callIntent();
			}

		}

	}


	/**
	 * Reports progress before advancing. Example: cnt 2 of length 5 shows 40, and cnt becomes 3.
	 * pd must already exist, which the first prepareImageForSave ensures unless the activity was
	 * finishing.
	 */
	void callIntent() {

		int dl_progress = ((cnt * 100) / length);
		pd.setControlValue(dl_progress, 0, dl_progress);
		cnt++;
		if (cnt < length) {
			new prepareImageForSave().execute();
		} else {
			new SaveExtraBitmap().execute();
		}
	}
	
	
	/**
	 * Removes the app folder's tmp directory with everything under it.
	 */
	private void deleteTmpFile() {
		String tmppath = Environment.getExternalStorageDirectory().getPath()
				+ "/"
				+ getResources().getString(R.string.app_folder_name)
				+ "/tmp";

		File f = new File(tmppath);

		if (f.exists())
			deleteDir1(f);
	}

	/**
	 * Deletes depth first and returns false at the first child that cannot be deleted, leaving the
	 * rest of the tree and the directory in place.
	 */
	public static boolean deleteDir1(File dir) {
		if (dir.isDirectory()) {
			String[] children = dir.list();
			for (int i = 0; i < children.length; i++) {
				boolean success = deleteDir1(new File(dir, children[i]));
				if (!success) {
					return false;
				}
			}
		}
		return dir.delete();
	}
	

	/**
	 * Looks up the MediaStore DATA column of the content URI and returns the first row's value.
	 * loadInBackground runs on the calling thread, here the UI thread in the onPreExecute steps.
	 */
	private String getRealPathFromURI(Uri contentUri) {
		String[] proj = { MediaStore.Images.Media.DATA };
		CursorLoader loader = new CursorLoader(getApplicationContext(),
				contentUri, proj, null, null, null);
		Cursor cursor = loader.loadInBackground();
		int column_index = cursor
				.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
		cursor.moveToFirst();
		String str = cursor.getString(column_index);
		cursor.close();
		loader.abandon();
		return str;
	}

	/**
	 * Set true by onBackPressed and false by the next button; SaveExtraBitmap reads it to choose
	 * where to go.
	 */
	boolean isBackPressed = false;

	/**
	 * Writes Utils.bitmap as frame_%05d.jpg at JPEG quality 70, using i for the number (i = 3
	 * gives frame_00003.jpg), and returns its path. i is incremented before the write is tried, so
	 * a failed write still uses up that number.
	 */
	private String saveImage() {

		File file = null;

		// Falls back to the app folder on external storage when no gallery folder was set.
		if (Utils.mGalleryFolder == null) {
			Utils.mGalleryFolder = new File(Environment
					.getExternalStorageDirectory().getPath()
					+ "/"
					+ getResources().getString(R.string.app_folder_name));
		}

		if (Utils.mGalleryFolder != null) {
			File f = new File(Utils.mGalleryFolder.getAbsolutePath() + "/"
					+ Utils.videoname);
			if (f.exists())
				file = new File(f, "frame_"
						+ String.format(Locale.US, "%05d", i) + ".jpg");
		}
		i++;
		try {
			FileOutputStream fos = new FileOutputStream(file);
			Utils.bitmap.compress(CompressFormat.JPEG, 70, fos);
			fos.flush();
			fos.close();
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return file.getAbsolutePath();
	}

	/**
	 * Opens the URL's content stream and decodes it; a malformed URL or an I/O error is logged and
	 * null is returned.
	 */
	private Bitmap getFbImage(String path) {
		Bitmap bitmap = null;
		try {
			URL url = new URL(path);
			bitmap = BitmapFactory.decodeStream((InputStream) url.getContent());
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return bitmap;
	}

	/**
	 * Returns the largest power of two such that both half-dimensions, divided by it, stay above
	 * the requested size; 1 when the image already fits. Example: a 4000×6000 image with a
	 * 1080×1920 request gives halves 2000 and 3000; 2 passes (1000 > 1080 fails next), so 2 is
	 * returned and the image decodes at 2000×3000.
	 */
	public static int calculateInSampleSize(BitmapFactory.Options options,
			int reqWidth, int reqHeight) {
		// Raw height and width of image
		int height = options.outHeight;
		int width = options.outWidth;
		int inSampleSize = 1;

		if (height > reqHeight || width > reqWidth) {

			final int halfHeight = height / 2;
			final int halfWidth = width / 2;

			// Calculate the largest inSampleSize value that is a power of 2 and
			// keeps both
			// height and width larger than the requested height and width.
			while (((halfHeight / inSampleSize) > reqHeight)
					&& ((halfWidth / inSampleSize) > reqWidth)) {
				inSampleSize *= 2;
			}

		}

		return inSampleSize;
	}

	/**
	 * Deletes the rendered frame_ files first, whatever the user picks, and does not call super,
	 * so Back only opens the dialog.
	 */
	@Override
	public void onBackPressed() {
		isBackPressed = true;
		removeFrameImage();

		final Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setBackgroundDrawableResource(
				android.R.color.transparent);
		dialog.setContentView(R.layout.lay_customdelete_dialog);

		TextView Leaving = (TextView) dialog.findViewById(R.id.tvSetTitle);
		Leaving.setText("Are you want to Save Project ?");
		ImageView dialogOk = (ImageView) dialog.findViewById(R.id.ivrateYes);
		ImageView dialogCancel = (ImageView) dialog
				.findViewById(R.id.ivrateLater);

		// ------------------ Ok Button Click Event for dialog
		// ------------------------

		dialogOk.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Save repeats the rendering run of the next button without the
				// Utils.isNormalStart check; with isBackPressed set, it ends in MainActivity.
				length = Utils.selectImageList.size();

				if (length == 0) {
					Toast.makeText(SelectedImageActivity.this,
							"Select At Least 1 Images.", Toast.LENGTH_SHORT)
							.show();
				} else {
					if (length == 1) {
						Toast.makeText(SelectedImageActivity.this,
								"Select At Least 2 Images For Good Video Story.",
								Toast.LENGTH_SHORT).show();
					}

					cnt = 0;
					deleteFile = new ArrayList<String>();
					if (length > 0)
						new prepareImageForSave().execute();
				}
				dialog.dismiss();
			}
		});

		// ------------------ Cancel Button Click Event for dialog
		// ------------------------

		dialogCancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Not saving goes to MainActivity without rendering; the frames are already gone.
				Intent in = new Intent(SelectedImageActivity.this,
						MainActivity.class);
				in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
						| Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(in);

				dialog.dismiss();
			}
		});

		dialog.show();
	}

	/**
	 * Ensures the database helper exists, loads the list from the database when it is empty, and
	 * makes sure the gallery folder is set.
	 */
	@Override
	protected void onResume() {
		super.onResume();

		try {
			if (db == null)
				db = new AssetsDataBaseHelper(getApplicationContext());
		} catch (IOException e) {
			e.printStackTrace();
		}

		// Loading happens only for an empty list, so returning from another screen keeps the
		// current selection.
		if (Utils.selectImageList.size() == 0) {
			new loadDBcursor().execute();
		}

		if (Utils.mGalleryFolder == null) {
			// createimagesdir also deletes .jpg files lying directly in the app folder.
			Utils.mGalleryFolder = new File(createimagesdir());
		}
	}
	
	// =================================================================================================
	// ====================load Draggable Adapter==============
	// =================================================================================================

	class loadDBcursor extends AsyncTask<Void, Void, Boolean> {

		@Override
		protected Boolean doInBackground(Void... params) {
			try {
				db.getAllImageDetail();
				return true;
			} catch (Exception ex) {
			}
			return false;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);

			if(result){
				if(Utils.selectImageList.size()!=0)
				{
					// Marks a new run so draggableAdapterCall resets its counters and shows the
					// loading dialog.
					iscFirst = true;
					new draggableAdapterCall().execute();
				}				
			}
			else{
				Intent in = new Intent(SelectedImageActivity.this,
						MainActivity.class);
				in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
						| Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(in);
			}
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Frees the shared bitmap, which no other screen gets from here.
		if (Utils.bitmap != null)
			Utils.bitmap.recycle();
		
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}

	/**
	 * An editor result stores the returned "muri" path as the crop of the item at Utils.pos, then
	 * redraws that tile. An item with a negative cropIndex first gets a new one, one above the
	 * stored counter (counter 4 gives 5), saved on the item, in preferences and in the database.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case BACK_FROM_MOVE_ACTIVITY:
				iscFirst = true;
				int cropindex = Utils.selectImageList.get(Utils.pos).cropIndex;

				if (cropindex < 0) {
					cropindex = PreferenceManager.getCropIndex() + 1;
					Utils.selectImageList.get(Utils.pos).cropIndex = cropindex;
					PreferenceManager.setCropIndex(cropindex);
					int index = Utils.selectImageList.get(Utils.pos).indexId;
					db.updateRecord(index, cropindex);
				}

				// An existing crop entry is overwritten in place and in the database; a new index
				// gets a new one-path set and a new database row.
				if (Utils.cropSelection.containsKey(cropindex)) {
					@SuppressWarnings("unused")
					Set<String> values = new HashSet<String>();
					values = Utils.cropSelection.get(cropindex);

					// The new crop replaces the old one: readers take the set's only path.
					values.clear();
					values.add(data.getStringExtra("muri"));
					Utils.cropSelection.put(cropindex, values);
					db.updateCropDetail(cropindex, data.getStringExtra("muri"));
				} else {
					Set<String> values = new HashSet<String>();
					values.add(data.getStringExtra("muri"));
					Utils.cropSelection.put(cropindex, values);
					db.addCropDetail(cropindex, data.getStringExtra("muri"));
				}
				if (Utils.selectImageList.size() > 0)
					draggableAdapter(Utils.pos);

				// -1 marks that no edit is in progress.
				Utils.pos = -1;
				break;
			}
		} else {
			if (requestCode == BACK_FROM_MOVE_ACTIVITY) {
				Utils.pos = -1;
			}
			else if (requestCode == BACK_FROM_ADD_ACTIVITY) {
				// When the add screen is left without RESULT_OK, the grid cleared in onclickadd is
				// rebuilt from the list, as a new run that counts it again.
				ccnt = 0;
				iscFirst = true;
				// The grid is rebuilt only if it is empty, which avoids doubling tiles that are
				// still shown.
				if (gvAlbumselect.getChildCount() <= 0) {
					if (Utils.selectImageList.size() > 0)
						new draggableAdapterCall().execute();
				}
			}
		}
	}

	private void removeCropImage(String path) {

		// Strip the surrounding brackets of the set's string form
		path = path.substring(1, path.length() - 1);

		File appimages = new File(Uri.parse(path).getPath());
		if (appimages.exists()) {
			String[] delfiles = { appimages.getAbsolutePath() };
			appimages.delete();
			MediaScannerConnection.scanFile(this, delfiles,
					new String[] { ".jpg" }, null);

		}
	}

	/**
	 * Records the tile index for onActivityResult and opens the editor with the source kind, the
	 * image URI and a new crop file path named by the current time in milliseconds inside the
	 * video folder.
	 */
	public void editImageClick(int position) {
		Utils.pos = position;

		Intent in = new Intent(SelectedImageActivity.this,
				ImageEditorActivity.class);
		if (Utils.selectImageList.get(position).isFb) {
			in.putExtra("urltype", "onlinepath");
		} else if (Utils.selectImageList.get(position).isDropBox) {

			in.putExtra("urltype", "gallerypath");
		} else {
			in.putExtra("urltype", "mediapath");
		}

		in.putExtra("imguri", "" + Utils.selectImageList.get(position).imgUri);

		File f = new File(Utils.mGalleryFolder + "/" + Utils.videoname);

		File file = new File(f, "/crop_" + System.currentTimeMillis() + ".jpg");

		in.putExtra("output", file.getAbsolutePath());
		startActivityForResult(in, BACK_FROM_MOVE_ACTIVITY);
	}

	/**
	 * Index of the tile whose deletion is waiting for confirmation in the dialog.
	 */
	int delPos = 0;

	/**
	 * Nothing is removed until OK is pressed in the dialog, which runs deletePerform.
	 */
	public void deleteImageClick(int position) {

		Utils.pos = position;
		delPos = position;

		iscFirst = true;

		final Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setBackgroundDrawableResource(
				android.R.color.transparent);
		dialog.setContentView(R.layout.lay_customdelete_dialog);

		ImageView dialogOk = (ImageView) dialog.findViewById(R.id.ivrateYes);
		ImageView dialogCancel = (ImageView) dialog
				.findViewById(R.id.ivrateLater);

		// ------------------ Ok Button Click Event for dialog
		// ------------------------

		dialogOk.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				deletePerform();
				dialog.dismiss();
			}
		});

		// ------------------ Cancel Button Click Event for dialog
		// ------------------------

		dialogCancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		dialog.show();

	}

	/**
	 * Removes the item at delPos from the list, the database and the grid. Then it retags the
	 * later tiles so each tag again equals its list index, because onTouch parses tags as indices.
	 * Example: deleting index 1 of 4 retags the tiles now at 1 and 2.
	 */
	public void deletePerform() {


		String removePath = "";
		int cropindex = Utils.selectImageList.get(delPos).cropIndex;
		int ipos = Utils.selectImageList.get(delPos).imgPos;
		Utils.selectImageList.remove(delPos);
		
		if (Utils.cropSelection.containsKey(cropindex)) {

			// Set.remove returns the removed set, and the concatenation turns it into the
			// bracketed string that removeCropImage strips.
			removePath = removePath
					+ Utils.cropSelection.remove(cropindex);
			
			
			new deleteRefresh(removePath,true).execute();
			db.deleteSingleImage(cropindex);
		} else {
			// Items without a crop entry are deleted in the database by their position.
			db.deleteSingleImagePos(ipos);

			new deleteRefresh(removePath,false).execute();
		}

		gvAlbumselect.removeViewAt(delPos);
		gvAlbumselect.invalidate();

		if(Utils.selectImageList.size() > 0){
			for(int i=delPos;i<Utils.selectImageList.size();i++)
			{
				gvAlbumselect.getChildAt(i).setTag(i);
			}
			gvAlbumselect.invalidate();
		}
	}

	/**
	 * Shows a progress dialog while the crop file, if any, is deleted off the UI thread; with
	 * isDelete false it only shows and dismisses the dialog. Its pd field hides the activity's pd
	 * inside this class.
	 */
	class deleteRefresh extends AsyncTask<Void, Void, String>{
		
		ProgressDialog pd = null;
		String removepath = "";
		boolean isDelete = false;
		
		public deleteRefresh(String path,boolean isdelete){
			removepath = path;
			isDelete = isdelete;
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			
			if(!isFinishing()){
				pd = new ProgressDialog(SelectedImageActivity.this);
				pd.setMessage("Delete Image...");
				pd.show();
			}
		}
		
		@Override
		protected String doInBackground(Void... params) {
			if(isDelete)
				removeCropImage(removepath);
			 
			 return null;
		}
		
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			
			if(!isFinishing()){
				if(pd != null)
				pd.dismiss();
			}
		}
	}

	// ---- Call Method For Create Directory ------------------------------
	public String createimagesdir() {
		// Deletes .jpg files directly inside the app folder but not in subfolders, creates the
		// folder if it is missing, and returns its path.
		String imgpath = Environment.getExternalStorageDirectory().getPath()
				+ "/"
				+ getResources().getString(R.string.app_folder_name);
		File appimages = new File(imgpath);

		if (appimages.exists()) {
			String jpgPattern = ".jpg";
			File[] files = appimages.listFiles();
			if (files != null) {
				for (File f : files) {
					if (f.getName().endsWith(jpgPattern)) {
						f.delete();
					}
				}
			}
		}

		if (!appimages.exists()) {
			appimages.mkdirs();
		}

		return imgpath;
	}

	/**
	 * With cWidth 200 and touchminus 50, a down event at x < 50 and y > 150 opens the editor, and
	 * one at x > 150 and y > 150 asks to delete. Touches in those corners return true and are
	 * consumed; all others return false so the grid can handle drags.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {

		boolean result = false;

		final int touchminus = (int) getResources().getDimension(
				R.dimen.selectgrid_imgsize_minus);

		int x = (int) event.getX();
		int y = (int) event.getY();

		if (x < touchminus && y > cWidth - touchminus) {
			result = true;
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				editImageClick(Integer.parseInt(v.getTag().toString()));
				break;
			}
		} else if (x > cWidth - touchminus && y > cWidth - touchminus) {
			result = true;
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				deleteImageClick(Integer.parseInt(v.getTag().toString()));
				break;
			}
		}

		return result;
	}

	// =================================================================================================
	// ====================draggable ADAPTER==============
	// =================================================================================================

	int cWidth = 0, clength = 0, ccnt = 0;
	/**
	 * When true, the next draggableAdapterCall starts a new run: it counts the list, reads the
	 * tile size, shows cpd and resets ccnt to 0.
	 */
	boolean iscFirst = true;
	ProgressDialog cpd = null;

	/**
	 * Builds the tile for index ccnt: a cWidth square image with the edit overlay, tagged with its
	 * index and appended to the grid. Each task starts the next one until clength tiles exist. It
	 * also rewrites each item's imgPos and database position to its list index.
	 */
	class draggableAdapterCall extends AsyncTask<Void, Void, Boolean> {

		int iheight = 0, iwidth = 0;

		Bitmap bmp = null;
		Bitmap bmp1 = null;
		ImageView iv = null;

		String path = "";
		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			if (iscFirst) {
				clength = Utils.selectImageList.size();
				cWidth = (int) getResources().getDimension(
						R.dimen.selectgrid_imgsize);
				iscFirst = false;

				if (!isFinishing()) {
					cpd = new ProgressDialog(SelectedImageActivity.this);
					cpd.setMessage("Loading...");
					cpd.setCancelable(false);
					cpd.show();
				}
				ccnt = 0;
			}

			DisplayMetrics displaymetrics = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);

			iwidth = displaymetrics.widthPixels;
			iheight = displaymetrics.heightPixels;

			iv = new ImageView(SelectedImageActivity.this);

			// As in prepareImageForSave, only plain gallery items need a MediaStore path, and it
			// is looked up before the background step starts.
			if (Utils.selectImageList.get(ccnt).cropIndex > 0
					|| Utils.selectImageList.get(ccnt).isFb
					|| Utils.selectImageList.get(ccnt).isDropBox) {

			} else {
				
				Log.i("Draggable ", ""+Uri.parse(Utils.selectImageList.get(
						ccnt).imgUri+" "+Utils.selectImageList.get(
								ccnt).isDropBox));
				
				path = getRealPathFromURI(Uri.parse(Utils.selectImageList.get(
						ccnt).imgUri));
			}
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			int cropindex = Utils.selectImageList.get(ccnt).cropIndex;
			if (cropindex > 0) {
				try {
					String values = Utils.cropSelection.get(cropindex)
							.iterator().next();

					File f = new File(values.replaceFirst("file://", ""));

					// A crop is decoded at full size and stretched to a cWidth square, so its
					// aspect ratio is not kept.
					bmp = Bitmap.createScaledBitmap(BitmapFactory
							.decodeFile(f.getAbsolutePath()), cWidth, cWidth,
							false);
				} catch (Exception ex) {
				}
			} else if (Utils.selectImageList.get(ccnt).isFb) {
				bmp = Bitmap.createScaledBitmap(getFbImage(Utils.selectImageList
						.get(ccnt).imgUri), cWidth, cWidth, false);
			} else if (Utils.selectImageList.get(ccnt).isDropBox){
				File f = new File(Utils.selectImageList
						.get(ccnt).imgUri);

				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inJustDecodeBounds = true;

				try {
					BitmapFactory.decodeFile(f.getAbsolutePath(), options);
					options.inSampleSize = calculateInSampleSize(options,
							iwidth, iheight);
					options.inJustDecodeBounds = false;

					// Dropbox and gallery images are subsampled toward the screen size, then
					// stretched to the square tile.
					bmp = BitmapFactory.decodeFile(f.getAbsolutePath(), options);

				} catch (Exception e) {
					e.printStackTrace();
				}

				bmp = Bitmap.createScaledBitmap(bmp,cWidth, cWidth,false);
			}else {

				File f = new File(path);

				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inJustDecodeBounds = true;

				try {
					BitmapFactory.decodeFile(f.getAbsolutePath(), options);
					options.inSampleSize = calculateInSampleSize(options,
							iwidth, iheight);
					options.inJustDecodeBounds = false;

					bmp = BitmapFactory.decodeFile(f.getAbsolutePath(), options);

				} catch (Exception e) {
					e.printStackTrace();
				}

				bmp = Bitmap.createScaledBitmap(bmp, cWidth, cWidth, false);
			}

			Utils.selectImageList.get(ccnt).imgPos = ccnt;
			if (db != null) {
				db.updateImgPos(Utils.selectImageList.get(ccnt).indexId, ccnt);
			} else {
				try {
					db = new AssetsDataBaseHelper(
							SelectedImageActivity.this);
				} catch (IOException e) {
					e.printStackTrace();
				}

				db.updateImgPos(Utils.selectImageList.get(ccnt).indexId, ccnt);
			}
			// Each tile is composed on its own bitmap so bmp can be recycled once drawn.
			bmp1 = Bitmap
					.createBitmap(cWidth, cWidth, Bitmap.Config.ARGB_4444);

			Canvas c = new Canvas(bmp1);

			// A crop that is missing or does not decode leaves bmp null: the tile shows no photo.
			if (bmp != null)
				c.drawBitmap(bmp, 0, 0, null);

			// Overlay the edit/delete icons on the thumbnail
			c.drawBitmap(Bitmap.createScaledBitmap(BitmapFactory.decodeResource(
					getResources(), R.drawable.edit), cWidth, cWidth, false), 0, 0,
					null);
			
			return true;
		}

		@Override
		protected void onPostExecute(Boolean result) {

			// bmp is recycled because bmp1 now holds the drawn pixels.
			iv.setImageBitmap(bmp1);
			if (bmp != null)
				bmp.recycle();
			iv.setScaleType(ScaleType.FIT_XY);
			iv.setOnTouchListener(SelectedImageActivity.this);
			iv.setTag("" + ccnt);
			gvAlbumselect.addView(iv);
			ccnt++;
			// The chain stops when ccnt reaches the count taken at the run's start, then the
			// loading dialog closes.
			if (ccnt < clength) {
				new draggableAdapterCall().execute();
			} else {
				if (!isFinishing())
					if (cpd != null)
						cpd.dismiss();
			}
		}

	}

	/**
	 * Redraws one existing tile on the UI thread after an edit, composed the same way as in
	 * draggableAdapterCall. Any item without a crop entry that is not from Facebook goes through
	 * getRealPathFromURI.
	 */
	void draggableAdapter(int pos) {

		cWidth = (int) getResources().getDimension(R.dimen.selectgrid_imgsize);

		ImageView iv = (ImageView) gvAlbumselect.getChildAt(pos);

		Bitmap[] bmp = new Bitmap[2];

		int cropindex = Utils.selectImageList.get(pos).cropIndex;
		if (cropindex > 0) {
			try {
				String values = Utils.cropSelection.get(cropindex).iterator()
						.next();

				File f = new File(values.replaceFirst("file://", ""));
				bmp[0] = Bitmap.createScaledBitmap(BitmapFactory
						.decodeFile(f.getAbsolutePath()), cWidth, cWidth, false);
			} catch (Exception ex) {
			}
		} else if (Utils.selectImageList.get(pos).isFb) {
			bmp[0] = Bitmap.createScaledBitmap(getFbImage(Utils.selectImageList
					.get(pos).imgUri), cWidth, cWidth, false);
		} else {

			Uri uri = Uri.parse(Utils.selectImageList.get(pos).imgUri);
			bmp[0] = Bitmap.createScaledBitmap(
					BitmapFactory.decodeFile(getRealPathFromURI(uri)), cWidth,
					cWidth, false);
		}

		Bitmap bmp1 = Bitmap.createBitmap(cWidth, cWidth, Bitmap.Config.ARGB_4444);

		Canvas c = new Canvas(bmp1);

		if (bmp[0] != null)
			c.drawBitmap(bmp[0], 0, 0, null);

		c.drawBitmap(Bitmap.createScaledBitmap(BitmapFactory.decodeResource(
				getResources(), R.drawable.edit), cWidth, cWidth, false), 0, 0,
				null);

		iv.setImageBitmap(bmp1);
		iv.setScaleType(ScaleType.FIT_XY);
		iv.setOnTouchListener(this);

		// The tile keeps its list index as tag so onTouch still resolves it.
		iv.setTag("" + pos);

		gvAlbumselect.invalidate();
	}

	/**
	 * Deletes only files named frame_* in the video folder; crop_ files written by the editor
	 * stay.
	 */
	private void removeFrameImage() {

		String imgpath = Environment.getExternalStorageDirectory().getPath()
				+ "/"
				+ getResources().getString(R.string.app_folder_name) + "/"+Utils.videoname;
		File appimages = new File(imgpath);
		if (appimages.exists()) {
			File[] files = appimages.listFiles();
			if (files != null) {

				for (File file : files) {
					if (file.getName().startsWith("frame_")) {
						file.delete();
					}
				}
			}
		}

	}

	@Override
	protected void onPause() {
		super.onPause();
	}
	
}
