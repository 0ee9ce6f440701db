/*
 * Runs the screens that reach web services against a ReplacementServer. The server is built over
 * the files in stubs/data/web and switched on with useAsProxy before each test, then stopped after
 * it. The tests cover the theme store, suggested apps, a theme list opened from a notification,
 * song download and the raw ksoap2 client. Checks look at files written under PhotoVideoMaker on
 * shared storage, adapter counts, button states, Utils.themeName and the clicks the server
 * records.
 */
package images.tovideo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Color;
import android.os.Environment;
import android.view.View;
import android.widget.ImageButton;

import androidx.recyclerview.widget.RecyclerView;

import com.video.maker.R;
import com.video.makerlib.TestFiles;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import images.tovideo.theme.notify.NotifyThemeListActivity;
import images.tovideo.utils.Utils;
import localserver.ReplacementServer;

@RunWith(RobolectricTestRunner.class)
public class WebServiceJobsTest {
    private ReplacementServer server;
    private final File app = new File(Environment.getExternalStorageDirectory(), "PhotoVideoMaker");

    @Before
    public void serve() throws Exception {
        // A new server per test means server.clicks starts empty, which the suggested-apps test
        // needs for its count of exactly one.
        server = new ReplacementServer(0, new File("stubs/data/web")).useAsProxy();
    }

    @After
    public void stop() {
        // Stopping after every test lets the next test's server start without the previous one
        // still running.
        server.stop();
    }

    @Test
    public void aThemeFromTheStoreIsDownloadedAndShownInstalled() throws Exception {
        GiftThemeListActivity store = TestFiles.start(GiftThemeListActivity.class, new Intent());
        // The list view and its adapter can both appear after the activity starts, so the wait
        // checks both before the cast below.
        TestFiles.await(() -> store.findViewById(R.id.rvAlubmPhotos) != null
                && ((RecyclerView) store.findViewById(R.id.rvAlubmPhotos)).getAdapter() != null);
        RecyclerView square = store.findViewById(R.id.rvAlubmPhotos);
        assertEquals(3, square.getAdapter().getItemCount());
        // The first card's download button triggers fetching that theme's image into
        // PhotoVideoMaker/Themes.
        ImageButton get = TestFiles.child(square, 0).findViewById(R.id.ivCardDownload);
        get.performClick();
        // The test does not fix which theme sits first, so either theme's image file satisfies the
        // wait.
        TestFiles.await(() -> new File(app, "Themes/n_love_story.png").exists() || new File(app, "Themes/n_birthday_party.png").exists());
        // Only the rows currently attached are scanned; the wait ends once any card's download
        // button is disabled, which is how an installed theme is shown.
        TestFiles.await(() -> {
            for (int i = 0; i < square.getChildCount(); i++)
                if (!TestFiles.child(square, i).findViewById(R.id.ivCardDownload).isEnabled()) return true;
            return false;
        });
    }

    @Test
    public void suggestedAppsShowTheirBanners() throws Exception {
        images.tovideo.imagealbumselection.MainActivity hub = TestFiles.start(images.tovideo.imagealbumselection.MainActivity.class, new Intent());
        hub.findViewById(R.id.tvGiftApps).performClick();
        // The intent the hub started is replayed into a real GiftAppsListActivity so that its list
        // can be inspected.
        GiftAppsListActivity apps = TestFiles.start(GiftAppsListActivity.class, TestFiles.started(GiftAppsListActivity.class));
        RecyclerView list = apps.findViewById(R.id.recyclerView);
        TestFiles.await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
        TestFiles.child(list, 0).findViewById(R.id.ivCard).performClick();
        // Tapping the first banner must reach the server as exactly one recorded click.
        TestFiles.await(() -> server.clicks.size() == 1);
    }

    @Test
    public void aThemeChosenFromANotificationFramesTheVideo() throws Exception {
        TestFiles.image(new File(app, "Themes"), "n_thumb_love_story.png", Color.GREEN);
        NotifyThemeListActivity notify = TestFiles.start(NotifyThemeListActivity.class, new Intent().putExtra("message", "Create story with love themes"));
        RecyclerView square = notify.findViewById(R.id.rvAlubmPhotos);
        TestFiles.await(() -> square.getAdapter() != null && square.getAdapter().getItemCount() == 1);
        TestFiles.child(square, 0).findViewById(R.id.ivCard).performClick();
        assertEquals("file://" + new File(app, "Themes/n_love_story.png").getPath(), Utils.themeName);
    }

    @Test
    public void aFreeSongDownloadsIntoTheMusicFolder() throws Exception {
        AudioSelectActivity music = TestFiles.start(AudioSelectActivity.class, new Intent().putExtra("mindex", 0));
        RecyclerView list = music.findViewById(R.id.rvAlubmPhotos);
        TestFiles.await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        // The last row is used and is expected to be Sunny_Day, the song checked below.
        View row = TestFiles.child(list, list.getAdapter().getItemCount() - 1);
        row.findViewById(R.id.ivBtnDownload).performClick();
        // A file that does not exist yet has length 0, so the wait keeps polling until the copy is
        // as long as the source song.
        TestFiles.await(() -> new File(app, "music/Sunny_Day.mp3").length() == new File("stubs/data/web/vm/songs/Sunny_Day.mp3").length());
    }

    @Test
    public void theSoapClientSendsParametersAndReadsResultsAndFaults() throws Exception {
        SoapObject request = new SoapObject("ns_songlist", "get_themelist_bythemename");
        PropertyInfo name = new PropertyInfo();
        name.setName("name");
        name.setValue("birthday");
        request.addProperty(name);
        // dotNet makes ksoap2 write the "name" parameter in the form .NET services read; the fault
        // request below leaves it off.
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.dotNet = true;
        envelope.setOutputSoapObject(request);
        new HttpTransportSE("http://www.themeserver.example/vm/ws_songlist.asmx").call("ns_songlist/get_themelist_bythemename", envelope);
        // getResponse returns the body's result object, here a list of three names with the first
        // one checked.
        SoapObject result = (SoapObject) envelope.getResponse();
        assertEquals(3, result.getPropertyCount());
        assertEquals("l_thumb_birthday_party", result.getProperty(0).toString());

        SoapSerializationEnvelope bad = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        bad.setOutputSoapObject(new SoapObject("ns_songlist", "no_such_method"));
        // The second call asks for an operation the server lacks, so the response body is a SOAP
        // fault.
        new HttpTransportSE("http://apps.example/vm/ws_songlist.asmx").call("ns_songlist/no_such_method", bad);
        boolean faulted = false;
        try {
            // Instead of returning, getResponse throws the fault, and its faultstring must name
            // the missing operation.
            bad.getResponse();
        } catch (SoapFault fault) {
            faulted = fault.faultstring.contains("no_such_method");
        }
        assertTrue(faulted);
    }
}
