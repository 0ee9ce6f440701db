/*
 * Plays one saved video file whose path, list position and origin flag arrive as Intent extras,
 * and lets the user play or pause it, scrub it, share it or delete it. onCreate picks the
 * orientation from the file name, binds views through FindByID and registers the player listeners.
 * A Handler drives two Runnables: seekrunnable refreshes the seek bar and elapsed time every 500
 * ms while playing, and runnable closes the screen two seconds after a delete. isPlay records the
 * user's play or pause choice and is shared by the tap, seek-bar and completion handlers.
 */
package images.tovideo.imagealbumselection;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import android.widget.VideoView;

import com.google.analytics.tracking.android.EasyTracker;
import com.video.maker.R;

import java.io.File;
import java.text.ParseException;
import java.util.concurrent.TimeUnit;

public class VideoViewActivity extends Activity implements OnSeekBarChangeListener{
	VideoView videoview;
	Button btnShare,btnPlayVideo,btnDeleteVideo;
	SeekBar seekVideo;
	TextView tvStartVideo,tvEndVideo,tvCreatedDate,tvVideoName;
	LinearLayout llShareVideo;
	FrameLayout flVideoView;
	/**
	 * Set from the "videourl" extra in onCreate; the rest of onCreate, share and delete all use it
	 * as a file path.
	 */
	String videoPath = "";
	boolean isPlay = false;
	int pos = 0;
	Handler handler = new Handler();
	boolean isFromMain = false;
	/**
	 * Stays 0 until onPrepared runs, so seekrunnable's end check and the seek bar range depend on
	 * the player being prepared first.
	 */
	int duration = 0;
	int curPosition = 0;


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
		Intent intent = getIntent();
		videoPath = intent.getStringExtra("videourl");
		pos = intent.getIntExtra("position", 0);
		isFromMain = intent.getBooleanExtra("isfrommain", false);
		int vurlLen= videoPath.length();

		// An 'l' just before the file extension marks a landscape video
		if (videoPath.charAt(vurlLen - 5) == 'l') {

			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		} else {

			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}

		setContentView(R.layout.lay_video_view);
		FindByID();

		videoview.setVideoPath(videoPath);
		// The completion listener seeks back to this same 100 ms point, so the idle position is
		// the same before the first play and after every finish.
		videoview.seekTo(100);

		videoview.setOnErrorListener(new OnErrorListener() {

			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {

				final Dialog dialog = new Dialog(VideoViewActivity.this);
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dialog.setContentView(R.layout.lay_customfb_dialog);

				LinearLayout dialogCancel = (LinearLayout) dialog.findViewById(R.id.llCancel);
				dialogCancel.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {

						dialog.dismiss();
					}
				});

				dialog.show();
				// Returning true tells VideoView the error is handled, so it shows neither its own
				// error dialog nor calls the completion listener.
				return true;
			}
		});

		videoview.setOnPreparedListener(new OnPreparedListener() {

			@Override
			public void onPrepared(MediaPlayer mp) {

				duration = videoview.getDuration();
				// The seek bar range is the duration in milliseconds, so progress values can be
				// passed straight to seekTo in onStopTrackingTouch.
				seekVideo.setMax(duration);
				tvStartVideo.setText("00:00");
				try {
					tvEndVideo.setText("" + formatTimeUnit(duration));
				} catch (ParseException e) {
					e.printStackTrace();
				}
			}
		});

		videoview.setOnCompletionListener(new OnCompletionListener(){

			@Override
			public void onCompletion(MediaPlayer mp) {

				handler.removeCallbacks(seekrunnable);
				btnPlayVideo.setVisibility(View.VISIBLE);
				videoview.seekTo(100);
				seekVideo.setProgress(0);
				tvStartVideo.setText("00:00");
				isPlay = false;
			}

		});

		File f = new File(videoPath);
		if (f.exists()) {

			// Splits at the first underscore only and shows the part before it, e.g. "Trip_l.mp4"
			// becomes "Trip"; a missing file leaves the label unchanged.
			String[] arrName = f.getName().split("_", 2);
			tvVideoName.setText(""+arrName[0]);
		}

	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
	}

	private void FindByID(){ 
		videoview = (VideoView) findViewById(R.id.vvScreen);

		seekVideo = (SeekBar) findViewById(R.id.sbVideo);
		seekVideo.setOnSeekBarChangeListener(this);
		tvStartVideo = (TextView) findViewById(R.id.tvStartVideo);
		tvEndVideo = (TextView) findViewById(R.id.tvEndVideo);

		btnShare = (Button) findViewById(R.id.btnShare);
		btnShare.setOnClickListener(onclicksharevideo);

		btnPlayVideo = (Button) findViewById(R.id.btnPlayVideo);
		btnPlayVideo.setOnClickListener(onclickplayvideo);

		btnDeleteVideo = (Button) findViewById(R.id.btnDeleteVideo);
		btnDeleteVideo.setOnClickListener(onclickdeletevideo);

		llShareVideo = (LinearLayout) findViewById(R.id.llShareVideo);
		llShareVideo.setOnClickListener(onclicksharevideo);

		flVideoView = (FrameLayout) findViewById(R.id.flVideoView);
		flVideoView.setOnClickListener(onclickplayvideo);

		tvCreatedDate = (TextView) findViewById(R.id.tvCreateDate);
		tvVideoName = (TextView) findViewById(R.id.tvVideoName);
	}


	OnClickListener onclickplayvideo = new OnClickListener() {

		@Override
		public void onClick(View v) {

			if (!isPlay) {

				// The position is read before start() and applied again afterwards, so playback
				// resumes from where it paused or from where the seek bar was released.
				curPosition = videoview.getCurrentPosition();
				videoview.start();
				videoview.seekTo(curPosition);
				handler.postDelayed(seekrunnable, 500);

				videoview.setVisibility(View.VISIBLE);
				btnPlayVideo.setVisibility(View.GONE);

			} else {

				videoview.pause();
				handler.removeCallbacks(seekrunnable);

				btnPlayVideo.setVisibility(View.VISIBLE);
			}

			// Toggles the flag after either branch, so each tap on the button or the video frame
			// switches between playing and paused.
			isPlay = !isPlay ? true : false;
		}
	};

	OnClickListener onclicksharevideo = new OnClickListener() {

		@Override
		public void onClick(View v) {

			if(videoview != null && videoview.isPlaying())
			{
				videoview.pause();
				handler.removeCallbacks(seekrunnable);
			}

			Intent sharingIntent = new Intent(Intent.ACTION_SEND);
			sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "Video Maker");  
			sharingIntent.setType("video/*");
			sharingIntent.putExtra(Intent.EXTRA_STREAM,Uri.fromFile(new File(videoPath)));
			sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, "video");
			startActivity(Intent.createChooser(sharingIntent, "Where to Share?"));

		}
	};


	ProgressDialog pd = null;
	OnClickListener onclickdeletevideo = new OnClickListener() {

		@Override
		public void onClick(View v) {

			if(videoview!=null)
				videoview.pause();
			File appmusic= new File(videoPath);
			if (appmusic.exists()) 
			{
				try {
					// The scan request is sent before the file is deleted, and any exception it
					// throws is ignored so the delete still runs.
					sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(appmusic)));	
				} catch (Exception e) {
				}
				appmusic.delete();
			}

			if (!isFinishing()) {

				pd = new ProgressDialog(VideoViewActivity.this);
				pd.setMessage("Deleting Video...");
				pd.show();}

			// Whether or not the file existed, the screen closes through runnable after a fixed
			// 2000 ms delay.
			handler.postDelayed(runnable, 2000);


		}
	};

	Runnable runnable = new Runnable() {

		@Override
		public void run() {

			if (!isFinishing() && pd != null) 
				pd.dismiss();

			handler.removeCallbacks(runnable);

			if (!isFromMain) {

				Intent intent = new Intent();
				intent.putExtra("pos", pos);
				// -1 is Activity.RESULT_OK; the caller receives the "pos" extra it passed in,
				// under the key "pos".
				setResult(-1, intent);
				finish();

			} else {

				Intent in = new Intent(VideoViewActivity.this,MainActivity.class);
				// When opened from the main screen, MainActivity is brought back with CLEAR_TOP
				// instead of returning a result.
				in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(in);
				finish();

			}
		}
	};


	Runnable seekrunnable = new Runnable() {

		@Override
		public void run() {
			// Once playback stops, the Runnable does not repost itself, so the 500 ms polling ends
			// until the next play tap posts it again.
			if (videoview.isPlaying()) {

				int curPos  = videoview.getCurrentPosition();
				seekVideo.setProgress(curPos);
				try {

					tvStartVideo.setText(""+formatTimeUnit(curPos));

				} catch (ParseException e) {

					e.printStackTrace();
				}

				// Reaching exactly the duration resets the bar to zero; otherwise the update
				// repeats every 500 ms.
				if (curPos == duration) {

					seekVideo.setProgress(0);
					tvStartVideo.setText("00:00");
					handler.removeCallbacks(seekrunnable);

				} else {

					handler.postDelayed(seekrunnable, 500);
				}
			}

		}
	};

	/**
	 * Minutes are not wrapped at the hour: 125000 ms gives 2 minutes and 125 - 120 = 5 seconds,
	 * "02:05", and 3725000 ms gives "62:05". Callers catch the declared ParseException.
	 */
	public static String formatTimeUnit(long millis) throws ParseException {

		String st = String.format("%02d:%02d",
				TimeUnit.MILLISECONDS.toMinutes(millis),
				TimeUnit.MILLISECONDS.toSeconds(millis) -
				TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millis)));
		return st;
	}

	@Override
	public void onBackPressed() {
		if(videoview != null && videoview.isPlaying())
		{
			videoview.pause();
		}

		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		if(!isFromMain)
		{
			// 0 is Activity.RESULT_CANCELED, telling the caller nothing was deleted.
			setResult(0);
			finish();
		}
		else
		{
			Intent in = new Intent(VideoViewActivity.this, MainActivity.class);
			in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(in);
			finish();
		}
	}

	@Override
	protected void onDestroy() {

		if(videoview != null)
		{
			// suspend() releases the underlying MediaPlayer before the activity is torn down.
			videoview.suspend();
			videoview.destroyDrawingCache();
		}

		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		super.onDestroy();
	};

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,boolean fromUser) {

	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar sBar) {

		// The video is moved only when the thumb is released; onProgressChanged does nothing, so
		// dragging alone does not seek.
		int progress = sBar.getProgress();
		videoview.seekTo(progress);

		try {
			tvStartVideo.setText(""+formatTimeUnit(progress));

		} catch (ParseException e) {
			e.printStackTrace();
		}

		// Playback continues after a seek only if the user had chosen play; while paused, the new
		// position is kept for the next play tap.
		if(isPlay)
			videoview.start();


	}

}
