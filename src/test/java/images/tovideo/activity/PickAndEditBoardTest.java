/*
 * Robolectric tests of photo picking and the edit board. Three 40×30 photos in one "Camera" album
 * go into a fake media store. pickTwo goes album list → album grid → SelectImageActivity, and each
 * screen is started from the intent the previous one launched. The shared static lists in Utils
 * carry the choice and edit state between screens; backToHub clears them between runs. The tests
 * then save a draft and produce the square frames for the video maker. They also reorder, edit and
 * delete tiles by raw touches, and check that albums with the same name stay apart and that the
 * image mode filters by shape.
 */
package images.tovideo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.animoto.android.views.DraggableGridView;
import com.sydevo.tovideo.dbhelper.AssetsDataBaseHelper;
import com.video.maker.R;
import com.video.makerlib.TestFiles;
import com.video.makerlib.TestMediaStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.time.Duration;

import images.tovideo.utils.PreferenceManager;
import images.tovideo.utils.Utils;

@RunWith(RobolectricTestRunner.class)
public class PickAndEditBoardTest {
    /**
     * Folder of the three test photos, reused by tests that build their own store rows.
     */
    private File camera;

    @Before
    public void photos() throws Exception {
        // Each row has a file path, bucket name and id, and a 40×30 size, wider than tall, which
        // the portrait filter later uses.
        TestMediaStore store = TestMediaStore.install();
        camera = new File(android.os.Environment.getExternalStorageDirectory(), "DCIM/Camera");
        int[] colors = {Color.RED, Color.GREEN, Color.BLUE};
        for (int i = 0; i < 3; i++) {
            File photo = TestFiles.image(camera, "p" + i + ".jpg", colors[i]);
            ContentValues row = new ContentValues();
            row.put("_data", photo.getPath());
            row.put("bucket_display_name", "Camera");
            row.put("bucket_id", "1");
            row.put("width", 40);
            row.put("height", 30);
            store.add("images", row);
        }
        // Frames are made 240 pixels wide; the next-step test asserts this width.
        PreferenceManager.setSquareWidth(240);
        backToHub();
    }

    /** What the hub clears on each visit. */
    private static void backToHub() {
        Utils.selectImageList.clear();
        Utils.editImageList.clear();
        Utils.imageUri.clear();
    }

    /** Picks the first two photos of the device album and opens the edit board. */
    static SelectImageActivity pickTwo() throws Exception {
        // AlbumListActivity reads a reveal start location from its intent, so a zero point is
        // passed.
        AlbumListActivity albums = TestFiles.start(AlbumListActivity.class, new Intent().putExtra("reveal_start_location", new int[2]));
        RecyclerView rows = albums.findViewById(R.id.rvAlbumList);
        // The list shows four rows once loaded; row 3 opens the album, and the bucketid extra is
        // its index in Utils.imageUri, 0 for the one album.
        TestFiles.await(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 4);
        TestFiles.child(rows, 3).findViewById(R.id.llGridCell).performClick();
        Intent open = TestFiles.started(DisplayAlbumActivity.class);
        assertEquals(0, open.getIntExtra("bucketid", -1));

        DisplayAlbumActivity album = TestFiles.start(DisplayAlbumActivity.class, open);
        RecyclerView grid = album.findViewById(R.id.rvAlubmPhotos);
        TestFiles.await(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() == 3);
        // Photos are tapped out of order, row 2 then row 0; the board list is later checked to be
        // ordered by imgPos.
        TestFiles.child(grid, 2).findViewById(R.id.ivSelection).performClick();
        TestFiles.child(grid, 0).findViewById(R.id.ivSelection).performClick();
        album.findViewById(R.id.ivBtnNext).performClick();
        // Started from the intent the album screen launched, so its extras reach the board.
        SelectImageActivity edit = TestFiles.start(SelectImageActivity.class, TestFiles.started(SelectImageActivity.class));
        DraggableGridView tiles = edit.findViewById(R.id.dragView);
        // Tiles are added after loading, so the board is ready when both are there.
        TestFiles.await(() -> tiles.getChildCount() == 2);
        return edit;
    }

    @Test
    public void picksTwoPhotosInOrderOntoTheEditBoard() throws Exception {
        SelectImageActivity edit = pickTwo();
        assertEquals(2, Utils.selectImageList.size());
        // Reading the image database must not add or drop entries in the shared selection list.
        new AssetsDataBaseHelper(RuntimeEnvironment.getApplication()).getAllImageDetail();
        assertEquals(2, Utils.selectImageList.size());
        assertTrue(Utils.selectImageList.get(0).imgPos < Utils.selectImageList.get(1).imgPos);
        assertTrue(Utils.selectImageList.get(0).imgUri.endsWith("/1"));

        File app = new File(android.os.Environment.getExternalStorageDirectory(), "PhotoVideoMaker");
        // Back asks for a draft name; Save writes the frames under PhotoVideoMaker/trip in the
        // background, so the test waits for frame_00002.
        edit.onBackPressed();
        android.app.Dialog ask = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        ((android.widget.EditText) ask.findViewById(R.id.edDraftName)).setText("trip");
        ask.findViewById(R.id.tvSave).performClick();
        TestFiles.await(() -> new File(app, "trip/frame_00002.jpg").exists());
        assertTrue(new File(app, "trip/frame_00000.jpg").exists());

        // Clears the lists as the hub does, so the second pick starts empty like the first.
        backToHub();
        SelectImageActivity again = pickTwo();
        PreferenceManager.setBackColor(Color.WHITE);
        // An identity matrix draws the 40×30 photo unscaled at the top left of the 240 frame.
        // Pixel (200, 200) therefore shows the white background set above.
        Utils.editImageList.get(0).matrix = new android.graphics.Matrix(); // panned: the photo covers the top left only
        again.findViewById(R.id.ivBtnNext).performClick();
        Intent maker = TestFiles.started(com.video.maker.VideoMakerActivity.class);
        // Next writes one frame per photo, 0.jpg and 1.jpg, into the QyzxcTmp folder before
        // starting VideoMakerActivity.
        assertTrue(new File(app, "QyzxcTmp/0.jpg").exists() && new File(app, "QyzxcTmp/1.jpg").exists());
        assertEquals(240, android.graphics.BitmapFactory.decodeFile(new File(app, "QyzxcTmp/1.jpg").getPath()).getWidth());
        int edge = android.graphics.BitmapFactory.decodeFile(new File(app, "QyzxcTmp/0.jpg").getPath()).getPixel(200, 200);
        assertTrue(Color.red(edge) > 245 && Color.green(edge) > 245 && Color.blue(edge) > 245);
    }

    private static void touch(View view, int action, float x, float y) {
        // Down and event time are the same, so each call delivers one standalone event.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
    }

    /** The colour in the middle of a tile's picture. */
    private static int middle(View tile) {
        // Tiles show their picture as a BitmapDrawable background, which this cast requires.
        android.graphics.Bitmap b = ((android.graphics.drawable.BitmapDrawable) tile.getBackground()).getBitmap();
        return b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
    }

    @Test
    public void reorderDeleteEditAndNextOnTheBoard() throws Exception {
        SelectImageActivity edit = pickTwo();
        DraggableGridView tiles = edit.findViewById(R.id.dragView);
        String first = Utils.selectImageList.get(0).imgUri;
        // Two columns, so a cell is half the board's width.
        int cell = tiles.getWidth() / 2;
        // Press in the first cell, hold one second so the long press starts a drag, move to the
        // second cell's centre x (1.5 cells), release: the first photo moves to index 1.
        touch(tiles, MotionEvent.ACTION_DOWN, cell / 2f, cell / 4f);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        touch(tiles, MotionEvent.ACTION_MOVE, cell * 1.5f, cell / 4f);
        touch(tiles, MotionEvent.ACTION_UP, cell * 1.5f, cell / 4f);
        assertEquals(first, Utils.selectImageList.get(1).imgUri);

        int before = middle(tiles.getChildAt(0));
        View tile = tiles.getChildAt(0);
        // A press near the tile's bottom-left corner opens PhotoEditorActivity for the tile.
        touch(tile, MotionEvent.ACTION_DOWN, 2, tile.getWidth() - 2);
        Intent editor = TestFiles.started(com.sydevo.editpack.PhotoEditorActivity.class);
        com.sydevo.editpack.PhotoEditorActivity photo = TestFiles.start(com.sydevo.editpack.PhotoEditorActivity.class, editor);
        ((android.widget.SeekBar) photo.findViewById(R.id.sbBrightness)).setProgress(200);
        photo.findViewById(R.id.ivBtnNext).performClick();
        assertEquals(100, Utils.editImageList.get(0).brightness);
        // Returning OK makes the board redraw the tile, so the test waits until its middle colour
        // differs from before.
        shadowOf(edit).receiveResult(editor, Activity.RESULT_OK, new Intent());
        TestFiles.await(() -> tiles.getChildCount() == 2 && middle(tiles.getChildAt(0)) != before);

        View second = tiles.getChildAt(1);
        // A press near the bottom-right corner asks to delete the tile.
        touch(second, MotionEvent.ACTION_DOWN, second.getWidth() - 2, second.getWidth() - 2);
        android.app.Dialog confirm = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        clickButtonWithText(confirm.getWindow().getDecorView());
        TestFiles.await(() -> tiles.getChildCount() == 1);
        // After the delete the database read leaves one entry in the selection list.
        new AssetsDataBaseHelper(RuntimeEnvironment.getApplication()).getAllImageDetail();
        assertEquals(1, Utils.selectImageList.size());
    }

    @Test
    public void backFromThePhotoEditorKeepsThePhotoAsItWas() throws Exception {
        images.tovideo.object.ImageSelect image = new images.tovideo.object.ImageSelect();
        image.imgUri = new File(camera, "p0.jpg").getPath();
        // An entry set up by hand as the editor would see it, with a default IEditImageInfo beside
        // it at the same index.
        image.isDropBox = true;
        Utils.selectImageList.add(image);
        Utils.editImageList.add(new com.sydevo.editpack.IEditImageInfo());
        com.sydevo.editpack.PhotoEditorActivity photo = TestFiles.start(com.sydevo.editpack.PhotoEditorActivity.class, new Intent());
        ((android.widget.SeekBar) photo.findViewById(R.id.sbSaturation)).setProgress(0);
        photo.findViewById(R.id.ivBtnBack).performClick();
        // Back throws away the slider change: saturation stays at its default 256 and the editor
        // finishes.
        assertEquals(256, Utils.editImageList.get(0).saturation);
        assertTrue(photo.isFinishing());
    }

    /** Taps the dialog's affirmative button, whatever its form. */
    private static void clickButtonWithText(View root) {
        // android.R.id.button1 is a standard AlertDialog's positive button; a custom dialog uses
        // tvSave instead.
        View yes = root.findViewById(android.R.id.button1);
        if (yes == null) yes = root.findViewById(R.id.tvSave);
        yes.performClick();
        TestFiles.layout(root);
    }

    @Test
    public void sameNamedAlbumsStayApartAndTheModeFiltersPhotos() throws Exception {
        File other = new File(android.os.Environment.getExternalStorageDirectory(), "Other/Camera");
        File tall = TestFiles.image(other, "tall.jpg", Color.YELLOW);
        ContentValues row = new ContentValues();
        // Distinct _id values: the wide photos get 1, 3 and 4, the tall one 2, so each content URI
        // is unique.
        row.put("_id", 2);
        row.put("_data", tall.getPath());
        row.put("bucket_display_name", "Camera");
        // Same display name "Camera" but bucket id "2"; the test expects two albums, grouped by
        // id, not by name.
        row.put("bucket_id", "2");
        row.put("width", 30);
        row.put("height", 40);
        // Installs a fresh store, so only the rows built in this test are listed.
        TestMediaStore store = TestMediaStore.install();
        for (int i = 0; i < 3; i++) {
            ContentValues wide = new ContentValues();
            wide.put("_id", i == 0 ? 1 : i + 2);
            wide.put("_data", new File(camera, "p" + i + ".jpg").getPath());
            wide.put("bucket_display_name", "Camera");
            wide.put("bucket_id", "1");
            wide.put("width", 40);
            wide.put("height", 30);
            store.add("images", wide);
        }
        store.add("images", row);
        AlbumListActivity albums = TestFiles.start(AlbumListActivity.class, new Intent().putExtra("reveal_start_location", new int[2]));
        RecyclerView rows = albums.findViewById(R.id.rvAlbumList);
        // Five rows now. Utils.imageUri holds the first album with 3 photos and the second with 1.
        TestFiles.await(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 5);
        assertEquals(3, Utils.imageUri.get(0).imgUri.size());
        assertEquals(1, Utils.imageUri.get(1).imgUri.size());

        // In portrait mode only photos taller than wide show: bucket 0 has none, bucket 1 its one
        // 30×40 photo.
        PreferenceManager.setImageMode("portrait");
        DisplayAlbumActivity album = TestFiles.start(DisplayAlbumActivity.class, new Intent().putExtra("bucketid", 0));
        RecyclerView grid = album.findViewById(R.id.rvAlubmPhotos);
        TestFiles.await(() -> grid.getAdapter() != null);
        assertEquals(0, grid.getAdapter().getItemCount());
        album = TestFiles.start(DisplayAlbumActivity.class, new Intent().putExtra("bucketid", 1));
        RecyclerView tallGrid = album.findViewById(R.id.rvAlubmPhotos);
        TestFiles.await(() -> tallGrid.getAdapter() != null);
        assertEquals(1, tallGrid.getAdapter().getItemCount());

        // Turned: the system recreates both tabs; each still shows the one photo of that album.
        org.robolectric.android.controller.ActivityController<DisplayAlbumActivity> turned =
                Robolectric.buildActivity(DisplayAlbumActivity.class, new Intent().putExtra("bucketid", 1)).setup();
        // A condition that is true at once, so the wait returns after one round of the queued
        // work, before the recreate.
        TestFiles.await(() -> true);
        turned.recreate();
        // After recreation two tab fragments exist; each must have rebuilt its grid with the
        // album's one photo.
        TestFiles.await(() -> turned.get().getSupportFragmentManager().getFragments().size() == 2
                && turned.get().getSupportFragmentManager().getFragments().stream().allMatch(tab -> {
                    RecyclerView.Adapter<?> shown = ((RecyclerView) tab.getView().findViewById(R.id.rvAlubmPhotos)).getAdapter();
                    return shown != null && shown.getItemCount() == 1;
                }));
    }
}
