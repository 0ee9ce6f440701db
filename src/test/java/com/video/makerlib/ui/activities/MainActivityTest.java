/*
 * Robolectric tests of the home screen. start builds MainActivity and grants READ_MEDIA_IMAGES on
 * the application's shadow, and next runs pending main-looper work before returning the class of
 * the next activity started. Tests set AndroidPlugin's static fields before starting, then tap the
 * home buttons or the more menu. They check which activity opens and with what extras, that an
 * earlier selection is cleared, and that a permission request is made when nothing was granted.
 */
package com.video.makerlib.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.widget.PopupMenu;

import com.video.makerlib.R;
import com.video.makerlib.utils.AndroidPlugin;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPopupMenu;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private MainActivity start() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The grant comes after setup but before any tap, and the buttons' handlers check for it.
        shadowOf(home.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        return home;
    }

    private String next(MainActivity home) {
        // Idling first lets a start that was posted to the main looper happen before the next
        // started activity is read.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(home).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void homeButtonsOpenPickerAndCreations() {
        // The click count is set before start, so the first create_new tap falls on the count the
        // test expects.
        AndroidPlugin.tclickcount = 2;
        MainActivity home = start();
        home.findViewById(R.id.create_new).performClick(); // the ad's turn: no ad loads, the picker still opens
        Intent picker = shadowOf(home).getNextStartedActivity();
        assertEquals(ImageSelectionActivity.class.getName(), picker.getComponent().getClassName());
        // The picker is opened with a limit of 30 photos.
        assertEquals(30, picker.getIntExtra("MAX_COUNT", 0));
        home.findViewById(R.id.my_creation).performClick();
        assertEquals(MyCreationActivity.class.getName(), next(home));
        home.findViewById(R.id.create_new).performClick();
        assertEquals(ImageSelectionActivity.class.getName(), next(home));
    }

    @Test
    public void moreMenuOpensPrivacyPolicy() {
        MainActivity home = start();
        home.findViewById(R.id.more).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        // The shadow hands back the popup's click listener, which is called directly with the
        // privacy item.
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(R.id.privacy));
        assertEquals(PrivacyPolicy.class.getName(), next(home));
    }

    @Test
    public void createNewForgetsAnEarlierSelection() {
        AndroidPlugin.tclickcount = 0;
        // An earlier selection is left in AndroidPlugin, and create_new must empty it.
        AndroidPlugin.OldSelectedPath = "[\"/old.jpg\"]";
        MainActivity home = start();
        home.findViewById(R.id.create_new).performClick();
        assertTrue(AndroidPlugin.OldSelectedPath.isEmpty());
    }

    @Test
    public void withoutPermissionTheTapAsksForIt() {
        // Unlike start, nothing is granted here, so the tap has to ask for the permission.
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        home.findViewById(R.id.create_new).performClick();
        assertEquals(Manifest.permission.READ_MEDIA_IMAGES,
                shadowOf(home).getLastRequestedPermission().requestedPermissions[0]);
    }
}
