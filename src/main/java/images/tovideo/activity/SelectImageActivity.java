/*
 * Shows the photos in Utils.selectImageList as a reorderable grid, lets the user edit, delete, add
 * and reorder them, and renders every photo into a fixed-size frame for the grid, a saved draft
 * folder or the video maker. The inner CreateImage class renders one photo at a time: getImage
 * loads it, ImageLoaderCallBack draws it with its stored matrix, colour adjustments, paths and
 * text, and rcanvas, posted 120 ms later, adds the overlay and picks the next step from isdraft
 * and isnext. Utils.selectImageList and Utils.editImageList are parallel lists indexed by grid
 * position, so every change touches both at the same index.
 */
package images.tovideo.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import androidx.appcompat.widget.Toolbar;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewStub;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.animoto.android.views.DraggableGridView;
import com.animoto.android.views.OnRearrangeListener;
import com.esc.dragtextview.DragTextView;
import com.esc.dragtextview.TextManagerListener;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.sydevo.editpack.DrawingView;
import com.sydevo.editpack.IEditImageInfo;
import com.sydevo.editpack.IPathInfo;
import com.sydevo.editpack.PhotoEditorActivity;
import com.sydevo.tovideo.dbhelper.AssetsDataBaseHelper;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.video.maker.R;
import com.video.maker.VideoMakerActivity;

import images.tovideo.ideas.FbMovieMakerActivity;
import images.tovideo.ideas.InstaMovieMakerActivity;
import images.tovideo.imagealbumselection.MainActivity;
import images.tovideo.object.ImageSelect;
import images.tovideo.theme.notify.NotifyThemeListActivity;
import images.tovideo.utils.PreferenceManager;
import images.tovideo.utils.Utils;
import images.tovideo.view.CustomTextView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

/**
 * Implements OnTouchListener so the bottom corners of each grid cell act as edit and delete
 * buttons; the TextManagerListener callbacks are left empty here.
 */
public class SelectImageActivity extends Activity implements View.OnTouchListener,
		TextManagerListener {
	Toolbar mToolBar;
	FrameLayout flcontainer;
	FrameLayout flview;
	CustomTextView toolbarTitle;
	ImageButton ivBtnBack, ivBtnNext;
	ProgressDialog pdProcess;

	/**
	 * Grid of photo cells; each child's tag holds its index into the shared lists, and onTouch
	 * reads that tag to know which photo to edit or delete.
	 */
	public static DraggableGridView dragGridView;

	private InterstitialAd iad;
	/**
	 * Request codes for startActivityForResult; onActivityResult uses them to tell a return from
	 * the album list (98) from a return from the photo editor (99).
	 */
	private static final int RESULT_FROM_ADD_ACTIVITY = 98;
	private static final int RESULT_FROM_MOVE_ACTIVITY = 99;

	Context mContext;
	ImageButton ivBtnAddPhoto;

	ImageLoader imageLoader = null;
	AssetsDataBaseHelper db = null;
	/**
	 * Root app folder on external storage; static, so all instances share it, and onResume, the
	 * save dialog and saveStory rebuild it when it is null.
	 */
	private static String folderPath = null;
	/**
	 * Draft folder name: read from the launching intent, set by the save dialog and cleared by
	 * Next; when it is non-null, callDraftSaveIntent returns to MainActivity.
	 */
	String saveFolder = null;
	/**
	 * Origin code from the intent: 0 makes Back offer to save a draft, 1, 2 and 11 make Back offer
	 * to restart the matching source screen, and 11 also keeps Utils.themeName on Next.
	 */
	int instaidx = 0;
	ImageView ivMatrix;
	/**
	 * Number of photos in the current render pass, captured when a CreateImage is built.
	 */
	int length;

	@Override
	public void onStart() {
		super.onStart();
		// Use EasyTracker to send information to Google Analytics.
		EasyTracker.getInstance(this).activityStart(this);
	}

	@Override
	public void onStop() {
		super.onStop();
		// Use EasyTracker to send information to Google Analytics.
		EasyTracker.getInstance(this).activityStop(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// Keeps the screen on while photos are rendered; onDestroy clears the flag again.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		setContentView(R.layout.activity_edit_photo);
		mContext = this;

		initImageLoader();

		AdView adView = (AdView) this.findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);

		Utils.noOfPics = 0;

		// Both extras are optional; without them saveFolder stays null and instaidx stays 0.
		if (getIntent() != null && getIntent().getExtras() != null) {
			saveFolder = getIntent().getStringExtra("foldername");
			instaidx = getIntent().getIntExtra("instaidx", 0);
		}

		// Recomputed on every create; elsewhere it is rebuilt only when still null.
		folderPath = Environment.getExternalStorageDirectory().getPath() + "/"
				+ getResources().getString(R.string.app_folder_name);
		/* Toolbar Settings */
		mToolBar = (Toolbar) findViewById(R.id.toolbar);
		// The add-photo button is built in code and appended to the toolbar: 24dp square, centred
		// vertically at the right, with an 8dp right margin.
		ivBtnAddPhoto = new ImageButton(mContext);
		int btnwidth = Utils.dpToPx(24);
		Toolbar.LayoutParams params = new Toolbar.LayoutParams(btnwidth,
				btnwidth);
		params.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
		int padding = 8;
		params.setMargins(0, 0, Utils.dpToPx(padding), 0);
		ivBtnAddPhoto.setLayoutParams(params);
		ivBtnAddPhoto.setBackgroundResource(R.drawable.ic_insert_photo);
		ivBtnAddPhoto.setOnClickListener(onclickAddPhoto);
		mToolBar.addView(ivBtnAddPhoto);

		// Views must be bound before prepareEditData and addViewToGrid, because rendering resizes
		// fl_tmanager, flcontainer and flview and fills dragGridView.
		FindBYID();
		prepareEditData();

		ShowCaseView();

		/* Add View to Grid */
		addViewToGrid();
	}

	@Override
	protected void onResume() {
		super.onResume();

		// interstitial ad
		iad = new InterstitialAd(this);
		iad.setAdUnitId(getString(R.string.full));
		AdRequest adRequest = new AdRequest.Builder().build();
		iad.loadAd(adRequest);

		// The database helper is opened lazily and kept until onDestroy; if its constructor
		// throws, db stays null.
		try {
			if (db == null)
				db = new AssetsDataBaseHelper(getApplicationContext());

		} catch (IOException e) {
			e.printStackTrace();
		}
		// An empty shared list means the selection must be read back from the database;
		// loadDBcursor then either renders the grid or leaves for MainActivity.
		if (Utils.selectImageList.size() <= 0)
			new loadDBcursor().execute();
		// Edit data is padded here too so that each selected photo has a matching entry before
		// rendering.
		if (Utils.editImageList.size() <= 0)
			prepareEditData();

		if (folderPath == null) {
			folderPath = Environment.getExternalStorageDirectory().getPath()
					+ "/" + getResources().getString(R.string.app_folder_name);
		}
		// Makes sure the app folder exists and deletes the loose .jpg files directly inside it, on
		// every resume.
		createimagesdir();

	}

	/* Find by id */
	private void FindBYID() {

		/* Drag and Drop GridView */
		dragGridView = (DraggableGridView) findViewById(R.id.dragView);
		/* Draggable view re arrangeable. */
		dragGridView.setOnRearrangeListener(new OnRearrangeListener() {
			public void onRearrange(int oldIndex, int newIndex) {
				draggableRearrangeAdapter(oldIndex, newIndex);
			}
		});

		// Leftover cells are removed because a render pass fills the grid again from the start.
		if (dragGridView.getChildCount() > 0) {
			dragGridView.removeAllViews();
		}

		toolbarTitle = (CustomTextView) findViewById(R.id.toolbar_title);
		setHeaderText();

		ivBtnBack = (ImageButton) findViewById(R.id.ivBtnBack);
		ivBtnBack.setOnClickListener(onclickBack);
		ivBtnBack.setVisibility(View.GONE);

		ivBtnNext = (ImageButton) findViewById(R.id.ivBtnNext);
		ivBtnNext.setOnClickListener(onclickNext);

		fl_tmanager = (FrameLayout) findViewById(R.id.fl_tmanager);
		flcontainer = (FrameLayout) findViewById(R.id.flcontainer);
		flview = (FrameLayout) findViewById(R.id.fl_view);
		ivMatrix = (ImageView) findViewById(R.id.iv_matrix);
	}

	/****** Set Header text ***********/
	void setHeaderText() {
		// The title is followed by the photo count in parentheses, such as (5); deletePerform and
		// addViewToGrid call this again so the count stays current.
		toolbarTitle.setPadding(Utils.dpToPx(16), 0, 0, 0);
		toolbarTitle.setText(getResources().getString(R.string.editphoto_title)
				+ " (" + Utils.selectImageList.size() + ")");
	}
	
	/* Back Button */
	View.OnClickListener onclickBack = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			onBackPressed();
		}
	};

	/* Next Button */
	View.OnClickListener onclickNext = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The draft name is dropped and the filter index reset before the preview pass; the
			// theme name is kept only for instaidx 11.
			saveFolder = null; // reset save folder name
			Utils.filterIndex = -1;
			if (instaidx != 11) {
				Utils.themeName = null;
			}
			if (Utils.editImageList.size() <= 0) {
				prepareEditData();
			}
			// At least two photos are required; with 0 or 1 only a toast appears and nothing is
			// rendered.
			if (Utils.selectImageList.size() <= 1) {
				Toast.makeText(mContext, "Select at Least 2 images",
						Toast.LENGTH_SHORT).show();
			} else {

				pdProcess = new ProgressDialog(mContext,
						R.style.AppDialogTheme);
				pdProcess.setMessage("Preparing Preview.. ");
				pdProcess.setCancelable(false);
				pdProcess.show();

				// Clearing both caches makes each photo load again from its source during this
				// pass instead of coming from a cached copy.
				if (imageLoader != null) {
					imageLoader.clearDiskCache();
					imageLoader.clearMemoryCache();
				}

				// The CreateImage constructor sets savePath from folderPath and saveFolder;
				// assigning savePath after it is what sends these frames to the QyzxcTmp folder.
				CreateImage c = new CreateImage();
				savePath = Environment.getExternalStorageDirectory().getPath()
						+ "/"
						+ getResources().getString(R.string.app_folder_name)
						+ "/QyzxcTmp";

				// Old .jpg and .png files are deleted so only this pass's numbered frames remain
				// in the folder.
				removeFrameImage(savePath);

				// isnext routes rcanvas to callFurtherLoopVmaker unless isdraft is already set,
				// and i restarts at 0 so files are named 0.jpg, 1.jpg and so on.
				isnext = true;
				i = 0;

				File f = new File(savePath);
				if (!f.exists()) {
					f.mkdirs();
				}
				// A .nomedia file makes the Android media scanner skip the folder, so the
				// temporary frames stay out of gallery apps.
				File file = new File(f, ".nomedia");
				try {
					file.createNewFile();
				} catch (Exception e) {
					e.printStackTrace();
				}

				// Starts with photo 0; the rest of the pass continues asynchronously through the
				// loader callbacks and rcanvas.
				c.prepareImage();

			}
		}
	};

	/* Add Photo from Album */
	View.OnClickListener onclickAddPhoto = new View.OnClickListener() {
		@Override
		public void onClick(View v) {

			// The grid is emptied before leaving; onActivityResult re-renders it when the album
			// list returns and the grid is still empty.
			if (dragGridView.getChildCount() > 0) {
				dragGridView.removeAllViews();
			}

			// The on-screen x of the button's centre and its top y are passed to the album list as
			// a start location; the default activity transition is switched off right after.
			int[] startingLocation = new int[2];
			ivBtnAddPhoto.getLocationOnScreen(startingLocation);
			startingLocation[0] += ivBtnAddPhoto.getWidth() / 2;
			AlbumListActivity.startAlubmListFromLocationAdd(startingLocation,
					(Activity) SelectImageActivity.this,
					RESULT_FROM_ADD_ACTIVITY, instaidx);
			overridePendingTransition(0, 0);
		}
	};

	@Override
	public void onAddViewListener(DragTextView textView) {

	}

	@Override
	public void onTapListener(View view) {

	}

	@Override
	public void onDoubleTapOnTextView() {

	}

	@Override
	public void onSingleTapOnTextView() {

	}

	@Override
	public void onTextDeleteTapListener() {

	}

	@Override
	public void onLayoutParamsTvModified(FrameLayout.LayoutParams params) {

	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {

		// Only the two bottom corners of a cell react: bottom-left opens the editor and
		// bottom-right asks to delete; any other touch returns false, so this listener does not
		// consume it.
		boolean returnType = true;
		int scope = 0;
		int touchminus = Utils.dpToPx(32);
		int width = view.getWidth();
		int x = (int) event.getX();
		int y = (int) event.getY();

		// The view width also bounds y, which treats cells as square. Example: if 32dp is 64 px
		// and a cell is 200 px wide, x < 64 with y > 136 edits, and x > 136 with y > 136 deletes.
		if (x < touchminus && y > (width - touchminus)) {

			scope = 1;
		} else if (x > (width - touchminus) && y > (width - touchminus)) {

			scope = 2;
		} else {

			scope = 0;
		}
		if (scope == 1) {
			// Only ACTION_DOWN acts, so one touch triggers at most one edit or delete.
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:

				// The tag is a String after inflation but an Integer after a move or delete;
				// toString covers both before parsing.
				editImageClick(Integer.parseInt(view.getTag().toString()));

				if (iad.isLoaded()) {
					iad.show();
				}

				break;
			}
		} else if (scope == 2) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:

				deleteImageClick(Integer.parseInt(view.getTag().toString()));

				break;
			}
		} else {
			returnType = false;
		}

		return returnType;
	}

	/**
	 * Renders every selected photo into a grid cell; with an empty list it only refreshes the
	 * title. callFurtherLoopInflate dismisses the progress dialog after the last photo.
	 */
	private void addViewToGrid() {

		setHeaderText();

		if (imageLoader != null) {
			imageLoader.clearDiskCache();
			imageLoader.clearMemoryCache();
		}

		if (Utils.selectImageList.size() > 0) {

			pdProcess = new ProgressDialog(mContext, R.style.AppDialogTheme);
			pdProcess.setMessage("Loading images.. ");
			pdProcess.setCancelable(false);
			pdProcess.show();

			CreateImage c = new CreateImage();
			c.prepareImage();

		}
	}

	/**
	 * The rendered frame becomes the cell's background and drag_image_frame is drawn over it as
	 * the image; the tag records the photo's list index as a String.
	 */
	private void dragViewInflate(Bitmap bitmap, int position) {

		final ImageView iview = new ImageView(mContext);
		iview.setScaleType(ImageView.ScaleType.FIT_XY);
		BitmapDrawable drawablebitamp = new BitmapDrawable(getResources(),
				bitmap);
		iview.setBackground(drawablebitamp);
		iview.setImageResource(R.drawable.drag_image_frame);
		iview.setOnTouchListener(this);
		iview.setTag(position + "");

		dragGridView.addView(iview);
		dragGridView.invalidate();

	}

	/**
	 * Same as addViewToGrid without the title refresh; the caller empties the grid first so new
	 * cells do not pile onto old ones.
	 */
	private void dragViewUpdate() {

		if (imageLoader != null) {
			imageLoader.clearDiskCache();
			imageLoader.clearMemoryCache();
		}

		if (Utils.selectImageList.size() > 0) {

			pdProcess = new ProgressDialog(mContext, R.style.AppDialogTheme);
			pdProcess.setMessage("Loading images.. ");
			pdProcess.setCancelable(false);
			pdProcess.show();
			CreateImage c = new CreateImage();
			c.prepareImage();

		}
	}

	/**
	 * Draggable view rearrange and list rearrange
	 */
	void draggableRearrangeAdapter(int fromindex, int toindex) {

		// Moves the entry at fromindex to toindex in both lists and shifts the ones between by one
		// place; each shifted entry gets a new imgPos in memory and in the database. Example:
		// moving 3 to 1 puts entries 1 and 2 at 2 and 3 and entry 3 at 1; the cell that was at 3
		// gets tag 1.
		if (fromindex == toindex) {
			// view pos is same
		} else if (fromindex > toindex) {
			// changing observer list
			ArrayList<ImageSelect> temp = new ArrayList<ImageSelect>();
			// The moved entries are copied out first because the shifting loop overwrites their
			// slot.
			ArrayList<IEditImageInfo> etemp = new ArrayList<IEditImageInfo>();
			temp.add(Utils.selectImageList.get(fromindex));
			etemp.add(Utils.editImageList.get(fromindex));
			dragGridView.getChildAt(fromindex).setTag(toindex);

			// changing list pos
			for (int i = fromindex; i > toindex; i--) {
				// The tag of the cell at the entry's old index is set to its new list index, so
				// onTouch keeps finding the right photo.
				Utils.selectImageList.get(i - 1).imgPos = i;
				db.updateImgPos(Utils.selectImageList.get(i - 1).indexId, i);
				Utils.selectImageList.set(i, Utils.selectImageList.get(i - 1));
				Utils.editImageList.set(i, Utils.editImageList.get(i - 1));
				dragGridView.getChildAt(i - 1).setTag(i);
			}

			temp.get(0).imgPos = toindex;
			db.updateImgPos(temp.get(0).indexId, toindex);
			Utils.selectImageList.set(toindex, temp.get(0));
			Utils.editImageList.set(toindex, etemp.get(0));
		} else {
			// changing observer list
			ArrayList<ImageSelect> temp = new ArrayList<ImageSelect>();
			ArrayList<IEditImageInfo> etemp = new ArrayList<IEditImageInfo>();
			temp.add(Utils.selectImageList.get(fromindex));
			etemp.add(Utils.editImageList.get(fromindex));
			dragGridView.getChildAt(fromindex).setTag(toindex);

			// changing list pos
			for (int i = fromindex; i < toindex; i++) {
				Utils.selectImageList.get(i + 1).imgPos = i;
				db.updateImgPos(Utils.selectImageList.get(i + 1).indexId, i);
				Utils.selectImageList.set(i, Utils.selectImageList.get(i + 1));
				Utils.editImageList.set(i, Utils.editImageList.get(i + 1));
				dragGridView.getChildAt(i + 1).setTag(i);
			}

			temp.get(0).imgPos = toindex;
			db.updateImgPos(temp.get(0).indexId, toindex);
			Utils.selectImageList.set(toindex, temp.get(0));
			Utils.editImageList.set(toindex, etemp.get(0));

		}

	}

	/**
	 * Only the list index is passed; when the editor returns under RESULT_FROM_MOVE_ACTIVITY,
	 * onActivityResult re-renders the whole grid so the cell shows the edits.
	 */
	public void editImageClick(int position) {
		Intent intent = new Intent(this, PhotoEditorActivity.class);
		intent.putExtra("position", position);
		intent.putExtra("viewsave", 0);
		startActivityForResult(intent, RESULT_FROM_MOVE_ACTIVITY);
	}

	/**
	 * Index waiting for confirmation in the delete dialog; deletePerform reads it when OK is
	 * tapped.
	 */
	int delPos = 0;

	public void deleteImageClick(int position) {
		delPos = position;
		AlertDialog.Builder builder = new AlertDialog.Builder(this,
				R.style.AppDialogTheme);
		builder.setMessage("Are you sure to delete this photo?");
		builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {

				deletePerform();
				dialog.dismiss();

			}
		});
		builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});

		Dialog alertDialog = builder.create();
		alertDialog.show();

		// The size is applied after show(): 320dp wide on screens at least 720 px wide, otherwise
		// full width with an 8dp margin given as a fraction of the screen, e.g. 16 px on a 480 px
		// screen gives about 0.033.
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
		lp.copyFrom(alertDialog.getWindow().getAttributes());

		if (Utils.getScreenWidth() >= 720) {
			lp.width = Utils.dpToPx(320);
		} else {
			lp.width = WindowManager.LayoutParams.MATCH_PARENT;
			lp.horizontalMargin = (float) Utils.dpToPx(8) / Utils.getScreenWidth();
		}
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;

		alertDialog.getWindow().setAttributes(lp);

	}

	/**
	 * Removes the entry from the database, both lists and the grid at the same index. The children
	 * after it are then given new tags that match their shifted list positions.
	 */
	public void deletePerform() {
		// The database row is removed by the entry's stored imgPos, which is read before the list
		// entry is removed.
		db.deleteSingleImagePos(Utils.selectImageList.get(delPos).imgPos);
		Utils.selectImageList.remove(delPos);
		Utils.editImageList.remove(delPos);

		setHeaderText();

		dragGridView.removeViewAt(delPos);
		dragGridView.invalidate();

		if (Utils.selectImageList.size() > 0) {

			for (int i = delPos; i < Utils.selectImageList.size(); i++) {
				dragGridView.getChildAt(i).setTag(i);
			}

			dragGridView.invalidate();

		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// A result other than RESULT_OK from the album list pads editImageList for the newly added
		// photos and re-renders the grid if it is empty; RESULT_OK triggers neither step.
		if (resultCode == RESULT_OK) {
		} else {
			if (requestCode == RESULT_FROM_MOVE_ACTIVITY) {
			} else if (requestCode == RESULT_FROM_ADD_ACTIVITY) {

				if (dragGridView.getChildCount() <= 0) {
					addViewToGrid();
				}

				prepareEditDataonAdd();
			}
		}

		// A return from the editor re-renders every cell, whatever the result code, as long as
		// photos remain.
		if (requestCode == RESULT_FROM_MOVE_ACTIVITY) {
			// update Edit
			if (Utils.selectImageList.size() > 0) {

				dragGridView.removeAllViews();

				dragViewUpdate();
			}
		}

	}

	boolean isdraft = false;
	boolean isnext = false;

	@Override
	public void onBackPressed() {
		// Marks the showcase as seen, then offers a draft save when instaidx is 0 and a restart of
		// the source screen otherwise.
		PreferenceManager.setShowCaseCounter(2);
		if (instaidx == 0)
			openSaveProjectDialog();
		else
			openStartAgainDialog();
	}

	@Override
	protected void onDestroy() {

		if (imageLoader != null) {
			imageLoader.clearDiskCache();
			imageLoader.clearMemoryCache();
			imageLoader.clearDiskCache();
		}

		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		super.onDestroy();

		// Errors while closing are ignored; db may still be null if opening it failed.
		if (db != null)
			try {
				db.close();
			} catch (Exception e) {
			}
	}

	/**
	 * Save-draft dialog: Cancel closes it, Discard returns to MainActivity without saving, and
	 * Save checks the name and hands over to saveStory.
	 */
	private void openSaveProjectDialog() {
		final Dialog dialog = new Dialog(mContext, R.style.AppDialogTheme);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setBackgroundDrawableResource(
				android.R.color.transparent);
		dialog.setContentView(R.layout.dialog_ask_savedrafts);

		WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
		Window window = dialog.getWindow();
		lp.copyFrom(window.getAttributes());

		if (Utils.getScreenWidth() >= 720) {
			lp.width = Utils.dpToPx(320);
		} else {
			lp.width = WindowManager.LayoutParams.MATCH_PARENT;
			lp.horizontalMargin = (float) Utils.dpToPx(8) / Utils.getScreenWidth();
		}
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		window.setAttributes(lp);

		final EditText edName = (EditText) dialog
				.findViewById(R.id.edDraftName);
		// default draft name from the current time
		if (saveFolder != null) {
			// A name given by the launching intent is offered again; otherwise the default is
			// Draft followed by the current time.
			edName.setText("" + saveFolder);
		} else {
			long timeInMillis = System.currentTimeMillis();
			Calendar cal1 = Calendar.getInstance();
			cal1.setTimeInMillis(timeInMillis);
			SimpleDateFormat dateFormat = new SimpleDateFormat(
					"MMM dd yyyy HH mm ss");
			String formattedDate = dateFormat.format(cal1.getTime());
			edName.setText("Draft " + formattedDate);
		}
		edName.requestFocus();
		edName.selectAll();
		// The keyboard opens with the whole name selected, so typing replaces it.
		dialog.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

		CustomTextView tvCancel = (CustomTextView) dialog
				.findViewById(R.id.tvCancel);
		CustomTextView tvDiscard = (CustomTextView) dialog
				.findViewById(R.id.tvDiscard);
		CustomTextView tvSave = (CustomTextView) dialog
				.findViewById(R.id.tvSave);

		tvCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		tvDiscard.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent in = new Intent(SelectImageActivity.this,
						MainActivity.class);
				// NEW_TASK with CLEAR_TASK starts MainActivity as the only activity in a fresh
				// task, dropping this screen and anything below it.
				in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
						| Intent.FLAG_ACTIVITY_CLEAR_TASK);
				startActivity(in);
				SelectImageActivity.this.finish();
				dialog.dismiss();
			}
		});
		tvSave.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				if (folderPath == null) {
					folderPath = Environment.getExternalStorageDirectory()
							.getPath()
							+ "/"
							+ getResources().getString(R.string.app_folder_name);
				}
				saveFolder = "" + edName.getText();

				boolean isContinue = true;

				// An empty name, or one whose folder already exists under folderPath, is refused
				// with a toast and saveFolder goes back to null.
				if (saveFolder.equals("")) {
					Toast.makeText(mContext, "Please Enter Story Name.",
							Toast.LENGTH_SHORT).show();
					edName.setFocusable(true);
					edName.setSelected(true);
					isContinue = false;

					saveFolder = null;
				} else {
					File file = new File(folderPath, saveFolder);
					if (file.exists()) {
						Toast.makeText(mContext,
								"Story Name Already Exist.", Toast.LENGTH_SHORT)
								.show();
						edName.setFocusable(true);
						edName.setSelected(true);
						isContinue = false;
						saveFolder = null;
					}
				}

				if (isContinue)
					saveStory(dialog);
			}
		});
		dialog.show();
	}

	/**
	 * Needs at least two photos; otherwise only a toast appears and the dialog stays open. With
	 * enough photos it sets isdraft, creates the story folder and renders each photo into frame
	 * files there; SaveExtraBitmap and callDraftSaveIntent finish the pass.
	 */
	private void saveStory(final Dialog dialog) {
		/* Save the draft images into the story folder */
		int loopcount = Utils.selectImageList.size();
		if (loopcount == 0)
			Toast.makeText(mContext, "Select At Least 1 Images.",
					Toast.LENGTH_SHORT).show();
		else if (loopcount == 1) {
			Toast.makeText(mContext,
					"Select At Least 2 Images For Good Video Story.",
					Toast.LENGTH_SHORT).show();
		} else {
			// isdraft stays set afterwards, and rcanvas checks it before isnext.
			isdraft = true;
			if (Utils.selectImageList.size() > 0) {
				pdProcess = new ProgressDialog(mContext,
						R.style.AppDialogTheme);
				pdProcess.setMessage("Saving Draft.. ");
				pdProcess.setCancelable(false);
				pdProcess.show();

				folderPath = Environment.getExternalStorageDirectory()
						.getPath()
						+ "/"
						+ getResources().getString(R.string.app_folder_name);
				File f;
				// CreateImage's savePath is folderPath plus saveFolder, which is the same folder
				// as f whenever saveFolder is set.
				if (saveFolder == null) {
					f = new File(folderPath + "/tmp");
				} else {
					f = new File(folderPath + "/" + saveFolder);
				}

				if (!f.exists()) {
					f.mkdirs();
				}
				File file = new File(f, ".nomedia");
				try {
					file.createNewFile();
				} catch (Exception e) {
					e.printStackTrace();
				}
				CreateImage c = new CreateImage();
				c.prepareImage();

			}
			// The name dialog closes right away; the progress dialog stays until
			// callDraftSaveIntent.
			dialog.dismiss();
		}
	}

	/**
	 * Deletes only the .jpg files directly inside the app folder and does not enter subfolders
	 * such as drafts; it then makes sure the folder exists and returns its path.
	 */
	private String createimagesdir() {
		String imgpath = Environment.getExternalStorageDirectory().getPath()
				+ "/" + getResources().getString(R.string.app_folder_name);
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
	 * Configures the library's singleton loader with memory and disk caching, RGB_565 bitmaps at 2
	 * bytes per pixel, a 400 ms fade-in and a memory cache of weak references.
	 */
	private void initImageLoader() {
		if (imageLoader == null) {
			DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
					.cacheInMemory(true).cacheOnDisk(true)
					.bitmapConfig(Bitmap.Config.RGB_565)
					.displayer(new FadeInBitmapDisplayer(400)).build();
			ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
					getApplicationContext()).memoryCache(new WeakMemoryCache())
					.defaultDisplayImageOptions(defaultOptions).build();
			imageLoader = ImageLoader.getInstance();
			imageLoader.init(config);
		}
	}

	/**
	 * Last step of a draft save, run on the main thread from SaveExtraBitmap.onPostExecute; it
	 * returns to MainActivity only when saveFolder is set, otherwise it only dismisses the
	 * progress dialog and clears the caches.
	 */
	public void callDraftSaveIntent() {
		if (pdProcess != null)
			pdProcess.dismiss();

		if (imageLoader != null) {
			imageLoader.clearDiskCache();
			imageLoader.clearMemoryCache();
		}

		if (saveFolder != null) {
			Intent intent = new Intent(this, MainActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_CLEAR_TASK);
			startActivity(intent);
			finish();
		}
	}

	private static int calculateInSampleSize(BitmapFactory.Options options,
			int reqWidth, int reqHeight) {
		// Raw height and width of image
		final int height = options.outHeight;
		final int width = options.outWidth;
		// Starts at 2, not 1, so a fallback decode is at most half size in each dimension, even
		// when the photo is no larger than the frame or its bounds read as 0.
		int inSampleSize = 2;

		if (height > reqHeight || width > reqWidth) {

			final int halfHeight = height / 2;
			final int halfWidth = width / 2;

			// Calculate the largest inSampleSize value that is a power of 2 and
			// keeps both
			// height and width larger than the requested height and width.
			while ((halfHeight / inSampleSize) > reqHeight
					&& (halfWidth / inSampleSize) > reqWidth) {
				inSampleSize *= 2;
			}
		}

		return inSampleSize;
	}

	/* fl _ text _ manager */
	FrameLayout fl_tmanager;
	/**
	 * Frame size in pixels for rendering, chosen from the image mode preference when a CreateImage
	 * is built.
	 */
	int layoutwidth = 0;
	int layoutheight = 0;
	/**
	 * Folder that the current pass writes frame files into; unused for grid-only passes.
	 */
	String savePath;

	/**
	 * One render pass over all selected photos, run strictly in sequence: getImage loads photo
	 * processCnt, ImageLoaderCallBack draws it, and rcanvas calls a callFurtherLoop variant that
	 * increments processCnt and starts the next photo or finishes the pass.
	 */
	public class CreateImage {

		Bitmap previewbitmap;
		Canvas drawcanvas;
		/**
		 * Created on the thread that builds CreateImage, the main thread in every caller here, so
		 * rcanvas runs there and can read views.
		 */
		Handler handler = new Handler();
		Runnable rcanvas = new Runnable() {

			@Override
			public void run() {
				// A photo that failed to load has no frame, so the overlay is skipped and the loop
				// just advances.
				if (previewbitmap != null)
					drawcanvas.drawBitmap(
							getTextBitmap(layoutwidth, layoutheight), 0, 0, null);
				handler.removeCallbacks(rcanvas);

				// isdraft wins over isnext; with neither set, the frame goes into the grid.
				if (isdraft) {
					callFurtherLoop();
				} else if (isnext) {
					callFurtherLoopVmaker();
				} else {
					callFurtherLoopInflate();
				}

			}
		};

		/**
		 * Resets processCnt and captures the photo count, so each new pass begins at the first
		 * photo.
		 */
		public CreateImage() {
			length = Utils.selectImageList.size();
			processCnt = 0;

			// Square uses the square width for both sides, portrait uses width by height, and
			// landscape swaps the portrait sides; any other mode keeps the previous values, which
			// start at 0.
			if (PreferenceManager.getImageMode().equals("square")) {
				layoutwidth = PreferenceManager.getSquareWidth();
				layoutheight = PreferenceManager.getSquareWidth();
			} else if (PreferenceManager.getImageMode().equals("portrait")) {
				layoutwidth = PreferenceManager.getPortraitWidth();
				layoutheight = PreferenceManager.getPortraitHeight();
			} else if (PreferenceManager.getImageMode().equals("landscape")) {
				layoutwidth = PreferenceManager.getPortraitHeight();
				layoutheight = PreferenceManager.getPortraitWidth();
			}

			// The containers take the frame size so fl_tmanager matches the bitmap that
			// getTextBitmap draws it into.
			fl_tmanager.setLayoutParams(new RelativeLayout.LayoutParams(
					layoutwidth, layoutheight));

			flcontainer.setLayoutParams(new RelativeLayout.LayoutParams(
					layoutwidth, layoutheight));

			flview.setLayoutParams(new RelativeLayout.LayoutParams(layoutwidth,
					layoutheight));

			// Default target folder; the Next handler overwrites it after construction.
			savePath = folderPath + "/" + saveFolder;

		}

		void prepareImage() {
			getImage(processCnt);
		}

		/**
		 * Draft step: writes the frame as frame_ plus i in five digits at JPEG quality 70, e.g. i
		 * = 1 gives frame_00001.jpg, then advances; after the last photo SaveExtraBitmap runs. A
		 * photo with no frame writes no file and leaves i unchanged.
		 */
		private void callFurtherLoop() {
			if (previewbitmap == null) {
				processCnt++;
				if (processCnt < length) {
					prepareImage();
				} else {
					new SaveExtraBitmap().execute();

				}
			} else {
				File file = new File(savePath, "frame_"
						+ String.format(Locale.US, "%05d", i) + ".jpg");
				i++;
				FileOutputStream fos;
				try {
					fos = new FileOutputStream(file);
					previewbitmap.compress(Bitmap.CompressFormat.JPEG, 70, fos);
					fos.flush();
					fos.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
				processCnt++;
				if (processCnt < length) {
					prepareImage();
				} else {
					new SaveExtraBitmap().execute();

				}
			}
		}

		/**
		 * Preview step: the same loop, but files are named i.jpg, and after the last photo the
		 * progress dialog closes and VideoMakerActivity starts as a new task carrying instaidx.
		 */
		private void callFurtherLoopVmaker() {
			if (previewbitmap == null) {
				processCnt++;
				if (processCnt < length) {
					prepareImage();
				} else {

					if (pdProcess != null)
						pdProcess.dismiss();

					Intent intent = new Intent(SelectImageActivity.this,
							VideoMakerActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
							| Intent.FLAG_ACTIVITY_CLEAR_TASK);
					intent.putExtra("instaidx", instaidx);
					startActivity(intent);
					finish();
				}
			} else {
				File file = new File(savePath, (i + ".jpg"));
				i++;
				FileOutputStream fos;
				try {
					fos = new FileOutputStream(file);
					previewbitmap.compress(Bitmap.CompressFormat.JPEG, 70, fos);
					fos.flush();
					fos.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
				processCnt++;
				if (processCnt < length) {
					prepareImage();
				} else {

					if (pdProcess != null)
						pdProcess.dismiss();
					Intent intent = new Intent(SelectImageActivity.this,
							VideoMakerActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
							| Intent.FLAG_ACTIVITY_CLEAR_TASK);
					intent.putExtra("instaidx", instaidx);
					startActivity(intent);
					finish();

				}

			}
		}

		/**
		 * Runs after the last draft frame: decodes frame_00001.jpg and writes it again as
		 * frame_00000.jpg in the same folder, off the main thread. Errors in the copy are only
		 * logged, and onPostExecute proceeds whatever the result.
		 */
		class SaveExtraBitmap extends AsyncTask<Void, Void, Boolean> {

			@Override
			protected Boolean doInBackground(Void... params) {

				Boolean b = false;
				try {

					File f = new File(savePath);
					File file = null;
					if (f.exists()) {
						file = new File(f, "frame_"
								+ String.format(Locale.US, "%05d", 0) + ".jpg");
					}
					FileOutputStream fos = null;
					try {
						fos = new FileOutputStream(file);

						Bitmap bitmap = BitmapFactory.decodeFile(savePath
								+ "/frame_00001.jpg");
						bitmap.compress(Bitmap.CompressFormat.JPEG, 70, fos);
						fos.flush();
						fos.close();
					} catch (Exception e) {
						e.printStackTrace();
					} finally {
						Utils.closeQuietly(fos);
					}
					b = true;
				} catch (Exception e) {
					b = false;
				}

				return b;
			}

			@Override
			protected void onPostExecute(Boolean result) {
				super.onPostExecute(result);

				callDraftSaveIntent();

			}

		}

		/**
		 * Grid step: adds a cell tagged with processCnt and advances; a photo that failed to load
		 * adds no cell, and the progress dialog closes after the last photo.
		 */
		private void callFurtherLoopInflate() {
			if (previewbitmap == null) {
				processCnt++;
				if (processCnt < length) {

					prepareImage();
				} else {
					if (pdProcess != null)
						pdProcess.dismiss();
				}
			} else {
				dragViewInflate(previewbitmap, processCnt);
				processCnt++;
				if (processCnt < length) {
					prepareImage();
				} else {
					if (pdProcess != null)
						pdProcess.dismiss();
				}
			}
		}

		public void getImage(final int pos) {
			String url = "";
			if (Utils.selectImageList.get(pos).isDropBox) {
				url = "file://" + Utils.selectImageList.get(pos).imgUri;
			} else {
				url = Utils.selectImageList.get(pos).imgUri;
			}
			final int position = pos;
			imageLoader.loadImage(url, new ImageLoadingListener() {
				@Override
				public void onLoadingStarted(String imageUri, View view) {
				}

				@Override
				public void onLoadingFailed(String imageUri, View view,
						FailReason failReason) {
					ImageLoaderCallBack(null, position);

				}

				@Override
				public void onLoadingComplete(String imageUri, View view,
						Bitmap loadedImage) {

					ImageLoaderCallBack(loadedImage, position);

				}

				@Override
				public void onLoadingCancelled(String imageUri, View view) {
					ImageLoaderCallBack(null, position);
				}
			});
		}

		/**
		 * On a null bitmap the photo is decoded directly: first bounds only, then sampled with
		 * calculateInSampleSize against the frame size. File paths use decodeFile; other entries
		 * are opened twice through the ContentResolver, because the bounds pass consumes the first
		 * stream.
		 */
		public void ImageLoaderCallBack(Bitmap pickedimage, int pos) {
			if (pickedimage == null) {
				if (Utils.selectImageList.get(pos).isDropBox) {
					String url = Utils.selectImageList.get(pos).imgUri;
					BitmapFactory.Options options = new BitmapFactory.Options();
					options.inJustDecodeBounds = true;
					BitmapFactory.decodeFile(url, options);
					options.inSampleSize = calculateInSampleSize(options,
							layoutwidth, layoutheight);
					options.inJustDecodeBounds = false;
					pickedimage = BitmapFactory.decodeFile(url, options);
				} else {
					String url = Utils.selectImageList.get(pos).imgUri;
					BitmapFactory.Options options = new BitmapFactory.Options();
					options.inJustDecodeBounds = true;
					InputStream is = null;
					try {
						is = getContentResolver().openInputStream(Uri.parse(url));
						BitmapFactory.decodeStream(is, null, options);
					} catch (FileNotFoundException e1) {
						e1.printStackTrace();
					} finally {
						Utils.closeQuietly(is);
					}
					options.inSampleSize = calculateInSampleSize(options,
							layoutwidth, layoutheight);
					options.inJustDecodeBounds = false;

					is = null;
					try {
						is = getContentResolver().openInputStream(Uri.parse(url));
						pickedimage = BitmapFactory.decodeStream(is, null,
								options);
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					} finally {
						Utils.closeQuietly(is);
					}
				}
			}

			// previewbitmap is reset so a photo that still failed leaves no frame behind from the
			// previous photo.
			ivMatrix.setImageBitmap(pickedimage);
			previewbitmap = null;

			if (pickedimage != null) {
				Matrix matrix;

				// The first render computes a fit that covers the frame and stores a copy in the
				// edit entry, so later renders of this photo reuse the same placement.
				if (Utils.editImageList.get(pos).matrix == null) {

					int width = pickedimage.getWidth();
					int height = pickedimage.getHeight();

					// Example: a 1000x500 photo in a 720x720 frame gives xScale 0.72 and yScale
					// 1.44; 1.44 wins, the photo becomes 1440x720, dx = 360 - 720 = -360 and dy =
					// 0, so it is centred and its sides are cropped.
					float xScale = ((float) layoutwidth) / width;
					float yScale = ((float) layoutheight) / height;

					// Take the larger scale so the image fills the layout
					float scale = (xScale >= yScale) ? xScale : yScale;

					// Make the transformation matrix
					matrix = new Matrix();

					matrix.postScale(scale, scale);
					int dx = (int) (((layoutwidth / 2) - (width * scale / 2.0f)));
					int dy = (int) (((layoutheight / 2) - (height * scale / 2.0f)));

					matrix.postTranslate(dx, dy);

					Utils.editImageList.get(pos).matrix = new Matrix(matrix);

				} else {
					// A copy is drawn with, so the stored matrix is not changed by rendering.
					matrix = new Matrix(Utils.editImageList.get(pos).matrix);
				}

				previewbitmap = Bitmap.createBitmap(layoutwidth, layoutheight,
						Bitmap.Config.ARGB_8888);
				previewbitmap = Bitmap.createBitmap(layoutwidth, layoutheight,
						Bitmap.Config.ARGB_8888);

				// Brightness, contrast and saturation from the edit entry are combined into one
				// colour filter applied while the photo is drawn.
				Paint paint = new Paint();
				ColorMatrixColorFilter f = new ColorMatrixColorFilter(
						setAdjustPreviewInfo(pos));
				paint.setColorFilter(f);

				drawcanvas = new Canvas(previewbitmap);
				// The background colour chosen in Settings fills what the photo leaves uncovered.
				drawcanvas.drawColor(PreferenceManager.getBackColor());
				drawcanvas.drawBitmap(pickedimage, matrix, paint);

				// The previous photo's overlay views are removed before this photo's are added.
				if (fl_tmanager != null)
					fl_tmanager.removeAllViews();

				setTextPreviewInfo(pos, layoutwidth, layoutheight,
						Utils.editImageList.get(pos).patharr);

			}

			// Posted even when the photo failed, so the loop keeps advancing; the overlay is read
			// from fl_tmanager 120 ms later, not at once.
			handler.postDelayed(rcanvas, 120);
		}

		/**
		 * The filters are applied in this order: brightness, then contrast, then saturation.
		 * Contrast is divided by 20, so a stored contrast of 30 becomes 1.5.
		 */
		private ColorMatrix setAdjustPreviewInfo(int pos) {
			ColorMatrix colorFilterMatrix = new ColorMatrix();
			colorFilterMatrix.postConcat(setBrightness(Utils.editImageList
					.get(pos).brightness));
			colorFilterMatrix.postConcat(setContrast(Utils.editImageList
					.get(pos).contrast / 20f));
			colorFilterMatrix.postConcat(setSaturation(Utils.editImageList
					.get(pos).saturation));
			return colorFilterMatrix;
		}

		/**
		 * Draws fl_tmanager and its children into a new, transparent bitmap of the frame size;
		 * painted over the frame at 0,0, only the drawn paths and texts cover the photo.
		 */
		private Bitmap getTextBitmap(int width, int height) {
			Bitmap bm = Bitmap
					.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			Canvas c = new Canvas(bm);
			fl_tmanager.draw(c);
			return bm;
		}

		/**
		 * Rebuilds the photo's overlay inside fl_tmanager: a DrawingView replaying the stored
		 * paths, then a FrameLayout holding one DragTextView per stored text item, placed with its
		 * saved layout params and rotation.
		 */
		private void setTextPreviewInfo(int pos, int width, int height,
				ArrayList<IPathInfo> data) {
			final DrawingView drawView = new DrawingView(mContext, 0, width,
					height);

			drawView.setDrawingCacheEnabled(true);
			fl_tmanager.addView(drawView);
			drawView.setPathArr(data);

			final FrameLayout flTextManager;

			flTextManager = new FrameLayout(mContext);
			flTextManager.setLayoutParams(new FrameLayout.LayoutParams(width,
					height));
			fl_tmanager.addView(flTextManager);

			if (flTextManager != null) {

				flTextManager.removeAllViews();
				if (Utils.editImageList.get(pos).textarr != null) {
					int length = Utils.editImageList.get(pos).textarr.size();
					for (int i = 0; i < length; i++) {
						DragTextView tview = new DragTextView(mContext,
								"Some Text Here...");

						tview.intializeview(
								R.drawable.ic_photo_tview_zoom,
								R.drawable.ic_photo_tview_delete,
								R.drawable.border_textview,
								Utils.dpToPx(24));

						tview.SetTextString(Utils.editImageList.get(pos).textarr
								.get(i).usertext);

						tview.SetTextColor(Utils.editImageList.get(pos).textarr
								.get(i).usercolor);

						String fontstring = Utils.editImageList.get(pos).textarr
								.get(i).userfont;

						// An empty font name keeps the default typeface, and a font that fails to
						// load from assets is ignored.
						if (!fontstring.equals("")) {
							try {
								Typeface tf = Typeface
										.createFromAsset(getAssets(),
												fontstring);
								tview.SetTextFontStyle(tf, fontstring);
							} catch (Exception e) {
							}
						}

						tview.setLayoutParmasExistView(
								Utils.editImageList.get(pos).textarr.get(i).params,
								Utils.editImageList.get(pos).textarr.get(i).paramsRotation);

						flTextManager.addView(tview);
						// Border and handles are hidden so they do not show in the captured frame.
						tview.HideBorderView();
					}
				}
			}
		}

		// brightness
		public ColorMatrix setBrightness(int number) {

			// Adds number to red, green and blue on the 0 to 255 scale and leaves alpha alone;
			// e.g. 30 lifts every channel by 30, and 0 is the identity.
			float f = 1 * number;
			float[] colorMatrix = new float[] { 1, 0, 0, 0, f, 0, 1, 0, 0, f,
					0, 0, 1, 0, f, 0, 0, 0, 1, 0 };

			ColorMatrix cm = new ColorMatrix(colorMatrix);

			return cm;
		}

		// contrast
		public ColorMatrix setContrast(float contrast) {
			// The offset keeps mid grey fixed. Example: contrast 1 gives scale = 2 and offset =
			// -127.5, and 127.5 * 2 - 127.5 = 127.5. Contrast 0 is the identity.
			float scale = 1 + contrast;
			float offset = ((-0.5f * scale) + 0.5f) * 255.0f;
			float[] colorMatrix = new float[] { scale, 0, 0, 0, offset, 0, scale, 0, 0, offset,
					0, 0, scale, 0, offset, 0, 0, 0, 1, 0 };
			ColorMatrix cm = new ColorMatrix(colorMatrix);
			return cm;
		}

		// saturation
		public ColorMatrix setSaturation(int progress) {
			// 256 maps to 1.0, which leaves colours unchanged; 0 gives greyscale and 128 gives
			// 0.5, half saturation.
			float level = progress / (float) 256;

			ColorMatrix cm = new ColorMatrix();
			cm.setSaturation(level);
			return cm;
		}

	}

	/**
	 * Reads the saved selection from the database off the main thread; any exception counts as
	 * failure.
	 */
	class loadDBcursor extends AsyncTask<Void, Void, Boolean> {
		@Override
		protected Boolean doInBackground(Void... params) {

			Boolean b = false;
			try {
				db.getAllImageDetail();
				b = true;
			} catch (Exception e) {
				b = false;
			}

			return b;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);

			// With photos present it pads the edit data and renders the grid; with none, or on
			// failure, it returns to MainActivity as a new task and closes this screen.
			if (result) {
				if (Utils.selectImageList.size() > 0) {
					if (Utils.editImageList.size() <= 0) {
						prepareEditData();
					}
					addViewToGrid();

				} else {

					Intent in = new Intent(SelectImageActivity.this,
							MainActivity.class);
					in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
							| Intent.FLAG_ACTIVITY_CLEAR_TASK);
					startActivity(in);
					SelectImageActivity.this.finish();
				}
			} else {

				Intent in = new Intent(SelectImageActivity.this,
						MainActivity.class);
				in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
						| Intent.FLAG_ACTIVITY_CLEAR_TASK);
				startActivity(in);
				SelectImageActivity.this.finish();
			}
		}
	}

	/**
	 * Shows the tutorial only while the showcase counter is 1. The animations chain into a loop:
	 * hand zoom-out, centre zoom, the four arrows shake, centre zoom-out, then the hand again
	 * after a 2000 ms offset, until OK hides the panel.
	 */
	private void ShowCaseView() {

		if (PreferenceManager.getShowCaseCounter() == 1) {
			ViewStub vs = ((ViewStub) findViewById(R.id.stub_import));
			vs.inflate();

			final ImageView ivHand = (ImageView) findViewById(R.id.ivHandImage);
			final ImageView ivCenter = (ImageView) findViewById(R.id.ivCenter);
			final ImageView ivLeft = (ImageView) findViewById(R.id.ivLeft);
			final ImageView ivRight = (ImageView) findViewById(R.id.ivRight);
			final ImageView ivTop = (ImageView) findViewById(R.id.ivTop);
			final ImageView ivBottom = (ImageView) findViewById(R.id.ivBottom);

			final Animation animationZoomOut = AnimationUtils.loadAnimation(
					SelectImageActivity.this, R.anim.scale_zoom_out);
			final Animation animationZoom = AnimationUtils.loadAnimation(
					SelectImageActivity.this, R.anim.scale_zoom);

			final Animation animationLeft = AnimationUtils.loadAnimation(
					SelectImageActivity.this, R.anim.shake_left);
			final Animation animationTop = AnimationUtils.loadAnimation(
					SelectImageActivity.this, R.anim.shake_top);
			final Animation animationZoomOutCenter = AnimationUtils
					.loadAnimation(SelectImageActivity.this, R.anim.scale_zoom_out);
			animationZoomOutCenter.setDuration(500);

			ivHand.startAnimation(animationZoomOut);

			animationZoomOut.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {

				}

				@Override
				public void onAnimationRepeat(Animation animation) {

				}

				@Override
				public void onAnimationEnd(Animation animation) {
					ivCenter.startAnimation(animationZoom);
				}
			});

			animationZoom.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {

				}

				@Override
				public void onAnimationRepeat(Animation animation) {

				}

				@Override
				public void onAnimationEnd(Animation animation) {

					ivLeft.startAnimation(animationLeft);
					ivRight.startAnimation(animationLeft);
					ivTop.startAnimation(animationTop);
					ivBottom.startAnimation(animationTop);

				}
			});
			animationLeft.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {

				}

				@Override
				public void onAnimationRepeat(Animation animation) {

				}

				@Override
				public void onAnimationEnd(Animation animation) {
					ivCenter.startAnimation(animationZoomOutCenter);
				}
			});
			animationZoomOutCenter.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {

				}

				@Override
				public void onAnimationRepeat(Animation animation) {

				}

				@Override
				public void onAnimationEnd(Animation animation) {
					animationZoomOut.setStartOffset(2000);
					ivHand.startAnimation(animationZoomOut);

				}
			});

			ImageButton ivBtnOk = (ImageButton) findViewById(R.id.ivBtnOk);
			ivBtnOk.setOnClickListener(onShowCaseClick);
		}
	}

	/**
	 * OK hides the tutorial and sets the counter to 2, so ShowCaseView skips it from then on.
	 */
	View.OnClickListener onShowCaseClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			findViewById(R.id.panel_import).setVisibility(View.GONE);
			PreferenceManager.setShowCaseCounter(2);

		}
	};

	/**
	 * Reuses the rate-us layout with the start-again header and YES and NO labels. YES restarts
	 * the source screen for instaidx 1, 2 or 11 with the stored type and dates, or the
	 * notification message, clearing the task; for other values it only closes the dialog.
	 */
	private void openStartAgainDialog() {
		final Dialog dialog = new Dialog(mContext, R.style.AppDialogTheme);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setBackgroundDrawableResource(
				android.R.color.transparent);
		dialog.setContentView(R.layout.dialog_rate_us);

		WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
		Window window = dialog.getWindow();
		lp.copyFrom(window.getAttributes());

		if (Utils.getScreenWidth() >= 720) {
			lp.width = Utils.dpToPx(320);
		} else {
			lp.width = WindowManager.LayoutParams.MATCH_PARENT;
			lp.horizontalMargin = (float) Utils.dpToPx(8) / Utils.getScreenWidth();
		}
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;

		window.setAttributes(lp);

		CustomTextView tvHeader = (CustomTextView) dialog
				.findViewById(R.id.tvHeader);
		tvHeader.setText(getResources().getString(R.string.action_startagain));
		CustomTextView tvCancel = (CustomTextView) dialog
				.findViewById(R.id.tvCancel);
		tvCancel.setText("NO");
		CustomTextView tvSave = (CustomTextView) dialog
				.findViewById(R.id.tvSave);
		tvSave.setText("YES");

		tvCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		tvSave.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Start Again
				if (instaidx == 1) {
					Intent intent = new Intent(SelectImageActivity.this,
							FbMovieMakerActivity.class);
					intent.putExtra("type", Utils.condition); // type
					intent.putExtra("sdate", "" + Utils.startDate); // sdate
					intent.putExtra("edate", "" + Utils.endDate); // edate
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
							| Intent.FLAG_ACTIVITY_CLEAR_TASK);
					startActivity(intent);
					SelectImageActivity.this.finish();

				} else if (instaidx == 2) {
					Intent intent = new Intent(SelectImageActivity.this,
							InstaMovieMakerActivity.class);
					intent.putExtra("type", Utils.condition); // type
					intent.putExtra("sdate", "" + Utils.startDate); // sdate
					intent.putExtra("edate", "" + Utils.endDate); // edate
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
							| Intent.FLAG_ACTIVITY_CLEAR_TASK);
					startActivity(intent);
					SelectImageActivity.this.finish();

				} else if (instaidx == 11) {
					Intent intent = new Intent(SelectImageActivity.this,
							NotifyThemeListActivity.class);
					intent.putExtra("message", "" + Utils.notifymessege); // message
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
							| Intent.FLAG_ACTIVITY_CLEAR_TASK);
					startActivity(intent);
					SelectImageActivity.this.finish();

				}

				dialog.dismiss();
			}
		});

		dialog.show();

	}

	/**
	 * Appends a default edit entry for each photo that lacks one, so both lists have equal length:
	 * no matrix (computed on first render), no paths, brightness 0, contrast 0 and saturation 256,
	 * which together leave the photo unchanged.
	 */
	void prepareEditData() {
		if (Utils.editImageList.size() <= 0) {
			Utils.editImageList = new ArrayList<IEditImageInfo>();
			int length = Utils.selectImageList.size();

			IEditImageInfo editobj;
			for (int i = 0; i < length; i++) {
				editobj = new IEditImageInfo();
				editobj.matrix = null;
				editobj.patharr = null;
				editobj.brightness = 0;
				editobj.contrast = 0;
				editobj.saturation = 256;
				Utils.editImageList.add(editobj);
			}
		} else {
			// Entries are added from the current size onward, e.g. 3 entries and 5 photos add 2,
			// so existing entries must belong to the first photos.
			int c = Utils.editImageList.size();

			int length = Utils.selectImageList.size();

			IEditImageInfo editobj;
			for (int i = c; i < length; i++) {
				editobj = new IEditImageInfo();
				editobj.matrix = null;
				editobj.patharr = null;
				editobj.brightness = 0;
				editobj.contrast = 0;
				editobj.saturation = 256;
				Utils.editImageList.add(editobj);
			}
		}
	}

	/**
	 * Same padding as prepareEditData: photos added in the album list sit at the end of the list,
	 * so their fresh entries land at matching indices.
	 */
	void prepareEditDataonAdd() {
		int length = Utils.selectImageList.size();
		int start = Utils.editImageList.size();
		IEditImageInfo editobj;
		for (int i = start; i < length; i++) {
			editobj = new IEditImageInfo();
			editobj.matrix = null;
			editobj.patharr = null;
			editobj.brightness = 0;
			editobj.contrast = 0;
			editobj.saturation = 256;
			Utils.editImageList.add(editobj);
		}
	}

	/**
	 * Frame file counter for the current pass; it starts at 1, so draft frames begin at
	 * frame_00001, which SaveExtraBitmap copies, unless Next has already reset it to 0.
	 */
	int i = 1;

	/**
	 * Deletes the .jpg and .png files directly in the folder without entering subfolders; a
	 * missing folder is ignored.
	 */
	private void removeFrameImage(String path) {
		File appimages = new File(path);
		if (appimages.exists()) {
			File[] files = appimages.listFiles();
			if (files != null) {
				for (File f : files) {
					if (f.getName().endsWith(".jpg")
							|| f.getName().endsWith(".png"))
						f.delete();
				}
			}
		}
	}

	/**
	 * Index of the photo being rendered; shared by CreateImage's callbacks and reset by each new
	 * CreateImage.
	 */
	int processCnt = 0;
}
