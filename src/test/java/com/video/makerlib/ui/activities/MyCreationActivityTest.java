/*
 * Robolectric test of the saved-videos screen. Two videos are written to the creation folder. A
 * tap on the first grid row must open a preview of the newer one. Selection mode then selects
 * both, and a confirmed delete removes both files and shows the empty view. The setup step fixes
 * the external storage root and sets the plugin context before the creation path is read, then
 * empties that folder so each run sees only its own files.
 */
package com.video.makerlib.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import androidx.appcompat.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.video.makerlib.R;
import com.video.makerlib.TestFiles;
import com.video.makerlib.utils.AndroidPlugin;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class MyCreationActivityTest {
    /**
     * Creation folder resolved through AndroidPlugin in setup; the test writes its videos here and
     * checks they are gone at the end.
     */
    private File folder;

    @Before
    public void creations() {
        // Registers the external root first, so GetCreationPath resolves under this directory when
        // it is called two lines below.
        ShadowEnvironment.addExternalDir("/storage/emulated/0");
        AndroidPlugin.setContext(RuntimeEnvironment.getApplication());
        folder = new File(AndroidPlugin.GetCreationPath(RuntimeEnvironment.getApplication()));
        // Clears files left by earlier runs; otherwise the grid would hold more than the two rows
        // the test counts on.
        for (File old : folder.listFiles()) old.delete();
        // Robolectric's native runtime sets up its buffer classes on first use; doing that here, on
        // the test's thread, keeps a later first use elsewhere from aborting the JVM.
        android.graphics.Bitmap.createBitmap(1, 1, android.graphics.Bitmap.Config.ARGB_8888)
                .copyPixelsToBuffer(java.nio.ByteBuffer.allocate(4));
    }

    @Test
    public void listsOpensSelectsAllAndDeletes() throws Exception {
        File older = TestFiles.video(folder, "video_1.mp4");
        File newer = TestFiles.video(folder, "video_2.mp4");
        // Video thumbnails stay unloaded: Robolectric's native runtime may abort when a video frame
        // is first decoded on a background thread.
        org.robolectric.android.controller.ActivityController<MyCreationActivity> controller =
                Robolectric.buildActivity(MyCreationActivity.class).create();
        // Pausing has to happen after create() has built the activity but before start/resume bind
        // the grid, or thumbnail loads would already be queued.
        com.bumptech.glide.Glide.with(controller.get()).pauseAllRequests();
        MyCreationActivity screen = controller.start().resume().visible().get();
        RecyclerView grid = screen.findViewById(R.id.recyclerView);

        // Row 0 holds video_2, the file written second, so the assertion below expects the newer
        // path in the preview intent's "filepath" extra.
        TestFiles.child(grid, 0).performClick();
        Intent preview = shadowOf(screen).getNextStartedActivity();
        assertEquals(newer.getPath(), preview.getStringExtra("filepath"));

        // The multi-select area of a row, not the row itself, switches the screen into selection
        // mode and shows the selection bar.
        TestFiles.child(grid, 1).findViewById(R.id.multi_select_parent).performClick();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.selection_bar).getVisibility());
        screen.findViewById(R.id.select_all).performClick();
        assertEquals("2 Video Selected", ((TextView) screen.findViewById(R.id.select_count)).getText().toString());
        screen.findViewById(R.id.delete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Deletion finishes off the test's thread, so the test waits for the empty-state view
        // instead of checking the files at once.
        TestFiles.await(() -> screen.findViewById(R.id.not_found).getVisibility() == View.VISIBLE);
        assertFalse(older.exists() || newer.exists());
    }
}
