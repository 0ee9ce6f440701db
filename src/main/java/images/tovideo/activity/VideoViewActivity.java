/*
 * Plays back a finished video file named by the "videourl" intent extra, with a seek bar, elapsed
 * and total time labels, and buttons to delete, share, share to Instagram and go back. onCreate
 * picks the screen orientation and container size from the path, then wires the views and the
 * MediaPlayer listeners. A single Handler runs seekrunnable every 100 ms while playing, and later
 * the delayed return to MainActivity. Most exits clear the task and open MainActivity. On back
 * from the maker flow, counters kept in PreferenceManager choose between a rate prompt, a
 * share-the-app prompt and a prompt to make more videos.
 */
package images.tovideo.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.ParseException;
import android.net.Uri;
import android.os.Bundle;

import androidx.core.content.FileProvider;
import android.os.Handler;
import android.provider.MediaStore;
import androidx.appcompat.widget.Toolbar;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Toast;
import android.widget.VideoView;

import com.cocosw.bottomsheet.BottomSheet;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.video.maker.R;

import images.tovideo.imagealbumselection.MainActivity;
import images.tovideo.utils.PreferenceManager;
import images.tovideo.utils.Utils;
import images.tovideo.view.CustomTextView;

import java.io.File;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Activity for preview created video.
 */

public class VideoViewActivity extends Activity implements SeekBar.OnSeekBarChangeListener, View.OnClickListener {
	Context ctx;
	/**
	 * Main-thread Handler shared by seekrunnable and the delayed return after deletion, so
	 * removeCallbacks on it cancels either loop.
	 */
	Handler handler = new Handler();
	ProgressDialog pd = null;
	/**
	 * Total length in milliseconds from the prepared MediaPlayer; it also becomes the seek bar
	 * maximum, so progress values are milliseconds too.
	 */
	int duration = 0;
	String fromActivity = "";
	/**
	 * Cleared by the error listener. onBackPressed shows the rating flow only while this is still
	 * true.
	 */
	boolean isVgood = true;
	/**
	 * Request code shared by the Instagram share, the store link and the share chooser;
	 * onActivityResult treats any return with it as the end of this screen.
	 */
	private static final int RESULT_FROM_SHARE = 99;
	Toolbar mToolBar;
	Context mContext;
	ImageButton ivBtnBack;
	ImageButton ivBtnShareOnInstagram;
	ImageButton ivBtnShare;
	ImageButton ivBtnPreview;
	ImageButton ivBtnDelete;
	BottomSheet sheet;
	RelativeLayout rlScreenView;
	CustomTextView tvSeekLeft;
	CustomTextView tvSeekRight;
	VideoView videoview;
	SeekBar seekVideo;
	String videoPath;

	private InterstitialAd iad;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// The intent must carry a "videourl" extra, because the path is dereferenced straight away
		// below.
		videoPath = getIntent().getStringExtra("videourl");
		ctx = this;
		fromActivity = getIntent().getStringExtra("fromactivity");

		// Orientation must be requested before setContentView so the layout is inflated for the
		// final orientation.
		if (videoPath.indexOf("/Square/") != -1 || videoPath.indexOf("/Portrait/") != -1) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		} else if (videoPath.indexOf("/Landscape/") != -1) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		} else {
			// Fallback when the path names no folder: the character at length minus 5 is the one
			// just before a four-character extension such as ".mp4". For "clip_l.mp4" (length 10),
			// index 5 is 'l', which gives landscape.
			int vurlLen = videoPath.length();
			char lastOne = videoPath.charAt(vurlLen - 5);
			if (lastOne == 'l') {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			} else {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			}
		}
		setContentView(R.layout.activity_view_share);
		mContext = this;
		mToolBar = (Toolbar) findViewById(R.id.maintoolbar);

		// Order matters: FindByID fills the view fields that setvideoview resizes and that
		// initVideoView's listeners update.
		FindByID();
		setvideoview();
		initVideoView();
	}

	private void FindByID() {
		ivBtnBack = (ImageButton) findViewById(R.id.ivBtnBack);
		ivBtnBack.setOnClickListener(onclickBack);
		ivBtnShare = (ImageButton) findViewById(R.id.ivBtnShare);
		ivBtnShare.setOnClickListener(onclickShare);
		ivBtnDelete = (ImageButton) findViewById(R.id.ivBtnDelete);
		ivBtnDelete.setOnClickListener(onclickDelete);
		rlScreenView = (RelativeLayout) findViewById(R.id.rlScreenView);
		rlScreenView.setOnClickListener(onclickPreview);
		videoview = (VideoView) findViewById(R.id.vvScreen);
		ivBtnPreview = (ImageButton) findViewById(R.id.ivBtnPreview);
		ivBtnPreview.setOnClickListener(onclickPreview);
		seekVideo = (SeekBar) findViewById(R.id.seekVideo);
		seekVideo.setOnSeekBarChangeListener(this);
		tvSeekLeft = (CustomTextView) findViewById(R.id.tvSeekLeft);
		tvSeekRight = (CustomTextView) findViewById(R.id.tvSeekRight);

		ivBtnShareOnInstagram = (ImageButton) findViewById(R.id.ivBtnShareOnInstagram);
		ivBtnShareOnInstagram.setOnClickListener(onclickShareOnInstagram);
	}

	/**
	 * Loads videoPath and installs the three MediaPlayer listeners that keep the play button, seek
	 * bar and time labels in step with playback.
	 */
	private void initVideoView() {
		videoview.setVideoPath(videoPath);
		videoview.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				// Starting, seeking to 1000 ms and pausing leaves the view showing a frame one
				// second in, paused, with the play icon ready.
				videoview.start();
				videoview.seekTo(1000);
				videoview.pause();
				ivBtnPreview.setImageResource(R.drawable.video_play);
				seekVideo.setProgress(0);
				tvSeekLeft.setText("00:00");
				duration = mp.getDuration();
				// Setting the max to the duration lets the seek bar progress be a position in
				// milliseconds, both when seekrunnable sets it and when the user drags it.
				seekVideo.setMax(duration);
				try {
					tvSeekRight.setText("" + formatTimeUnit(duration));
				} catch (Exception e) {
				}
				isVgood = true;
			}
		});
		videoview.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				// Returning true marks the error as handled, so VideoView does not show its own
				// error dialog; the Toast replaces it. isVgood=false later skips the rating dialog
				// on back.
				isVgood = false;
				Toast.makeText(mContext, "Video Player Supporting issue.", Toast.LENGTH_SHORT).show();
				try {
					handler.removeCallbacks(seekrunnable);
				} catch (Exception e) {
				}
				return true;
			}
		});
		videoview.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				// On completion the player is rewound to the same paused one-second frame as after
				// preparation, and the progress loop is stopped.
				videoview.start();
				videoview.seekTo(1000);
				videoview.pause();
				ivBtnPreview.setVisibility(View.VISIBLE);
				ivBtnPreview.setImageResource(R.drawable.video_play);
				seekVideo.setProgress(0);
				tvSeekLeft.setText("00:00");
				handler.removeCallbacks(seekrunnable);
			}
		});
	}

	/**
	 * Sizes the preview container from the path. A path with "Square" anywhere gets a square of
	 * screen width and the only visible Instagram button. All other paths fill the parent. In
	 * every branch the video view is pinned to all four edges of the container.
	 */
	private void setvideoview() {
		// This test looks for "Square" without slashes, while onCreate's orientation test uses
		// "/Square/"; a path can meet one test and not the other.
		if (videoPath.indexOf("Square") != -1) {
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(Utils.getScreenWidth(), Utils.getScreenWidth());
			rlScreenView.setLayoutParams(params);
			RelativeLayout.LayoutParams par = new RelativeLayout.LayoutParams(Utils.getScreenWidth(), Utils.getScreenWidth());
			RelativeLayout.LayoutParams ivparams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
			ivparams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			ivparams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			ivparams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			ivparams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			videoview.setLayoutParams(ivparams);
			ivBtnShareOnInstagram.setVisibility(View.VISIBLE);
		} else if (videoPath.indexOf("Portrait") != -1) {
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
			rlScreenView.setLayoutParams(params);
			RelativeLayout.LayoutParams ivparams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
			ivparams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			ivparams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			ivparams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			ivparams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			videoview.setLayoutParams(ivparams);
		} else {
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
			rlScreenView.setLayoutParams(params);
			RelativeLayout.LayoutParams ivparams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
			ivparams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			ivparams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			ivparams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			ivparams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			videoview.setLayoutParams(ivparams);
		}
	}

	/**
	 * Method to convert Millisecond to time
	 *
	 * @param millis Value for converting to time
	 * @return Converted time
	 * @throws ParseException
	 */
	public static String formatTimeUnit(long millis) throws ParseException {
		// Minutes are whole minutes, and seconds are the total seconds minus those minutes. For
		// example, 125000 ms gives 2 and 125 - 120 = 5, so the result is "02:05". %02d only sets a
		// minimum width, so 6000000 ms gives "100:00".
		String formatted = String.format("%02d:%02d", TimeUnit.MILLISECONDS.toMinutes(millis),
				TimeUnit.MILLISECONDS.toSeconds(millis) -
						TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millis)));
		return formatted;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any result code counts, including a cancelled share or store visit; the user is always
		// sent to a fresh MainActivity task.
		if (requestCode == RESULT_FROM_SHARE) {
			Intent in = new Intent(VideoViewActivity.this, MainActivity.class);
			// CLEAR_TASK with NEW_TASK discards every activity in the task, so back from
			// MainActivity cannot return here.
			in.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(in);
			finish();
		}
	}

	@Override
	public void onBackPressed() {
		// Stop the progress loop before leaving, so seekrunnable does not post into a finishing
		// activity.
		if (videoview != null && videoview.isPlaying()) {
			videoview.pause();
			seekVideo.setProgress(0);
		}

		try {
			handler.removeCallbacks(seekrunnable);
		} catch (Exception e) {
		}
		// "vmaker".equals() also copes with a null fromActivity. From the maker flow, leaving is
		// handed to openRateusDialog when the video played without error.
		if ("vmaker".equals(fromActivity) && isVgood) {
			openRateusDialog();
		} else {
			if (videoview != null) {
				videoview.suspend();
			}
			Intent in = new Intent(VideoViewActivity.this, MainActivity.class);
			in.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(in);
			finish();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// ispause is only set when the video was actually playing, so onResume restarts playback
		// only in that case and leaves a paused video paused.
		if (videoview != null && videoview.isPlaying()) {
			videoview.pause();
			ispause = true;
			handler.removeCallbacks(seekrunnable);
			ivBtnPreview.setImageResource(R.drawable.video_play);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// A new interstitial is created and loaded on every resume. The back, share and Instagram
		// handlers show it only if isLoaded() is already true; otherwise they go on without it.
		iad = new InterstitialAd(this);
		iad.setAdUnitId(getString(R.string.full));
		AdRequest adRequest = new AdRequest.Builder().build();
		iad.loadAd(adRequest);
		if (videoview != null && ispause) {
			ispause = false;
			videoview.start();
			ivBtnPreview.setImageResource(R.drawable.video_pause);
			ivBtnPreview.setVisibility(View.GONE);
			// Restart the progress loop after a short delay, matching the preview button's start
			// path.
			handler.postDelayed(seekrunnable, 100);
		}
	}

	@Override
	protected void onDestroy() {
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		super.onDestroy();
	}

	/*Back Button Listener*/
	View.OnClickListener onclickBack = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// The ad is shown if ready, but onBackPressed runs right after in either case, so
			// navigation is not held up by the ad.
			if (iad.isLoaded()) {
				iad.show();
			}
			onBackPressed();
		}
	};

	/*Share Button Listener*/
	View.OnClickListener onclickShare = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (videoview != null && videoview.isPlaying()) {
				videoview.pause();
			}
			if (iad.isLoaded()) {
				iad.show();
			}
			// Playback is paused so the share sheet opens over a still frame; openBottomSheetShare
			// also resets the icon to play.
			openBottomSheetShare();
		}
	};

	/*Delete Button Listener*/
	final View.OnClickListener onclickDelete = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Playback and the progress loop stop, and the VideoView is suspended before the
			// confirm dialog opens; Cancel calls resume() to undo the suspend.
			if (videoview != null) {
				if (videoview.isPlaying()) {
					videoview.pause();
				}
				handler.removeCallbacks(seekrunnable);
				videoview.suspend();
			}

			final File videoFile = new File(videoPath);
			AlertDialog.Builder builder = new AlertDialog.Builder(ctx, R.style.AppDialogTheme);
			builder.setMessage("Are you sure to delete this video?");
			builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// The file and its MediaStore row, matched by the DATA column equal to
					// videoPath, are removed together, and any exception is ignored. Either way
					// the dialog closes and runnable opens MainActivity 2 seconds later.
					if (videoFile.exists()) {
						try {
							videoFile.delete();
							Uri uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
							getContentResolver().delete(uri, MediaStore.MediaColumns.DATA
									+ "=?", new String[]{videoPath});
						} catch (Exception e) {
						}
					}
					dialog.dismiss();
					handler.postDelayed(runnable, 2000);
				}
			});
			builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					if (videoview != null) {
						videoview.resume();
					}
					dialog.dismiss();
				}
			});
			final Dialog alertDialog = builder.create();
			alertDialog.show();

			WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
			lp.copyFrom(alertDialog.getWindow().getAttributes());
			// Width in pixels: screens 720 px or wider get a fixed 320 dp dialog. Narrower screens
			// fill the width with a small side margin.
			if (Utils.getScreenWidth() >= 720)
				lp.width = Utils.dpToPx(320);
			else {
				lp.width = WindowManager.LayoutParams.MATCH_PARENT;
				// horizontalMargin is a fraction of the screen width, so the 8 dp margin in pixels
				// is divided by the width. The float cast stops integer division; for example, 12
				// px on a 480 px screen gives 0.025 instead of 0.
				lp.horizontalMargin = (float) Utils.dpToPx(8) / Utils.getScreenWidth();
			}
			lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
			alertDialog.getWindow().setAttributes(lp);
		}
	};

	/*Preview Button Listener*/
	final View.OnClickListener onclickPreview = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Toggles playback. The overlay button shows only while paused, and the 100 ms
			// progress loop runs only while playing.
			if (videoview != null) {
				if (videoview.isPlaying()) {
					videoview.pause();
					ivBtnPreview.setVisibility(View.VISIBLE);
					ivBtnPreview.setImageResource(R.drawable.video_play);
					handler.removeCallbacks(seekrunnable);
				} else {
					videoview.start();
					ivBtnPreview.setImageResource(R.drawable.video_pause);
					ivBtnPreview.setVisibility(View.GONE);
					handler.postDelayed(seekrunnable, 100);
				}
			}
		}
	};

	/*Share on Instagram Button Listener*/
	final View.OnClickListener onclickShareOnInstagram = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (iad.isLoaded()) {
				iad.show();
			}
			if (videoview != null && videoview.isPlaying()) {
				videoview.pause();
				ivBtnPreview.setImageResource(R.drawable.video_play);
			}

			// A non-null launch intent is used as the check that Instagram is installed; only then
			// is an ACTION_SEND aimed at that package.
			Intent launchIntent = getPackageManager().getLaunchIntentForPackage("com.instagram.android");
			if (launchIntent != null) {
				Intent shareIntent = new Intent();
				shareIntent.setAction(Intent.ACTION_SEND);
				shareIntent.setPackage("com.instagram.android");

				try {
					// The file is exposed through the app's FileProvider authority with a read
					// grant. If building the URI fails, the error is printed and the intent is
					// still sent without a stream.
					shareIntent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(VideoViewActivity.this,
							"com.video.maker.provider", new File(videoPath))).addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
				} catch (Exception e) {
					e.printStackTrace();
				}

				shareIntent.setType("video/*");
				startActivityForResult(shareIntent, RESULT_FROM_SHARE);
			} else {
				Toast.makeText(getApplicationContext(), "Please download Instagram App", Toast.LENGTH_SHORT).show();
			}
		}
	};
	/**
	 * Set by onPause only when it interrupted playback, and cleared by onResume when it restarts
	 * it.
	 */
	boolean ispause = false;
	/**
	 * Updates the seek bar and elapsed label from the current position, then posts itself again in
	 * 100 ms. The loop ends on its own once the video is not playing, or when removeCallbacks is
	 * called.
	 */
	Runnable seekrunnable = new Runnable() {
		@Override
		public void run() {
			if (videoview != null && videoview.isPlaying()) {
				int curPos = videoview.getCurrentPosition();
				seekVideo.setProgress(curPos);
				try {
					tvSeekLeft.setText("" + formatTimeUnit(curPos));
				} catch (ParseException e) {
					e.printStackTrace();
				}
				handler.postDelayed(seekrunnable, 100);
			}
		}
	};

	Runnable runnable = new Runnable() {
		public void run() {
			// Removes any other pending posts of this runnable, so the switch to MainActivity
			// happens only once.
			handler.removeCallbacks(runnable);
			Intent in = new Intent(VideoViewActivity.this, MainActivity.class);
			in.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(in);
			finish();
		}
	};

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		// Only user drags seek the video; progress set by seekrunnable or the listeners has
		// fromUser false, so it does not seek back into the player.
		if (fromUser) {
			videoview.seekTo(progress);
			try {
				tvSeekLeft.setText("" + formatTimeUnit(progress));
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {

	}

	@Override
	public void onStopTrackingTouch(SeekBar seekbar) {
	}

	/**
	 * Reached only from onBackPressed with fromActivity "vmaker". The counter is read before it is
	 * incremented, so the rate branch runs when the stored count is a multiple of 5. For example,
	 * a count of 7 gives rem 2, the more-videos dialog opens, and 8 is stored.
	 */
	private void openRateusDialog() {
		int countRate = PreferenceManager.getVideoCounter();
		int rem = countRate % 5;
		PreferenceManager.setVideoCounter(countRate + 1);
		if (rem == 0) {
			// After more than 2 Yes or more than 3 No answers, the rate prompt is replaced by the
			// share-app prompt.
			if (PreferenceManager.getRateYesCounter() > 2) {
				shareappDialog();
			} else if (PreferenceManager.getRateNoCounter() > 3) {
				shareappDialog();
			} else {
				final Dialog dialog = new Dialog(mContext);
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
				dialog.setContentView(R.layout.dialog_rate_us);

				WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
				Window window = dialog.getWindow();
				lp.copyFrom(window.getAttributes());
				if (Utils.getScreenWidth() >= 720)
					lp.width = Utils.dpToPx(320);
				else
					lp.width = WindowManager.LayoutParams.MATCH_PARENT;
				lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
				lp.gravity = Gravity.CENTER_HORIZONTAL;
				window.setAttributes(lp);
				CustomTextView tvHeader = (CustomTextView) dialog.findViewById(R.id.tvHeader);
				tvHeader.setText("Rate our App?");
				CustomTextView tvCancel = (CustomTextView) dialog.findViewById(R.id.tvCancel);
				tvCancel.setText("NOT NOW");
				CustomTextView tvSave = (CustomTextView) dialog.findViewById(R.id.tvSave);
				tvSave.setText("YES");

				tvCancel.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						int countRate = PreferenceManager.getRateNoCounter();
						PreferenceManager.setRateNoCounter(countRate + 1);
						dialog.dismiss();
						Intent in = new Intent(VideoViewActivity.this, MainActivity.class);
						in.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(in);
						finish();
					}
				});

				tvSave.setOnClickListener(new View.OnClickListener() {


					@Override
					public void onClick(View view) {
						int countRate = PreferenceManager.getRateYesCounter();
						PreferenceManager.setRateYesCounter(countRate + 1);
						// The store page is opened for its result under RESULT_FROM_SHARE, so
						// returning from it lands in onActivityResult and goes to MainActivity.
						Uri uri = Uri.parse("market://details?id=com.video.maker");
						Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
						startActivityForResult(goToMarket, RESULT_FROM_SHARE);
						dialog.dismiss();
					}
				});
				dialog.show();
			}
		} else {
			// fromActivity is known to be "vmaker" here because onBackPressed only calls this
			// method in that case, so this equals() cannot meet null.
			if (fromActivity.equals("vmaker")) {
				openMoreVideoDialog();
			} else {
				Intent in = new Intent(VideoViewActivity.this, MainActivity.class);
				in.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(in);
				finish();
			}
		}
	}

	/**
	 * Method to ask whether to create more videos
	 */
	private void openMoreVideoDialog() {
		final Dialog dialog = new Dialog(mContext);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		dialog.setContentView(R.layout.dialog_ask_morecreate);

		WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
		Window window = dialog.getWindow();
		lp.copyFrom(window.getAttributes());
		if (Utils.getScreenWidth() >= 720)
			lp.width = Utils.dpToPx(320);
		else
			lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		lp.gravity = Gravity.CENTER_HORIZONTAL;
		window.setAttributes(lp);

		CustomTextView view = (CustomTextView) dialog.findViewById(R.id.tvHeader);
		CustomTextView tvCancel = (CustomTextView) dialog.findViewById(R.id.tvCancel);
		tvCancel.setText("NOT NOW");
		CustomTextView tvSave = (CustomTextView) dialog.findViewById(R.id.tvSave);
		tvSave.setText("YES");

		tvCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				Intent in = new Intent(VideoViewActivity.this, MainActivity.class);
				in.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(in);
				finish();
			}
		});
		tvSave.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				Intent in = new Intent(VideoViewActivity.this, MainActivity.class);
				in.putExtra("createmore", 1);
				in.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(in);
				finish();
			}
		});

		dialog.show();
	}

	/**
	 * Reuses the rate layout with a share header. Once Yes passes 4 or No passes 6, it only calls
	 * finish() and opens no dialog and no MainActivity.
	 */
	private void shareappDialog() {
		if (PreferenceManager.getRateYesCounter() > 4) {
			finish();
		} else if (PreferenceManager.getRateNoCounter() > 6) {
			finish();
		} else {
			final Dialog dialog = new Dialog(mContext);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
			dialog.setContentView(R.layout.dialog_rate_us);
			// Not cancelable, so the dialog can only be closed by one of its two buttons, and each
			// of them leaves this screen.
			dialog.setCancelable(false);
			WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
			Window window = dialog.getWindow();
			lp.copyFrom(window.getAttributes());
			if (Utils.getScreenWidth() >= 720)
				lp.width = Utils.dpToPx(320);
			else
				lp.width = WindowManager.LayoutParams.MATCH_PARENT;
			lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
			lp.gravity = Gravity.CENTER_HORIZONTAL;
			window.setAttributes(lp);
			CustomTextView tvHeader = (CustomTextView) dialog.findViewById(R.id.tvHeader);
			tvHeader.setText("Share App to Friend ?");
			CustomTextView tvCancel = (CustomTextView) dialog.findViewById(R.id.tvCancel);
			CustomTextView tvSave = (CustomTextView) dialog.findViewById(R.id.tvSave);

			tvCancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					int countRate = PreferenceManager.getRateNoCounter();
					PreferenceManager.setRateNoCounter(countRate + 1);
					dialog.dismiss();
					Intent in = new Intent(VideoViewActivity.this, MainActivity.class);
					in.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(in);
					finish();
				}
			});

			tvSave.setOnClickListener(new View.OnClickListener() {


				@Override
				public void onClick(View view) {
					int countRate = PreferenceManager.getRateYesCounter();
					PreferenceManager.setRateYesCounter(countRate + 1);
					Intent share = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT,
							"Create your Video Story By - https://play.google.com/store/apps/details?id=com.video.maker");
					startActivityForResult(Intent.createChooser(share, "Share Application"), RESULT_FROM_SHARE);
					dialog.dismiss();
				}
			});
			dialog.show();
		}
	}
	// Share

	@SuppressWarnings("deprecation")
	@Override
	@Deprecated
	protected Dialog onCreateDialog(int id, Bundle args) {
		// The id argument is ignored, so every showDialog call builds this share sheet. Managed
		// dialogs are created once per id and then reused, so the sheet keeps the app list found
		// the first time.
		sheet = getShareActions(new BottomSheet.Builder(this).grid().title("Share"), "Share with").limit(R.integer.bs_initial_grid_row).build();
		return sheet;
	}

	/**
	 * Method to open Bottom sheet for share video
	 */
	private void openBottomSheetShare() {
		ivBtnPreview.setImageResource(R.drawable.video_play);
		showDialog(0);
	}

	/**
	 * Method to perform share action
	 *
	 * @param builder Bottom sheet builder
	 * @param text    string value
	 * @return Builder returns a bottom sheet for share video
	 */
	private BottomSheet.Builder getShareActions(BottomSheet.Builder builder, String text) {
		PackageManager pm = getPackageManager();
		final Intent sharingIntent = new Intent(Intent.ACTION_SEND);
		sharingIntent.setType("video/*");
		sharingIntent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(this,
				"com.video.maker.provider", new File(videoPath)));
		// Facebook is always entry 0 and goes to FacebookShareActivity. Other apps that accept a
		// video ACTION_SEND are added with id i + 1, where i is their index in the query result.
		Drawable fbIcon = getResources().getDrawable(R.drawable.ic_fb_share);
		builder.sheet(0, fbIcon, "Facebook");
		final List<ResolveInfo> list = pm.queryIntentActivities(sharingIntent, 0);
		for (int i = 0; i < list.size(); i++) {
			// Packages whose name contains "facebook" are skipped, but ids keep following the list
			// index, so which - 1 in the listener still points at the matching ResolveInfo.
			if (!list.get(i).activityInfo.packageName.contains("facebook")) {
				builder.sheet(i + 1, list.get(i).loadIcon(pm),
						list.get(i).loadLabel(pm));
			}
		}
		builder.listener(new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (which == 0) {
					Intent intent = new Intent(VideoViewActivity.this, FacebookShareActivity.class);
					intent.putExtra("videourl", "" + videoPath);
					startActivity(intent);
				} else {
					ActivityInfo activity = list.get(which - 1).activityInfo;
					ComponentName name = new ComponentName(
							activity.applicationInfo.packageName, activity.name);
					// A fresh copy of the shared intent is sent to the chosen activity, with
					// NEW_TASK and a read grant for the stream URI.
					Intent newIntent = (Intent) sharingIntent.clone();
					newIntent
							.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
									| Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED | Intent.FLAG_GRANT_READ_URI_PERMISSION);
					newIntent.setComponent(name);
					startActivity(newIntent);
				}
			}
		});
		return builder;
	}

	@Override
	public void onClick(View v) {
		// Shows the overlay button again when the screen container is tapped during playback; it
		// does not pause.
		if (v == rlScreenView) {
			if (videoview.isPlaying()) {
				ivBtnPreview.setVisibility(View.VISIBLE);
			}
		}
	}
}
