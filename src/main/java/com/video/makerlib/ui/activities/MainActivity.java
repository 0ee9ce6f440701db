/*
 * Home screen with three entry points: starting a new project, opening saved creations, and a menu
 * for share, rate and privacy. The first two check the media read permission and ask through
 * EasyPermissions when it is missing. The grant comes back through onRequestPermissionsResult to
 * onPermissionsGranted, which uses the request code to resume the right action. CallNew and
 * CallCreation share one static click counter in AndroidPlugin, so every third start across both
 * buttons goes through the full-screen ad before navigating. Back shows a rate prompt or an exit
 * dialog instead of closing the screen.
 */
package com.video.makerlib.ui.activities;

import android.Manifest;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.PopupMenu;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.video.makerlib.R;
import com.video.makerlib.ui.dialog.ExitDialog;
import com.video.makerlib.utils.AndroidPlugin;
import com.video.makerlib.utils.Constants;
import com.video.makerlib.utils.RateShareUtil;

import java.util.List;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

public class MainActivity extends AppCompatActivity implements EasyPermissions.PermissionCallbacks {
    /**
     * Static handle set in onCreate and cleared in onDestroy.
     */
    public static MainActivity MainInstance;
    View more;
    View createNew;
    View myCreation;
    private AdView mAdView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MainInstance = this;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(Color.TRANSPARENT);
        }
        setContentView(R.layout.activity_main);
        findIds();
        setEvents();
        mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        mAdView.loadAd(adRequest);
        // Called once at creation, ahead of any ShowFullAd call from CallNew or CallCreation.
        AndroidPlugin.instance().LoadFullAd(this);

    }

    private void findIds() {
        more = findViewById(R.id.more);
        createNew = findViewById(R.id.create_new);
        myCreation = findViewById(R.id.my_creation);
    }

    private void setEvents() {
        createNew.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String[] perms;
                // Android 13 and later read images under READ_MEDIA_IMAGES; older versions need
                // READ_EXTERNAL_STORAGE.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
                {
                    perms = new String[]{Manifest.permission.READ_MEDIA_IMAGES};
                }
                else
                {
                    perms = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE};
                }
                if (EasyPermissions.hasPermissions(MainActivity.this,perms))
                {
                    CallNew();
                }
                else
                {
                    // Request code 21 marks this button, so onPermissionsGranted routes the grant
                    // to CallNew.
                    EasyPermissions.requestPermissions(MainActivity.this,"Please grant permission to use this app",21,perms);
                }
            }
        });
        myCreation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String[] perms;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
                {
                    perms = new String[]{Manifest.permission.READ_MEDIA_IMAGES};
                }
                else
                {
                    perms = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE};
                }
                if (EasyPermissions.hasPermissions(MainActivity.this,perms))
                {
                    CallCreation();
                }
                else
                {
                    // Request code 22 here; onPermissionsGranted sends any code other than 21 to
                    // CallCreation.
                    EasyPermissions.requestPermissions(MainActivity.this,"Please grant permissions to use this app",22,perms);
                }
            }
        });
        more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                    PopupMenu popup = new PopupMenu(MainActivity.this, view);
                    MenuInflater inflater = popup.getMenuInflater();
                    popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                        public boolean onMenuItemClick(MenuItem item) {
                            int id = item.getItemId();
                            if (id == R.id.share) {
                                // A failure while building or starting the share chooser is caught
                                // and ignored, so the menu simply closes.
                                try {
                                    Intent sendInt = new Intent(Intent.ACTION_SEND);
                                    sendInt.setType("text/plain");
                                    String shareBody = MainActivity.this.getResources().getString(R.string.app_name);
                                    sendInt.putExtra(Intent.EXTRA_SUBJECT, shareBody);
                                    String shareMessage = "\nLet me recommend you this application\n\n";
                                    shareMessage = shareMessage + "https://play.google.com/store/apps/details?id=com.video.maker" + "\n\n";
                                    sendInt.putExtra(Intent.EXTRA_TEXT, shareMessage);
                                    MainActivity.this.startActivity(Intent.createChooser(sendInt, "Choose one"));
                                } catch (Exception e) {
                                }

                                return false;
                            } else if (id == R.id.rate) {

                                RateShareUtil.getInstance(MainActivity.this).showRateDialogForced();
                                return false;
                            } else if (id == R.id.privacy) {
                                Intent intent = new Intent(MainActivity.this, PrivacyPolicy.class);
                                startActivity(intent);

                            }
                            return false;
                        }
                    });
                    inflater.inflate(R.menu.main_menu, popup.getMenu());
                    popup.show();
                }
        });
    }

    // Shows the interstitial ad on every third call
    private void CallNew() {
        // Trace from 0: successive calls give 1, 2, 0, 1, so the third call resets to 0 and takes
        // the ad branch, and CallCreation steps this same static counter.
        if (AndroidPlugin.tclickcount >= 2)
        {
            AndroidPlugin.tclickcount = 0;
        }
        else
        {
            AndroidPlugin.tclickcount++;
        }
        AndroidPlugin.OldSelectedPath = "";
        if (AndroidPlugin.tclickcount == 0)
        {
            // On the ad path navigation waits for callbackCall, so the next screen opens only
            // after the ad flow calls back; both paths pass the same arguments to
            // CallImagesAndVideo.
            AndroidPlugin.instance().ShowFullAd(MainActivity.this, new AndroidPlugin.MyCallback() {
                @Override
                public void callbackCall() {
                    AndroidPlugin.CallImagesAndVideo(MainActivity.this,1,1,30);
                }
            });
        }
        else
        {
            AndroidPlugin.CallImagesAndVideo(MainActivity.this,1,1,30);
        }
    }

    private void CallCreation() {
        // Steps the same shared counter as CallNew, so a press on either button counts toward the
        // next ad.
        if (AndroidPlugin.tclickcount >= 2)
        {
            AndroidPlugin.tclickcount = 0;
        }
        else
        {
            AndroidPlugin.tclickcount++;
        }
        if (AndroidPlugin.tclickcount == 0)
        {
            // As in CallNew, MyCreationActivity opens from the ad callback rather than
            // immediately.
            AndroidPlugin.instance().ShowFullAd(MainActivity.this, new AndroidPlugin.MyCallback() {
                @Override
                public void callbackCall() {
                    Intent intent = new Intent(MainActivity.this, MyCreationActivity.class);
                    startActivity(intent);
                }
            });
        }
        else
        {
            Intent intent = new Intent(MainActivity.this, MyCreationActivity.class);
            startActivity(intent);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Hands the result to EasyPermissions, which then calls onPermissionsGranted or
        // onPermissionsDenied on this activity.
        EasyPermissions.onRequestPermissionsResult(requestCode,permissions,grantResults,this);
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is never called, so back never closes the screen directly: when
        // showRateDialog returns true nothing more happens here, otherwise the exit dialog appears
        // and its OK ends every activity in the task through finishAffinity.
        if(!RateShareUtil.getInstance(this).showRateDialog()) {
            ExitDialog exitDialog = new ExitDialog(this, new ExitDialog.DialogListener() {
                @Override
                public void onOkPressed() {
                    finishAffinity();
                }

                @Override
                public void OnCancelPressed() {

                }

                @Override
                public void OnNoPressed() {

                }
            });
            exitDialog.show();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Full-screen is reapplied on resume and whenever focus comes back, with the same true
        // argument both times.
        Constants.setFullScreen(this.getWindow(),true);
    }
    @Override
    protected void onDestroy () {
        MainInstance = null;
        super.onDestroy();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if(hasFocus){
            Constants.setFullScreen(this.getWindow(),true);}
    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        // Code 21 came from the new-project button; the only other code this activity requests is
        // 22, from the creations button.
        if (requestCode == 21)
        {
            CallNew();
        }
        else
        {
            CallCreation();
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        // Only a permanent denial leads anywhere, to a dialog that sends the user to the app's
        // system settings; an ordinary denial leaves the screen as it was.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms))
        {
            new AppSettingsDialog.Builder(this).build().show();
        }
    }
}
