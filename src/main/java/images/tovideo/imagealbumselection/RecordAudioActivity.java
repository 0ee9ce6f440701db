/*
 * Records microphone audio into one file, abc.mp3, in the shared gallery folder, and plays it
 * back, with a separate button to start, stop and play. Each start replaces the single
 * MediaRecorder or MediaPlayer held in a field, releasing the old one first. The recorder is
 * released when the activity pauses and the player when it is destroyed.
 */
package images.tovideo.imagealbumselection;

import android.app.Activity;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.video.maker.R;

import images.tovideo.utils.Utils;

import java.io.File;
import java.io.IOException;

public class RecordAudioActivity extends Activity {

	Button btn1, btn2, btn3;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.recorder);
		findByID();
		
		// If Utils.mGalleryFolder is still null here, the File constructor uses just the name
		// "abc.mp3" as a relative path.
		mpFile = new File(Utils.mGalleryFolder, "abc.mp3");

	}

	private void findByID() {
		btn1 = (Button) findViewById(R.id.button1);
		btn1.setOnClickListener(onclickbtnRecording);

		btn2 = (Button) findViewById(R.id.button2);
		btn2.setOnClickListener(onclickbtnStopRecording);

		btn3 = (Button) findViewById(R.id.button3);
		btn3.setOnClickListener(onclickbtnPlayRecording);

	}

	View.OnClickListener onclickbtnRecording = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			startRecording(mpFile);

		}
	};

	View.OnClickListener onclickbtnStopRecording = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			stopRecording();
		}
	};

	View.OnClickListener onclickbtnPlayRecording = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			startPlayRecording(mpFile);
		}
	};

	MediaRecorder recorder = null;
	MediaPlayer mpPlayer = null;

	File mpFile = null;

	/**
	 * Replaces any earlier player, so pressing play again restarts from the beginning; prepare
	 * runs synchronously, and any failure is only logged.
	 */
	private void startPlayRecording(File file) {
		if (mpPlayer != null) {
			mpPlayer.release();
		}

		mpPlayer = new MediaPlayer();
		try {
			mpPlayer.setDataSource(file.getAbsolutePath());
			mpPlayer.prepare();
			mpPlayer.start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * MediaRecorder requires this order: audio source, then output format, then encoder, then
	 * output file, all before prepare; the output is 3GPP with AMR wideband audio.
	 */
	private void startRecording(File file) {
		if(recorder != null)
		{
			recorder.release();
		}
		
        recorder = new MediaRecorder();
        recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        recorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_WB);
        recorder.setOutputFile(file.getAbsolutePath());

        try {
            recorder.prepare();
            recorder.start();
        } catch (IOException e) {
            e.printStackTrace();
            // Clearing the field makes a later stop press a no-op.
            recorder.release();
            recorder = null;
        }
	}

	private void stopRecording() {
		if (recorder != null) {
			// The null guard makes stop do nothing when no recording is active.
			recorder.stop();
	        recorder.release();
	        recorder = null;
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// The recorder is released without stop, and the field is cleared so a later stop press is
		// ignored.
		if (recorder != null) {
            recorder.release();
            recorder = null;
        }
	}

	@Override
	protected void onDestroy() {
		if (mpPlayer != null) {
			mpPlayer.release();
			mpPlayer = null;
		}
		super.onDestroy();
	}

}
