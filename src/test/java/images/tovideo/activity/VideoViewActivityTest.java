/*
 * Tests the video player screen and its Facebook post screen under Robolectric. Each test builds
 * VideoViewActivity or FacebookShareActivity with a "videourl" extra pointing at a video that
 * TestFiles places in PhotoVideoMaker/Square on shared storage. It then drives the screen by
 * clicks or direct listener calls and checks files, started intents or the finishing state.
 * TestFiles.await polls for results that finish after the click returns. The post test sets the
 * "facebook.outbox" system property to a temporary folder so that the posted caption and video can
 * be read back.
 */
package images.tovideo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.widget.EditText;

import com.facebook.AccessToken;
import com.video.maker.R;
import com.video.makerlib.TestFiles;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import images.tovideo.imagealbumselection.MainActivity;

@RunWith(RobolectricTestRunner.class)
public class VideoViewActivityTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * The folder and file name are fixed, so every call yields the same path; the share-sheet test
     * relies on this when it compares the forwarded "videourl" with a second call.
     */
    private File video() throws Exception {
        return TestFiles.video(new File(Environment.getExternalStorageDirectory(), "PhotoVideoMaker/Square"), "Video_1.mp4");
    }

    @Test
    public void deleteRemovesTheVideoAndGoesBackToTheHub() throws Exception {
        File video = video();
        VideoViewActivity view = Robolectric.buildActivity(VideoViewActivity.class,
                new Intent().putExtra("videourl", video.getPath())).setup().get();
        view.findViewById(R.id.ivBtnDelete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Both the deletion and the jump to MainActivity may finish later, so each has its own
        // wait before anything is read.
        TestFiles.await(() -> !video.exists());
        // peekNextStartedActivity leaves the intent queued, so getNextStartedActivity on the next
        // line still returns it.
        TestFiles.await(() -> shadowOf(view).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), shadowOf(view).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void backLeavesAVideoOfTheMakerThatCannotPlay() throws Exception {
        VideoViewActivity view = Robolectric.buildActivity(VideoViewActivity.class, new Intent()
                .putExtra("videourl", video().getPath()).putExtra("fromactivity", "vmaker")).setup().get();
        // Calls the error listener that the activity registered on its VideoView, as a failed
        // playback would; with "fromactivity" set to "vmaker", pressing back must then end the
        // activity.
        shadowOf(view.videoview).getOnErrorListener().onError(null, 1, 0);
        view.onBackPressed();
        assertTrue(view.isFinishing());
    }

    @Test
    public void theShareSheetsFacebookItemOpensTheFacebookPost() throws Exception {
        VideoViewActivity view = Robolectric.buildActivity(VideoViewActivity.class,
                new Intent().putExtra("videourl", video().getPath())).setup().get();
        // What Share's showDialog(0) builds; Robolectric's showDialog calls only onCreateDialog(int).
        android.app.Dialog sheet = view.onCreateDialog(0, null);
        sheet.show();
        assertTrue(sheet.isShowing());
        android.widget.GridView items = sheet.findViewById(R.id.bottom_sheet_gridview);
        // Position 0 is expected to be the Facebook entry; the null view is accepted because only
        // the grid's item-click listener is exercised.
        items.performItemClick(null, 0, items.getItemIdAtPosition(0));
        Intent post = shadowOf(view).getNextStartedActivity();
        assertEquals(FacebookShareActivity.class.getName(), post.getComponent().getClassName());
        assertEquals(video().getPath(), post.getStringExtra("videourl"));
    }

    @Test
    public void facebookPostCarriesTheVideoAndCaption() throws Exception {
        File outbox = tmp.newFolder("outbox");
        // Set before the activity is built so that the post is written into this test's outbox;
        // the null token means no user is signed in.
        System.setProperty("facebook.outbox", outbox.getPath());
        AccessToken.setCurrentAccessToken(null);
        FacebookShareActivity share = Robolectric.buildActivity(FacebookShareActivity.class,
                new Intent().putExtra("videourl", video().getPath())).setup().get();
        ((EditText) share.findViewById(R.id.edFbContent)).setText("Our trip");
        share.findViewById(R.id.ivBtnPost).performClick();
        TestFiles.await(() -> share.isFinishing());
        // Only the caption files end in ".txt", so exactly one must exist for one post.
        File[] posted = outbox.listFiles((dir, name) -> name.endsWith(".txt"));
        assertEquals(1, posted.length);
        assertEquals("Our trip", new String(Files.readAllBytes(posted[0].toPath()), StandardCharsets.UTF_8));
        // The video is stored beside its caption under the same name without ".txt", and it must
        // not be empty.
        assertTrue(new File(posted[0].getPath().replace(".txt", "")).length() > 0);
    }
}
