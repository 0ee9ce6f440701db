/*
 * Plays a rendered video from a file path passed in the launching intent and posts it, with a
 * typed description, to the signed-in user's Facebook timeline. A VideoView previews the clip, and
 * a runnable on a shared Handler polls the play position every 100 ms into the SeekBar and the
 * elapsed-time label. Dragging the SeekBar seeks the player in the other direction. Posting first
 * checks the current access token. With no token it starts a publish-permission login, whose
 * result returns through onActivityResult and the CallbackManager and then retries the post. A
 * token holding the permission shares through ShareApi, and a token lacking it only shows a toast.
 */
package images.tovideo.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.ParseException;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import androidx.appcompat.widget.Toolbar;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Toast;
import android.widget.VideoView;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.ShareApi;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareVideo;
import com.facebook.share.model.ShareVideoContent;
import com.video.maker.R;

import images.tovideo.utils.Utils;
import images.tovideo.view.CustomTextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

public class FacebookShareActivity extends Activity implements SeekBar.OnSeekBarChangeListener {

    ImageButton ivBtnPreview;
    Button ivBtnPost;
    SeekBar seekVideo;
    CustomTextView tvSeekLeft, tvSeekRight;
    EditText edFbContent;
    RelativeLayout rlScreenView;
    VideoView videoview;

    ImageButton ivBtnBack;
    Toolbar mToolBar;
    Context mContext;
    /**
     * Created during field initialisation, so it posts to the thread that built the activity. The
     * play toggle, the poll loop and the error and completion listeners all share it, so
     * removeCallbacks on it stops the polling.
     */
    Handler handler = new Handler();
    /**
     * Length in milliseconds, set once the player is prepared and used as the SeekBar maximum, so
     * SeekBar progress is measured in milliseconds.
     */
    int duration = 0;
    String videoPath;

    View.OnClickListener onclickBack = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            onBackPressed();
        }
    };
    View.OnClickListener onclickPost = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Concatenating with "" turns the Editable into a String, and an empty field gives an
            // empty description.
            String edString = "" + edFbContent.getText();


            postVideo(edString);
        }
    };
    View.OnClickListener onclickPreview = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            // Pausing removes the pending poll so the label and bar freeze. Starting schedules the
            // first poll tick 100 ms later.
            if (videoview != null) {
                if (videoview.isPlaying()) {
                    videoview.pause();
                    ivBtnPreview.setImageResource(R.drawable.video_play);
                    handler.removeCallbacks(seekrunnable);
                } else {
                    videoview.start();
                    ivBtnPreview.setImageResource(R.drawable.video_pause);
                    handler.postDelayed(seekrunnable, 100);
                }
            }
        }
    };

    /**
     * Self-rescheduling poll that stops by itself once the player is no longer playing. At
     * position 65,300 ms the bar progress becomes 65300 and the left label shows "01:05".
     */
    Runnable seekrunnable = new Runnable() {

        @Override
        public void run() {
            if (videoview != null) {
                if (videoview.isPlaying()) {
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
        }
    };
    /**
     * Shared by the share and login callbacks. Null means no dialog is pending, which the check in
     * postVideo relies on so that re-entry after login does not stack a second dialog.
     */
    ProgressDialog fbPDialog = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        setContentView(R.layout.activity_share_facebook);

        mContext = FacebookShareActivity.this;
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        videoPath = getIntent().getStringExtra("videourl");
        // Must run before the CallbackManager is created and before any login or share call.
        FacebookSdk.sdkInitialize(getApplicationContext());
        callbackManager = CallbackManager.Factory.create();
        FindByID();
        // Sizes the preview as a square of the screen width less 32 dp. If dpToPx(32) returns 96,
        // a 1080 px screen gives a 984 × 984 box.
        int width = Utils.getScreenWidth() - Utils.dpToPx(32);
        LinearLayout.LayoutParams parm = new LinearLayout.LayoutParams(
                width, width);
        parm.setMargins(0, Utils.dpToPx(16), 0, 0);
        rlScreenView
                .setLayoutParams(parm);

        // Pins the video view to all four edges of the square container.
        RelativeLayout.LayoutParams ivparams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        ivparams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        ivparams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        ivparams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        ivparams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        videoview.setLayoutParams(ivparams);

        // Has to follow FindByID, because the listeners it installs use videoview and the seek
        // widgets bound there.
        initVideoView();
    }

    /**
     * Binds the views and their listeners. The activity itself becomes the SeekBar listener, and
     * the caption field is prefilled.
     */
    private void FindByID() {
        ivBtnBack = (ImageButton) findViewById(R.id.ivBtnBack);
        ivBtnBack.setOnClickListener(onclickBack);

        ivBtnPost = (Button) findViewById(R.id.ivBtnPost);
        ivBtnPost.setOnClickListener(onclickPost);
        rlScreenView = (RelativeLayout) findViewById(R.id.rlScreenView);
        videoview = (VideoView) findViewById(R.id.vvScreen);
        ivBtnPreview = (ImageButton) findViewById(R.id.ivBtnPreview);
        ivBtnPreview.setOnClickListener(onclickPreview);
        seekVideo = (SeekBar) findViewById(R.id.seekVideo);
        seekVideo.setOnSeekBarChangeListener(this);
        tvSeekLeft = (CustomTextView) findViewById(R.id.tvSeekLeft);
        tvSeekRight = (CustomTextView) findViewById(R.id.tvSeekRight);
        edFbContent = (EditText) findViewById(R.id.edFbContent);
        edFbContent.setText("VideoMaker...");

    }

    private void initVideoView() {

        videoview.setVideoPath(videoPath);
        videoview.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

            @Override
            public void onPrepared(MediaPlayer mp) {
                // Parks the player at 100 ms rather than 0, while the bar and the label are reset
                // to zero.
                videoview.seekTo(100);
                ivBtnPreview.setImageResource(R.drawable.video_play);
                seekVideo.setProgress(0);
                tvSeekLeft.setText("00:00");
                // The player's length in milliseconds becomes the bar maximum, so each bar step
                // maps to one millisecond.
                duration = mp.getDuration();
                seekVideo.setMax(duration);
                try {
                    tvSeekRight.setText("" + formatTimeUnit(duration));
                } catch (Exception e) {

                }

            }
        });
        videoview.setOnErrorListener(new MediaPlayer.OnErrorListener() {

            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                // Returning true marks the error as handled, so MediaPlayer does not go on to call
                // the completion listener.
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
                // Restores the same state as after preparing, so the next press on preview plays
                // again from the start.
                videoview.seekTo(100);
                ivBtnPreview.setImageResource(R.drawable.video_play);
                seekVideo.setProgress(0);
                tvSeekLeft.setText("00:00");
                handler.removeCallbacks(seekrunnable);
            }
        });
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress,
                                  boolean fromUser) {
        // The poll's own setProgress calls also arrive here with fromUser false. Checking the flag
        // keeps the poll from seeking the player to the position it just read.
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
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    /**
     * Splits the value into whole minutes and leftover seconds, dropping milliseconds. 125,999 ms
     * gives 2 minutes and 125 − 120 = 5 seconds, so "02:05". Minutes are not capped at 59, so
     * 3,725,000 ms gives "62:05".
     */
    public static String formatTimeUnit(long millis) throws ParseException {
        String x = String.format(
                "%02d:%02d",
                TimeUnit.MILLISECONDS.toMinutes(millis),
                TimeUnit.MILLISECONDS.toSeconds(millis)
                        - TimeUnit.MINUTES
                        .toSeconds(TimeUnit.MILLISECONDS
                                .toMinutes(millis)));

        return x;
    }


    /**
     * Requested at login and looked up in the token's granted set by hasPublishPermission.
     */
    private static final String PERMISSION = "publish_actions";
    /**
     * Created in onCreate. It receives the login result through onActivityResult and dispatches it
     * to the callback registered in postVideo.
     */
    CallbackManager callbackManager;

    private void postVideo(String message) {
        ShareVideo sharevideo = new ShareVideo.Builder()
                .setLocalUrl(Uri.parse("file://" + videoPath))
                .build();
        ArrayList<ShareVideo> videos = new ArrayList<>();
        videos.add(sharevideo);
        ShareVideoContent videoContent = new ShareVideoContent.Builder()
                .setContentDescription(message)
                .setVideo(sharevideo).build();

        AccessToken accessToken = AccessToken.getCurrentAccessToken();

        // Only a missing token leads to login. A token that lacks the permission takes the branch
        // below.
        if (accessToken != null) {
            // A dialog already created by the login success callback is reused here instead of a
            // second one being opened.
            if (fbPDialog == null) {
                fbPDialog = new ProgressDialog(mContext, R.style.AppDialogTheme);
                fbPDialog.setCancelable(false);
                fbPDialog.setMessage("Posting video on Facebook...");
                fbPDialog.show();
            }
            if (hasPublishPermission()) {
                // Uploads with the current token. Success dismisses the dialog and closes the
                // screen. Cancel and error also null the field, so the next post builds a fresh
                // dialog.
                ShareApi.share(videoContent, new FacebookCallback<Sharer.Result>() {
                    @Override
                    public void onSuccess(Sharer.Result result) {
                        if (fbPDialog != null) {
                            if (fbPDialog.isShowing())
                                fbPDialog.dismiss();
                        }
                        Toast.makeText(mContext,"You can now watch your video on Facebook Wall.", Toast.LENGTH_SHORT).show();
                        finish();
                    }

                    @Override
                    public void onCancel() {
                        if (fbPDialog != null) {
                            if (fbPDialog.isShowing())
                                fbPDialog.dismiss();
                        }
                        fbPDialog = null;
                        Toast.makeText(mContext,"Authorization reason post be Cancelled.", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onError(FacebookException error) {
                        if (fbPDialog != null) {
                            if (fbPDialog.isShowing())
                                fbPDialog.dismiss();
                        }
                        fbPDialog = null;
                        Toast.makeText(mContext,"Authorization error...", Toast.LENGTH_SHORT).show();
                    }
                });
            } else {
                // The dialog is not null here, since it is created above whenever the field was
                // empty. This branch never attempts a login.
                fbPDialog.dismiss();
                fbPDialog = null;
                Toast.makeText(mContext, "Permission not Granted it", Toast.LENGTH_SHORT).show();
            }
        } else {

            // Login opens a separate screen. Its result comes back later through onActivityResult,
            // so registering the callback right after launching still catches it.
            LoginManager.getInstance().logInWithPublishPermissions(this, Arrays.asList(PERMISSION));
            LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
                        @Override
                        public void onSuccess(LoginResult loginResult) {
                            // On login success a dialog is shown, then postVideo runs again, now
                            // with a token present.
                            fbPDialog = new ProgressDialog(mContext, R.style.AppDialogTheme);
                            fbPDialog.setCancelable(false);
                            fbPDialog.setMessage("Posting video on Facebook...");
                            fbPDialog.show();

                            // If the new token still lacks the permission, the retry ends in the
                            // "not granted" toast rather than looping back into login.
                            postVideo(message);
                        }
                        @Override
                        public void onCancel() {
                            Toast.makeText(mContext,"Authorization reason login be Cancelled.", Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onError(FacebookException exception) {
                            Toast.makeText(mContext,"Authorization error in login.", Toast.LENGTH_SHORT).show();
                        }
                    });
        }
    }

    private boolean hasPublishPermission() {
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        // True only when a token exists and its granted permissions include the publish
        // permission.
        return accessToken != null && accessToken.getPermissions().contains(PERMISSION);
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards every activity result to the Facebook callback manager. Without this the login
        // callbacks would never fire.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes the keep-screen-on flag added in onCreate.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }
}
