/*
 * Robolectric tests of the older image-to-video screens. The drafts list reads PhotoVideoMaker
 * folders of numbered frames, deletes a draft, and reopens one onto the edit board. The Facebook
 * idea asks for last month's date range. The settings screen stores the image shape and background
 * colour. The manifest must register a boot receiver. Draft folders are built on the shadow
 * external storage before the activity that scans them starts.
 */
package images.tovideo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Environment;

import android.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.video.maker.R;
import com.video.makerlib.TestFiles;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.Calendar;

import images.tovideo.ideas.FbMovieMakerActivity;
import images.tovideo.utils.PreferenceManager;
import images.tovideo.utils.Utils;

@RunWith(RobolectricTestRunner.class)
public class DraftsIdeasSettingsTest {
    /**
     * Writes frames 3 down to 0, each a different shade of red, so the draft is written out of
     * order. The reopen check then shows the screen sorting frames by name.
     */
    private static File draft(String name) throws Exception {
        File folder = new File(Environment.getExternalStorageDirectory(), "PhotoVideoMaker/" + name);
        for (int i = 3; i >= 0; i--) TestFiles.image(folder, String.format("frame_%05d.jpg", i), Color.rgb(60 * i, 0, 0));
        return folder;
    }

    @Test
    public void draftsAreListedReopenedInOrderAndDeleted() throws Exception {
        File trip = draft("trip");
        File party = draft("party");
        // A Themes folder and an empty folder sit beside the drafts; only folders with frames
        // count, and the empty one is removed while listing.
        new File(Environment.getExternalStorageDirectory(), "PhotoVideoMaker/Themes").mkdirs();
        File notDraft = new File(Environment.getExternalStorageDirectory(), "PhotoVideoMaker/empty");
        notDraft.mkdirs();
        DraftActivity drafts = TestFiles.start(DraftActivity.class, new Intent());
        RecyclerView list = drafts.findViewById(R.id.rvAlubmPhotos);
        TestFiles.await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
        assertFalse(notDraft.exists());

        // Row order follows remainigProjectList. With two rows, 1 - tripRow is the party row.
        int tripRow = images.tovideo.fragment.MyDraftsFragment.remainigProjectList.indexOf("trip");
        TestFiles.child(list, 1 - tripRow).findViewById(R.id.ivBtnDelete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Deleting runs in the background, so the test waits for the folder to disappear.
        TestFiles.await(() -> !party.exists());

        TestFiles.child(list, 0).findViewById(R.id.ivVideoThumb).performClick();
        Intent board = TestFiles.started(SelectImageActivity.class);
        assertEquals("trip", board.getStringExtra("foldername"));
        // Reopening loads frames 1 to 3 in name order, three images, without frame_00000, and the
        // draft folder is removed.
        assertEquals(3, Utils.selectImageList.size());
        for (int i = 0; i < 3; i++)
            assertTrue(Utils.selectImageList.get(i).imgUri.endsWith(String.format("frame_%05d.jpg", i + 1)));
        assertFalse(trip.exists());
    }

    @Test
    public void theFacebookIdeaAsksForLastMonth() {
        IdeasSelectionActivity ideas = Robolectric.buildActivity(IdeasSelectionActivity.class).setup().get();
        ideas.findViewById(R.id.ideaFacebook).performClick();
        Intent movie = shadowOf(ideas).getNextStartedActivity();
        assertEquals(FbMovieMakerActivity.class.getName(), movie.getComponent().getClassName());
        // Both extras are epoch milliseconds as strings. Start must be day 1 of the month before
        // now, and end the last day of that month at hour 23.
        Calendar start = Calendar.getInstance();
        start.setTimeInMillis(Long.parseLong(movie.getStringExtra("sdate")));
        Calendar end = Calendar.getInstance();
        end.setTimeInMillis(Long.parseLong(movie.getStringExtra("edate")));
        Calendar now = Calendar.getInstance();
        now.add(Calendar.MONTH, -1);
        assertEquals(now.get(Calendar.MONTH), start.get(Calendar.MONTH));
        assertEquals(1, start.get(Calendar.DAY_OF_MONTH));
        assertEquals(now.getActualMaximum(Calendar.DAY_OF_MONTH), end.get(Calendar.DAY_OF_MONTH));
        assertEquals(23, end.get(Calendar.HOUR_OF_DAY));
        assertEquals("lastmonth", movie.getStringExtra("type"));
    }

    @Test
    public void settingsChangeTheShapeAndBackground() {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        settings.findViewById(R.id.rbPortrait).performClick();
        settings.findViewById(R.id.rbWhite).performClick();
        // Each radio button writes its choice to PreferenceManager at once, with no save step.
        assertEquals("portrait", PreferenceManager.getImageMode());
        assertEquals(Color.WHITE, PreferenceManager.getBackColor());
    }

    @Test
    public void bootReceiverIsRegisteredForBoot() {
        // Asks the package manager which receivers of this package take BOOT_COMPLETED, which the
        // manifest declares.
        assertTrue(RuntimeEnvironment.getApplication().getPackageManager()
                .queryBroadcastReceivers(new Intent(Intent.ACTION_BOOT_COMPLETED).setPackage("com.video.maker"), 0)
                .stream().anyMatch(r -> r.activityInfo.name.equals("com.video.maker.BootReceiver")));
    }
}
