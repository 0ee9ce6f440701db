/*
 * Shows the splash layout for three seconds, then initialises AndroidPlugin with the application
 * context and hands launching to it. Fullscreen with a transparent status bar is reapplied on
 * resume and when focus returns.
 */
package com.video.makerlib.ui.activities;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;

import androidx.appcompat.app.AppCompatActivity;

import com.video.makerlib.R;
import com.video.makerlib.utils.AndroidPlugin;
import com.video.makerlib.utils.Constants;

public class SplashScreen extends AppCompatActivity {
Handler handler = new Handler();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splah_screen);

        // The launch runs after a 3000 ms delay on the main thread.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                AndroidPlugin.instance();
                AndroidPlugin.setContext(SplashScreen.this.getApplicationContext());
                 AndroidPlugin.LuanchApp(SplashScreen.this);
            }
        },3000);
    }

    @Override
    protected void onDestroy() {
        // Removes the pending launch, so leaving the splash early never launches the app.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Constants.setFullScreen(getWindow(),false);
        getWindow().setStatusBarColor(Color.TRANSPARENT);
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        if (hasWindowFocus) {
            Constants.setFullScreen(getWindow(),false);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
    }
}
