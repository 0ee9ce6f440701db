/*
 * Plays the single video file named by the "filepath" extra in a VideoView with a seek bar and
 * elapsed/total time labels, and offers share and delete. setupvideo is posted 100 ms after
 * onCreate, and onPrepared then sizes the seek bar to the duration and starts runnable, which
 * polls the position every 100 ms until onDestroy removes it. The fromCreation extra chooses the
 * back route: a plain finish when opened from MyCreationActivity, otherwise the rate dialog or the
 * creations list. onPause stores the playback position and onResume seeks back to it and resumes.
 */
package com.video.makerlib.ui.activities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.video.makerlib.R;
import com.video.makerlib.utils.Constants;
import com.video.makerlib.utils.RateShareUtil;

import java.io.File;

public class PreviewActivity extends AppCompatActivity implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener {

    VideoView videoView;
    ImageView back;
    Context context;
    View share, delete, play, clicker;
    String filepath;
    TextView current, end;
    SeekBar seekbar;
    /**
     * fromCreation is true when this screen was opened from the creations grid.
     */
    boolean pause = false, fromCreation = false;
    Handler handler = new Handler();
    /**
     * Playback position in milliseconds, saved in onPause and restored in onResume.
     */
    int posOnPause = 0;
    private AdView mAdView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        window.setStatusBarColor(Color.parseColor("#070707"));
        setContentView(R.layout.activity_preview);
        filepath = getIntent().getExtras().getString("filepath");
        fromCreation = getIntent().getExtras().getBoolean("fromCreation");
        context = PreviewActivity.this;
        videoView = findViewById(R.id.videoView);
        back = findViewById(R.id.back);
        share = findViewById(R.id.share);
        delete = findViewById(R.id.delete);
        current = findViewById(R.id.current);
        end = findViewById(R.id.end);
        seekbar = findViewById(R.id.seekbar);
        play = findViewById(R.id.play);
        clicker = findViewById(R.id.clicker);
        mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        back.setOnClickListener(v -> {
            if (fromCreation) {
                finish();
            } else {
                // When showRateDialog returns true, this screen stays open. Only when it returns
                // false does navigation move on to the creations list.
                if (!RateShareUtil.getInstance(PreviewActivity.this).showRateDialog()) {
                    if (MainActivity.MainInstance != null) {
                        MainActivity.MainInstance.finish();
                    }
                    Intent intent1 = new Intent(context, MyCreationActivity.class);
                    startActivity(intent1);
                    finish();
                }
            }
        });
        // A transparent overlay toggles playback, and the play icon is visible exactly while the
        // video is paused.
        clicker.setOnClickListener(v -> {
            if (videoView == null) {
                return;
            }
            if (videoView.isPlaying()) {
                videoView.pause();
                play.setVisibility(View.VISIBLE);
            } else {
                videoView.start();
                play.setVisibility(View.GONE);
            }
        });


        seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // runnable's setProgress also triggers this callback with fromUser false, so this
                // check stops every 100 ms tick from seeking the video to its own position.
                if (fromUser) {
                    videoView.seekTo(progress);
                    current.setText(Constants.getStringTime(progress));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Playback is paused while the thumb is dragged. onStopTrackingTouch always
                // resumes it, even if the video was paused before the drag.
                videoView.pause();

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                videoView.start();
                play.setVisibility(View.GONE);
            }
        });
        share.setOnClickListener(this::shareclick);
        delete.setOnClickListener(this::deleteclick);
        // Video setup is delayed by 100 ms after the layout is set.
        new Handler().postDelayed(this::setupvideo, 100);
    }

    @Override
    public void onBackPressed() {
        if (fromCreation) {
            finish();
        } else {
            if (!RateShareUtil.getInstance(PreviewActivity.this).showRateDialog()) {
                if (MainActivity.MainInstance != null) {
                    MainActivity.MainInstance.finish();
                }
                Intent intent1 = new Intent(context, MyCreationActivity.class);
                startActivity(intent1);
                finish();
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (videoView != null) {
            if (videoView.isPlaying()) {
                videoView.pause();
                play.setVisibility(View.VISIBLE);
            }
            posOnPause = videoView.getCurrentPosition();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (videoView != null) {
            // Playback always restarts on resume. On the first resume the video has no Uri yet,
            // and posOnPause is 0.
            videoView.seekTo(posOnPause);
            videoView.start();
            play.setVisibility(View.GONE);


        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the position polling, which would otherwise keep reposting itself after the screen
        // is gone.
        handler.removeCallbacks(runnable);
        if (videoView != null) {
            videoView.stopPlayback();
        }
    }

    public void shareclick(View view) {

        // The file is shared as a FileProvider content Uri with a read-permission grant, so the
        // receiving app can open it.
        Uri uri = FileProvider.getUriForFile(this, "com.video.maker.provider", new File(filepath));
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("video/*");
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, "App:Video Maker");
        shareIntent.putExtra(Intent.EXTRA_TEXT, "Video Maker with Songs & Photos\n"
                + "https://play.google.com/store/apps/details?id=" + getPackageName() + "\n");
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
        startActivity(Intent.createChooser(shareIntent, "Share Video"));
    }

    public void deleteclick(View view) {

        new AlertDialog.Builder(context)
                .setTitle("Delete Video")
                .setMessage("Do you want to delete this video?")

                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        File file = new File(filepath);
                        if (file.exists()) {
                            file.delete();
                        }
                        // Finishing the old grid and starting a new one makes its onCreate call
                        // getData again, so the deleted file no longer appears.
                        if (fromCreation) {
                            if (MyCreationActivity.CreationInstance != null) {
                                MyCreationActivity.CreationInstance.finish();
                            }
                            Intent intent1 = new Intent(context, MyCreationActivity.class);
                            startActivity(intent1);

                            finish();
                        } else {
                            onBackPressed();
                        }
                    }
                })

                .setNegativeButton("No", null)
                .show();
    }

    /**
     * VideoView prepares the Uri asynchronously, so listeners registered right after start() still
     * receive onPrepared and onCompletion.
     */
    public void setupvideo() {
        Uri uri1 = FileProvider.getUriForFile(PreviewActivity.this, "com.video.maker.provider", new File(filepath));
        videoView.setVideoURI(uri1);
        videoView.start();
        videoView.setOnPreparedListener(this);
        videoView.setOnCompletionListener(this);
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // The duration in milliseconds becomes the seek bar maximum, so progress maps directly to
        // playback time. For a 65000 ms video, progress 30000 is 30 s.
        int videoduration = mp.getDuration();
        end.setText(Constants.getStringTime(videoduration));
        seekbar.setMax(videoduration);
        handler.post(runnable);
    }


    @Override
    public void onCompletion(MediaPlayer mp) {
        // Rewinds to the start and shows the play icon. runnable keeps polling, so the seek bar
        // and time label drop back to 0.
        mp.seekTo(0);
        videoView.pause();
        play.setVisibility(View.VISIBLE);
    }

    /**
     * Copies the current position into the seek bar and the elapsed label, then reposts itself
     * every 100 ms.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            int time = videoView.getCurrentPosition();
            seekbar.setProgress(time);
            current.setText(Constants.getStringTime(time));
            handler.postDelayed(runnable, 100);
        }
    };
}
