/*
 * Runs under Robolectric on a simulated 360 by 640 dp xhdpi screen and checks two things: that the
 * screen-size and dp conversion helpers in Utils match that display, and that PreferenceManager
 * starts from its defaults and keeps a version it is given.
 */
package images.tovideo.utils;

import static org.junit.Assert.assertEquals;

import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class UtilsTest {
    @Test
    public void screenAndDensityHelpersFollowTheDisplay() {
        // xhdpi means 2 pixels per dp, so 360 dp becomes 720 px and 640 dp becomes 1280 px. In the
        // other direction, 24 dp maps to 48 px and back.
        assertEquals(720, Utils.getScreenWidth());
        assertEquals(1280, Utils.getScreenHeight());
        assertEquals(48, Utils.dpToPx(24));
        assertEquals(24, Utils.pxToDp(48));
    }

    @Test
    public void preferencesStartWithWorkingDefaultsAndKeepWhatIsSet() {
        assertEquals("square", PreferenceManager.getImageMode());
        assertEquals(Color.BLACK, PreferenceManager.getBackColor());
        assertEquals(0, PreferenceManager.getSquareWidth());
        assertEquals(-1, Utils.filterIndex);
        PreferenceManager.setVerion(110);
        assertEquals(110, PreferenceManager.getVersion());
    }
}
