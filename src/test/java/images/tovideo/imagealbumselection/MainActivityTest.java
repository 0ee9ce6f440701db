/*
 * Runs the hub screen end to end. It registers one video row with TestMediaStore, starts
 * MainActivity and waits for the startup files to be placed. It then checks the scheduled alarm,
 * the saved square width, the listed video title, and the screens opened by the create button and
 * the drawer's draft entry.
 */
package images.tovideo.imagealbumselection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.ContentValues;
import android.content.Context;
import android.os.Environment;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.video.maker.R;
import com.video.makerlib.TestFiles;
import com.video.makerlib.TestMediaStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import images.tovideo.activity.AlbumListActivity;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Test
    public void hubSetsUpListsMyVideoAndCreateOpensTheAlbums() throws Exception {
        File app = new File(Environment.getExternalStorageDirectory(), "PhotoVideoMaker");
        // The hub lists videos from the media store, so the file is created under
        // PhotoVideoMaker/Square and a video row with its path, name and datetaken is inserted.
        File video = TestFiles.video(new File(app, "Square"), "story.mp4");
        ContentValues row = new ContentValues();
        row.put("_data", video.getPath());
        row.put("_display_name", video.getName());
        row.put("datetaken", 1);
        TestMediaStore.install().add("video", row);

        MainActivity hub = Robolectric.buildActivity(MainActivity.class).setup().get();
        // These files are placed after start-up, so the test polls until both a theme image and a
        // song exist.
        TestFiles.await(() -> new File(app, "Themes/n_love_story.png").exists() && new File(app, "music/Happy.mp3").exists());
        AlarmManager alarms = (AlarmManager) hub.getSystemService(Context.ALARM_SERVICE);
        // Start-up must also schedule an alarm, which SchedulingServiceTest shows feeding the
        // daily idea notifications.
        assertNotNull(shadowOf(alarms).getNextScheduledAlarm());
        assertTrue(images.tovideo.utils.PreferenceManager.getSquareWidth() > 0);

        RecyclerView list = hub.findViewById(R.id.rvAlubmPhotos);
        // With one row in the media store, the first list row shows its display name.
        assertEquals("story.mp4", ((TextView) TestFiles.child(list, 0).findViewById(R.id.tvVideoTitle)).getText().toString());

        hub.findViewById(R.id.ivBtnCreate).performClick();
        assertEquals(AlbumListActivity.class.getName(), shadowOf(hub).getNextStartedActivity().getComponent().getClassName());

        // The draft entry lives in the navigation drawer, so the drawer is opened before the
        // click.
        hub.getDrawerLayout().openDrawer(androidx.core.view.GravityCompat.START);
        hub.findViewById(R.id.lldraft).performClick();
        assertEquals(images.tovideo.activity.DraftActivity.class.getName(), shadowOf(hub).getNextStartedActivity().getComponent().getClassName());
    }
}
