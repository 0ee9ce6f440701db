/*
 * Robolectric tests of the photo arrange screen. The activity is fed two real image files as a
 * JSON list of paths. The tests drive its list's ItemTouchHelper callback directly to move,
 * duplicate and remove rows. They tap rows into the editor and take a result back. They switch the
 * aspect ratio, and check the "ImageEdited" JSON the Done button sends to Unity. The setup resets
 * the static plugin fields and the recorded Unity messages, so each test reads only the messages
 * it caused. The last test checks that the first-run hint dialog shows once and that a preference
 * remembers this.
 */
package com.video.makerlib.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.unity3d.player.UnityPlayer;
import com.video.makerlib.R;
import com.video.makerlib.TestFiles;
import com.video.makerlib.data.model.RearrangeModel;
import com.video.makerlib.utils.AndroidPlugin;
import com.video.makerlib.utils.StorageUtil;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RearrangeActivityTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    /**
     * Paths of a red and a blue image in the temporary folder, in the order they are handed to the
     * screen.
     */
    private String a, b;

    @Before
    public void photos() throws Exception {
        a = TestFiles.image(tmp.getRoot(), "a.jpg", Color.RED).getPath();
        b = TestFiles.image(tmp.getRoot(), "b.jpg", Color.BLUE).getPath();
        // Static plugin state outlives each test. An empty OldSelectedPath adds no earlier photos
        // to the list, and Ratio "1:1" is the value the Done JSON is expected to echo.
        AndroidPlugin.OldSelectedPath = "";
        AndroidPlugin.Ratio = "1:1";
        // Tests read the last or first recorded message, so earlier messages must not remain.
        UnityPlayer.messages.clear();
    }

    private RearrangeActivity open() {
        // StorageUtil.deserialize turns the path list into the JSON array string the "images"
        // extra carries, the same form as ["/path"].
        Intent intent = new Intent().putExtra("images", StorageUtil.getInstance().deserialize(Arrays.asList(a, b)));
        RearrangeActivity arrange = Robolectric.buildActivity(RearrangeActivity.class, intent).setup().get();
        // Forces a layout pass so the RecyclerView creates view holders;
        // findViewHolderForAdapterPosition finds nothing before that.
        TestFiles.layout(arrange.getWindow().getDecorView());
        return arrange;
    }

    /** The list's gesture handler, as a finger's drag or swipe reaches it. */
    private static ItemTouchHelper.Callback gestures(RecyclerView list) throws Exception {
        // ItemTouchHelper attaches itself to the list as an item decoration, so scanning the
        // decorations finds it; its callback sits in the private field mCallback, read here by
        // reflection.
        for (int i = 0; i < list.getItemDecorationCount(); i++) {
            if (list.getItemDecorationAt(i) instanceof ItemTouchHelper) {
                Field f = ItemTouchHelper.class.getDeclaredField("mCallback");
                f.setAccessible(true);
                return (ItemTouchHelper.Callback) f.get(list.getItemDecorationAt(i));
            }
        }
        // Reached only when no decoration is an ItemTouchHelper.
        throw new AssertionError("no ItemTouchHelper");
    }

    private static List<RearrangeModel> rows(RecyclerView list) {
        // The adapter's data set, which the gestures change, so later reads see the current order.
        return ((com.video.makerlib.ui.adapter.ResizeableAdapter) list.getAdapter()).getDataSet();
    }

    private static RecyclerView.ViewHolder row(RecyclerView list, int i) {
        // Lays the list out again before each lookup, since the gestures move and add rows and
        // their holders must be rebound at the new positions.
        TestFiles.layout(list.getRootView());
        return list.findViewHolderForAdapterPosition(i);
    }

    @Test
    public void reorderDuplicateRemoveAndHandToUnity() throws Exception {
        RearrangeActivity arrange = open();
        RecyclerView list = arrange.findViewById(R.id.recyclerView);
        ItemTouchHelper.Callback g = gestures(list);
        // Replays a drag as ItemTouchHelper would: select row 0 for dragging, move it onto row 1,
        // then clear. The order a,b becomes b,a.
        g.onSelectedChanged(row(list, 0), ItemTouchHelper.ACTION_STATE_DRAG);
        g.onMove(list, row(list, 0), row(list, 1));
        g.clearView(list, row(list, 1));
        // Traced: after the drag the rows are b,a; a right swipe on row 0 gives b,b,a, and the
        // left swipe on row 2 then leaves b,b.
        g.onSwiped(row(list, 0), ItemTouchHelper.RIGHT); // duplicates b
        g.onSwiped(row(list, 2), ItemTouchHelper.LEFT); // removes a
        assertEquals(Arrays.asList(b, b), Arrays.asList(rows(list).get(0).getOriginal(), rows(list).get(1).getOriginal()));

        // Done posts the message whose second element is the method name "ImageEdited" and whose
        // third is JSON with a "data" array of {path, rotation} and the "ratio".
        arrange.findViewById(R.id.done).performClick();
        String[] message = UnityPlayer.messages.get(UnityPlayer.messages.size() - 1);
        assertEquals("ImageEdited", message[1]);
        JsonObject json = JsonParser.parseString(message[2]).getAsJsonObject();
        assertEquals(2, json.getAsJsonArray("data").size());
        assertEquals(b, json.getAsJsonArray("data").get(1).getAsJsonObject().get("path").getAsString());
        assertEquals("1:1", json.get("ratio").getAsString());
        // Rows never rotated report rotation 0.
        assertEquals(0, json.getAsJsonArray("data").get(0).getAsJsonObject().get("rotation").getAsInt());
    }

    @Test
    public void anEditComesBackToTheRowThatWasTapped() throws Exception {
        RearrangeActivity arrange = open();
        RecyclerView list = arrange.findViewById(R.id.recyclerView);
        // After a is removed, b is the only row and sits at position 0.
        gestures(list).onSwiped(row(list, 0), ItemTouchHelper.LEFT); // removes a; b is row 0
        row(list, 0).itemView.findViewById(R.id.parent).performClick();
        // A tap on the row's parent view starts EditActivity for a result, carrying the row's
        // model as JSON in the "model" extra.
        Intent edit = shadowOf(arrange).getNextStartedActivityForResult().intent;
        assertEquals(EditActivity.class.getName(), edit.getComponent().getClassName());
        RearrangeModel model = StorageUtil.getInstance().serializeObject(edit.getStringExtra("model"), RearrangeModel.class);
        assertEquals(b, model.getOriginal());
        model.setIsEdited("/edited.png");
        // Hands back the edited model as an OK result; the screen must write it into the row that
        // was tapped, here row 0.
        shadowOf(arrange).receiveResult(edit, Activity.RESULT_OK,
                new Intent().putExtra("model", StorageUtil.getInstance().deserialize(model)));
        assertEquals("/edited.png", rows(list).get(0).getEdited());
    }

    @Test
    public void aNewRatioDropsTheEdits() {
        RearrangeActivity arrange = open();
        RecyclerView list = arrange.findViewById(R.id.recyclerView);
        // Marks row 0 as edited so the ratio switch has something to clear.
        rows(list).get(0).setIsEdited("/edited.png");
        arrange.findViewById(R.id.portrait).performClick();
        // Picking another ratio resets each row's edited path to the empty string, and Done then
        // sends "3:4" for portrait.
        assertEquals("", rows(list).get(0).getEdited());
        arrange.findViewById(R.id.done).performClick();
        String json = UnityPlayer.messages.get(UnityPlayer.messages.size() - 1)[2];
        assertEquals("3:4", JsonParser.parseString(json).getAsJsonObject().get("ratio").getAsString());
    }

    @Test
    public void theHintShowsOnlyOnce() {
        // Clearing preferences makes SHOW_HINT read as its default true, so the first open shows
        // the hint.
        StorageUtil.getInstance().getPreferences().edit().clear().apply();
        open();
        assertNotNull(ShadowDialog.getLatestDialog());
        // Forgets the first dialog, so a non-null result below could only come from the second
        // open.
        ShadowDialog.reset();
        open();
        assertNull(ShadowDialog.getLatestDialog());
        // The first open stores SHOW_HINT as false, which is why the second open shows no dialog.
        assertFalse(StorageUtil.getInstance().getPreferences().getBoolean("SHOW_HINT", true));
    }
}
