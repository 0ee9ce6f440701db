/*
 * Robolectric tests of the static Unity bridge AndroidPlugin. They cover opening the preview for
 * an exported video and deleting it, and starting the photo picker for the photos still allowed.
 * They also check the folders the path getters create and that the full-screen ad callback runs
 * even with no ad. Setup fixes the external root and the plugin's static context, and clears the
 * earlier-photos path. Those statics carry over between tests otherwise.
 */
package com.video.makerlib.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;

import android.app.AlertDialog;

import com.unity3d.player.UnityPlayer;
import com.video.makerlib.TestFiles;
import com.video.makerlib.ui.activities.ImageSelectionActivity;
import com.video.makerlib.ui.activities.PreviewActivity;
import com.video.makerlib.ui.activities.RearrangeActivity;
import com.video.makerlib.ui.adapter.ResizeableAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class AndroidPluginTest {
    /**
     * The Robolectric application, used both as plugin context and to read started activities.
     */
    private Application app;

    @Before
    public void engine() {
        app = RuntimeEnvironment.getApplication();
        ShadowEnvironment.addExternalDir("/storage/emulated/0");
        AndroidPlugin.setContext(app);
        AndroidPlugin.OldSelectedPath = "";
    }

    @Test
    public void playerscreenPreviewsTheExportAndDeleteRemovesIt() throws Exception {
        File video = TestFiles.video(new File(AndroidPlugin.GetCreationPath(app)), "export.mp4");
        // playerscreen takes the export's path as its first argument and must start
        // PreviewActivity with fromCreation false.
        new AndroidPlugin().playerscreen(new String[]{video.getPath()});
        Intent preview = shadowOf(app).getNextStartedActivity();
        assertEquals(PreviewActivity.class.getName(), preview.getComponent().getClassName());
        assertFalse(preview.getBooleanExtra("fromCreation", true));

        PreviewActivity screen = Robolectric.buildActivity(PreviewActivity.class, preview).setup().get();
        // Delete asks first; the positive button confirms, and idling the main looper lets the
        // removal finish before the check.
        screen.deleteclick(null);
        AlertDialog confirm = (AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        assertFalse(video.exists());
    }

    @Test
    public void addBackgroundOpensThePickerForTheRestAndKeepsTheEarlierPhotos() throws Exception {
        String a = TestFiles.image(app.getFilesDir(), "a.jpg", Color.RED).getPath();
        String b = TestFiles.image(app.getFilesDir(), "b.jpg", Color.BLUE).getPath();
        // Two earlier photos with ratio 4:3. The picker is opened with MAX_COUNT 28, that is 30
        // minus the 2 photos already chosen.
        new AndroidPlugin().AddBackground(wrap(),
                "{\"data\":[\"" + a + "\",\"" + b + "\"],\"ratio\":\"4:3\"}");
        Intent picker = shadowOf(app).getNextStartedActivity();
        assertEquals(ImageSelectionActivity.class.getName(), picker.getComponent().getClassName());
        assertEquals(28, picker.getIntExtra("MAX_COUNT", 0));

        // Simulates the picker returning one photo. The arrange screen must show it together with
        // the two earlier ones, three rows with b last, and select the landscape button for 4:3.
        Intent chosen = new Intent().putExtra("images", "[\"" + a + "\"]");
        RearrangeActivity arrange = Robolectric.buildActivity(RearrangeActivity.class, chosen).setup().get();
        ResizeableAdapter rows = (ResizeableAdapter) ((androidx.recyclerview.widget.RecyclerView)
                arrange.findViewById(com.video.makerlib.R.id.recyclerView)).getAdapter();
        assertEquals(3, rows.getItemCount());
        assertEquals(b, rows.getDataSet().get(2).getOriginal());
        assertTrue(arrange.findViewById(com.video.makerlib.R.id.landscape).isSelected());
    }

    @Test
    public void addBackgroundWithThirtyPhotosOpensNoPicker() {
        // Builds 30 quoted names, "p0.jpg" through "p29.jpg", separated by commas.
        StringBuilder thirty = new StringBuilder("\"p0.jpg\"");
        for (int i = 1; i < 30; i++) thirty.append(",\"p").append(i).append(".jpg\"");
        new AndroidPlugin().AddBackground(wrap(), "{\"data\":[" + thirty + "],\"ratio\":\"1:1\"}");
        // With 30 photos already chosen nothing is left to pick, so no activity is started.
        assertEquals(null, shadowOf(app).getNextStartedActivity());
    }

    /** The context Unity hands in: a wrapper that starts activities in a new task. */
    private android.content.Context wrap() {
        // Clearing the context makes setcontextagain build the wrapper again, and the wrapper is
        // then read back from the same static field.
        AndroidPlugin.context = null;
        AndroidPlugin.setcontextagain();
        return AndroidPlugin.context;
    }

    @Test
    public void pathGettersMakeTheirFolders() {
        String creations = AndroidPlugin.GetCreationPath(app);
        // Creations go under the fixed external root registered in setup, and the getter must
        // create that folder.
        assertTrue(creations.startsWith("/storage/emulated/0/Android/media/com.video.maker/Video Maker"));
        assertEquals(creations, AndroidPlugin.GetMainVideoPath());
        assertTrue(new File(creations).isDirectory());
        assertEquals(app.getFilesDir() + "/Sound/", AndroidPlugin.GetSoundPath(app));
        assertEquals(app.getFilesDir() + "/files/Images/", AndroidPlugin.GetImagePath());
        assertTrue(new File(AndroidPlugin.GetParticlePath()).isDirectory());
        // With the static context cleared and a null argument, the cropped-video path still
        // resolves under the files folder.
        AndroidPlugin.context = null;
        assertEquals(app.getFilesDir() + "/files/CroppedVideos/", AndroidPlugin.GetCroppedVideoPath(null));
    }

    @Test
    public void theAdCallbackRunsOnceWhenNoAdLoads() {
        // A one-element array, since the lambdas cannot assign a local variable.
        int[] calls = {0};
        AndroidPlugin plugin = new AndroidPlugin();
        plugin.LoadFullAd(Robolectric.buildActivity(android.app.Activity.class).setup().get());
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        // Each ShowFullAd call without a loaded ad still runs its callback once, so two calls give
        // 2.
        plugin.ShowFullAd(null, () -> calls[0]++);
        plugin.ShowFullAd(null, () -> calls[0]++);
        assertEquals(2, calls[0]);
    }
}
