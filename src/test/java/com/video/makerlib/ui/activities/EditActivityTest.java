/*
 * Robolectric tests drive EditActivity end to end. open puts a RearrangeModel into the "model"
 * extra with ratio "1:1", sets the activity up and lays it out at a phone's size so that its lists
 * bind rows. Each test waits for background work with TestFiles.await, taps views, and then reads
 * the result intent, turning its "model" string back into a RearrangeModel through serializeObject
 * to check what was saved. The reopening test feeds one session's result model into a second
 * session.
 */
package com.video.makerlib.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.divyanshu.draw.widget.DrawView;
import com.video.makerlib.App;
import com.video.makerlib.R;
import com.video.makerlib.TestFiles;
import com.video.makerlib.data.model.RearrangeModel;
import com.video.makerlib.ui.sticker.AutoResizeTextSticker;
import com.video.makerlib.ui.sticker.MainStickerView;
import com.video.makerlib.utils.StorageUtil;
import com.video.makerlib.views.RotateZoomImageView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class EditActivityTest {
    /**
     * A fresh temporary folder per test holds the generated photo, so no test sees another's
     * files.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private ActivityController<EditActivity> open(RearrangeModel model) {
        // The model goes in as StorageUtil's deserialize gives it and comes back out of the result
        // through serializeObject, so the two must stay paired.
        Intent intent = new Intent().putExtra("model", StorageUtil.getInstance().deserialize(model)).putExtra("ratio", "1:1");
        ActivityController<EditActivity> controller = Robolectric.buildActivity(EditActivity.class, intent).setup();
        TestFiles.layout(controller.get().getWindow().getDecorView());
        return controller;
    }

    /**
     * One gesture: down at (20,20), a move to (200,150) and up at (300,300), 10 ms apart, all
     * sharing down time t. On the DrawView it makes one path; on the image view it drags the
     * picture.
     */
    private static void stroke(View view) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, 20, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 200, 150, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 300, 300, 0));
    }

    @Test
    public void filterStickerTextAndDrawingEndInTheSavedPicture() throws Exception {
        File photo = TestFiles.image(tmp.getRoot(), "photo.jpg", Color.rgb(200, 120, 40));
        EditActivity edit = open(new RearrangeModel(photo.getPath(), 0)).get();
        // The photo is decoded off the main thread, so taps on filters must wait until
        // originalBitmap exists.
        TestFiles.await(() -> edit.originalBitmap != null);

        RecyclerView filters = edit.findViewById(R.id.recyclerView);
        // Row 1 is the filter that the next test calls Grayscale.
        TestFiles.child(filters, 1).performClick();
        TestFiles.await(() -> edit.filtered != null);

        edit.findViewById(R.id.sticker).performClick();
        // The sticker picker opens as a dialog whose grid reuses the id recyclerView, so it is
        // looked up on the latest dialog rather than on the activity.
        RecyclerView stickers = ShadowDialog.getLatestDialog().findViewById(R.id.recyclerView);
        TestFiles.child(stickers, 0).performClick();
        assertEquals(1, edit.stickerViews.size());

        edit.findViewById(R.id.text_sticker).performClick();
        Dialog text = ShadowDialog.getLatestDialog();
        ((EditText) text.findViewById(R.id.edit_text)).setText("Hello");
        text.findViewById(R.id.done).performClick();
        assertEquals(1, edit.textStickers.size());

        edit.findViewById(R.id.draw).performClick();
        DrawView draw = edit.findViewById(R.id.draw_view);
        stroke(draw);
        edit.findViewById(R.id.draw_done).performClick();
        // The single stroke must leave exactly one path.
        assertEquals(1, draw.getMPaths().size());

        // Saving runs in the background, and the result intent only appears once it ends, hence
        // the wait.
        edit.findViewById(R.id.done).performClick();
        TestFiles.await(() -> shadowOf(edit).getResultIntent() != null);
        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
        RearrangeModel result = StorageUtil.getInstance().serializeObject(
                shadowOf(edit).getResultIntent().getStringExtra("model"), RearrangeModel.class);
        Bitmap saved = BitmapFactory.decodeFile(result.getEdited());
        assertTrue(saved.getWidth() > 100);
        // The saved picture is wider than the 40x30 source, and its centre no longer has the
        // source colour rgb(200,120,40), so the edits were drawn into it.
        assertNotEquals(Color.rgb(200, 120, 40), saved.getPixel(saved.getWidth() / 2, saved.getHeight() / 2));
        assertEquals(1, result.getFilter_pos());
        assertEquals(1, result.getDrawPaths().size());
        assertEquals(1, result.getTextStickers().size());
        // The filtered picture is written as a file of its own, besides the edited one.
        assertTrue(new File(result.getFiltered()).exists());
    }

    /**
     * A second filter pick must yield a new filtered bitmap whose pixels are not grey.
     */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xhdpi") // a phone: Glide recycles the photo it loaded
    public void aSecondFilterPickReplacesTheFirst() throws Exception {
        File photo = TestFiles.image(tmp.getRoot(), "photo.jpg", Color.rgb(200, 120, 40));
        EditActivity edit = open(new RearrangeModel(photo.getPath(), 0)).get();
        TestFiles.await(() -> edit.originalBitmap != null);
        RecyclerView filters = edit.findViewById(R.id.recyclerView);
        TestFiles.child(filters, 1).performClick(); // Grayscale
        TestFiles.await(() -> edit.filtered != null);
        Bitmap gray = edit.filtered;
        TestFiles.child(filters, 2).performClick(); // Sepia
        // The wait checks identity: edit.filtered must become a different Bitmap object from the
        // grey one.
        TestFiles.await(() -> edit.filtered != gray);
        int sepia = edit.filtered.getPixel(5, 5);
        // A grey pixel has equal red and blue, so unequal values show that the Sepia result is
        // what is held now.
        assertNotEquals(Color.red(sepia), Color.blue(sepia));
    }

    @Test
    public void doneBeforeTheFilterIsAppliedKeepsNoFilteredFile() throws Exception {
        File photo = TestFiles.image(tmp.getRoot(), "photo.jpg", Color.rgb(200, 120, 40));
        EditActivity edit = open(new RearrangeModel(photo.getPath(), 0)).get();
        TestFiles.await(() -> edit.originalBitmap != null);
        TestFiles.child(edit.findViewById(R.id.recyclerView), 1).performClick();
        // Done is tapped before the filter result exists. The expected model then keeps filter_pos
        // 1 but has an empty filtered path.
        edit.findViewById(R.id.done).performClick(); // the filter task has not finished yet
        TestFiles.await(() -> shadowOf(edit).getResultIntent() != null);
        RearrangeModel result = StorageUtil.getInstance().serializeObject(
                shadowOf(edit).getResultIntent().getStringExtra("model"), RearrangeModel.class);
        assertEquals("", result.getFiltered());
        assertEquals(1, result.getFilter_pos());
    }

    @Test
    public void reopeningRestoresTransformDrawingAndStickers() throws Exception {
        File photo = TestFiles.image(tmp.getRoot(), "photo.jpg", Color.GRAY);
        EditActivity first = open(new RearrangeModel(photo.getPath(), 0)).get();
        TestFiles.await(() -> first.originalBitmap != null);
        RotateZoomImageView image = first.findViewById(R.id.image_view);
        // Dragging the image changes its transform, which serialize captures and the second
        // session must restore.
        stroke(image);
        first.findViewById(R.id.draw).performClick();
        stroke(first.findViewById(R.id.draw_view));
        first.findViewById(R.id.sticker).performClick();
        TestFiles.child(ShadowDialog.getLatestDialog().findViewById(R.id.recyclerView), 0).performClick();
        first.findViewById(R.id.done).performClick();
        TestFiles.await(() -> shadowOf(first).getResultIntent() != null);
        RearrangeModel model = StorageUtil.getInstance().serializeObject(
                shadowOf(first).getResultIntent().getStringExtra("model"), RearrangeModel.class);

        // The second session opens with the model that the first one returned.
        EditActivity second = open(model).get();
        TestFiles.await(() -> second.originalBitmap != null);
        assertEquals(image.serialize(), ((RotateZoomImageView) second.findViewById(R.id.image_view)).serialize());
        DrawView draw = second.findViewById(R.id.draw_view);
        // Only the first path of each DrawView is compared, by its number of recorded actions.
        assertEquals(new ArrayList<>(((DrawView) first.findViewById(R.id.draw_view)).getMPaths().keySet()).get(0).getActions().size(),
                new ArrayList<>(draw.getMPaths().keySet()).get(0).getActions().size());
        // The sticker's x position must survive the round trip within 0.01.
        assertEquals(first.stickerViews.get(0).getComponentInfo().getPOS_X(),
                ((MainStickerView) second.stickerViews.get(0)).getComponentInfo().getPOS_X(), 0.01);
    }

    @Test
    public void emptyTextIsRefused() {
        // "/none.jpg" does not exist. These tests only use the controls, not a decoded photo.
        EditActivity edit = open(new RearrangeModel("/none.jpg", 0)).get();
        edit.findViewById(R.id.text_sticker).performClick();
        Dialog text = ShadowDialog.getLatestDialog();
        // Done is tapped with the text field left empty.
        text.findViewById(R.id.done).performClick();
        // The dialog stays open and no text sticker is added.
        assertTrue(text.isShowing());
        assertEquals(0, edit.textStickers.size());
    }

    @Test
    public void aFontIsFoundByItsTypeface() {
        EditActivity edit = open(new RearrangeModel("/none.jpg", 0)).get();
        Typeface second = App.fonts.get(1).getTypeface();
        // getFontIndex gives the position in App.fonts of the font with that typeface, here 1, and
        // -1 for a typeface missing from the list, such as MONOSPACE.
        assertEquals(1, edit.getFontIndex(second));
        assertEquals(-1, edit.getFontIndex(Typeface.MONOSPACE));
    }

    @Test
    public void backCancels() {
        EditActivity edit = open(new RearrangeModel("/none.jpg", 0)).get();
        // Back must end the activity with RESULT_CANCELED, not with a model.
        edit.onBackPressed();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(edit).getResultCode());
    }
}
