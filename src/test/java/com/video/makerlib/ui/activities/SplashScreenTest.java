/*
 * Robolectric tests of the launch screen. After a 3-second delay on the main looper it sends
 * "LoadPreviewAndroidScreen" to Unity and starts MainActivity; the window's system UI flags are
 * also checked.
 */
package com.video.makerlib.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SplashScreenTest {
    @Test
    public void launcherOpensHomeThroughUnityAfterThreeSeconds() {
        UnityPlayer.messages.clear();
        Robolectric.buildActivity(SplashScreen.class).setup();
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());

        // The looper clock is advanced by hand: at 2.9 s nothing has started yet, and the next 0.2
        // s crosses the 3 s delay.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
        assertNull(app.getNextStartedActivity());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals("LoadPreviewAndroidScreen", UnityPlayer.messages.get(0)[1]);
        Intent home = app.getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
    }

    @Test
    public void splashKeepsTheBarsAndClearsOnlyTheLightStatusBar() {
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        // 1280 is SYSTEM_UI_FLAG_LAYOUT_STABLE (256) plus SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN (1024);
        // the light status bar flag (8192) is absent.
        assertEquals(1280, splash.getWindow().getDecorView().getSystemUiVisibility());
    }
}
