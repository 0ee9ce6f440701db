/*
 * Robolectric tests cover the photo picker, fed by a TestMediaStore. Before each test three real
 * photos go in: two in DCIM/Camera with date_added 3 and 2, and one in Pictures/Trips with 1. open
 * starts the picker with a MAX_COUNT extra and waits until the ViewPager has an adapter and at
 * least one fragment exists. page then takes the first fragment's grid and waits for it to have
 * rows. Tests tap grid cells and check albums, the selection counter, the limit, clearing, and the
 * intent handed to RearrangeActivity.
 */
package com.video.makerlib.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.video.makerlib.R;
import com.video.makerlib.TestFiles;
import com.video.makerlib.TestMediaStore;
import com.video.makerlib.utils.StorageUtil;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ImageSelectionActivityTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private File camera;
    private TestMediaStore store;

    @Before
    public void photos() throws Exception {
        // A new provider is installed per test, so each test starts from these three rows and any
        // it adds itself.
        store = TestMediaStore.install();
        camera = new File(tmp.getRoot(), "DCIM/Camera");
        // The photos are real JPEG files, and their date_added values 3, 2 and 1 give each one a
        // distinct value.
        store.addImage(TestFiles.image(camera, "a.jpg", Color.RED), 3);
        store.addImage(TestFiles.image(camera, "b.jpg", Color.GREEN), 2);
        store.addImage(TestFiles.image(new File(tmp.getRoot(), "Pictures/Trips"), "c.png", Color.BLUE), 1);
    }

    private ImageSelectionActivity open(int max) throws Exception {
        Intent intent = new Intent().putExtra("MAX_COUNT", max);
        ImageSelectionActivity picker = Robolectric.buildActivity(ImageSelectionActivity.class, intent).setup().get();
        ViewPager pager = picker.findViewById(R.id.imagesViewPager);
        // The pager's adapter and fragments only appear once the photos have been scanned, so both
        // are awaited.
        TestFiles.await(() -> pager.getAdapter() != null && !picker.getSupportFragmentManager().getFragments().isEmpty());
        return picker;
    }

    private RecyclerView page(ImageSelectionActivity picker) throws Exception {
        // The first fragment is the first album page, which holds Camera's grid.
        RecyclerView grid = picker.getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.recyclerView);
        TestFiles.await(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() > 0);
        return grid;
    }

    @Test
    public void picksPhotosOfAnAlbumAndHandsThemToArranging() throws Exception {
        ImageSelectionActivity picker = open(30);
        // Two albums are expected, Camera and Trips. Camera comes first with 2 photos, and the
        // spinner shows its name.
        assertEquals(2, picker.albums.size());
        assertEquals("Camera", ((TextView) picker.findViewById(R.id.spinner)).getText().toString());
        assertEquals(2, picker.albums.get(0).getSize());
        RecyclerView grid = page(picker);
        // b (row 1) is tapped before a (row 0). The list handed on follows the order of the taps,
        // [b, a], not the order of the grid.
        TestFiles.child(grid, 1).performClick();
        TestFiles.child(grid, 0).performClick();
        assertEquals("2 Selected", ((TextView) picker.findViewById(R.id.selected_text)).getText().toString());

        picker.findViewById(R.id.done).performClick();
        // Done starts RearrangeActivity with the chosen paths as the serialized "images" string
        // extra.
        Intent arrange = shadowOf(picker).getNextStartedActivity();
        assertEquals(RearrangeActivity.class.getName(), arrange.getComponent().getClassName());
        ArrayList<String> images = StorageUtil.getInstance().serializeList(arrange.getStringExtra("images"), String.class);
        assertEquals(Arrays.asList(new File(camera, "b.jpg").getPath(), new File(camera, "a.jpg").getPath()), images);
    }

    @Test
    public void anAlbumPageTheSystemRecreatesStillShowsItsPhotos() throws Exception {
        // setup and then recreate stand for a system rebuild; the recreated album page must still
        // load Camera's 2 photos.
        org.robolectric.android.controller.ActivityController<ImageSelectionActivity> turned =
                Robolectric.buildActivity(ImageSelectionActivity.class, new Intent().putExtra("MAX_COUNT", 30)).setup();
        TestFiles.await(() -> !turned.get().getSupportFragmentManager().getFragments().isEmpty());
        turned.recreate();
        TestFiles.await(() -> !turned.get().getSupportFragmentManager().getFragments().isEmpty());
        assertEquals(2, page(turned.get()).getAdapter().getItemCount());
    }

    @Test
    public void selectsNoMoreThanMaxCount() throws Exception {
        ImageSelectionActivity picker = open(1);
        RecyclerView grid = page(picker);
        TestFiles.child(grid, 0).performClick();
        TestFiles.child(grid, 1).performClick();
        // With MAX_COUNT 1 the second tap is refused. selectedImages is read from the class itself
        // because it is a static list.
        assertEquals(1, ImageSelectionActivity.selectedImages.size());
    }

    @Test
    public void removeAllClearsTheMarksOfEveryAlbumPage() throws Exception {
        ImageSelectionActivity picker = open(30);
        RecyclerView camera = page(picker);
        TestFiles.child(camera, 0).performClick();
        // A tapped cell shows its border.
        assertEquals(android.view.View.VISIBLE, TestFiles.child(camera, 0).findViewById(R.id.border).getVisibility());
        ((ViewPager) picker.findViewById(R.id.imagesViewPager)).setCurrentItem(1);
        picker.findViewById(R.id.remove).performClick();
        assertEquals(android.view.View.GONE, TestFiles.child(camera, 0).findViewById(R.id.border).getVisibility());
    }

    @Test
    public void aPhotoOutsideItsBucketFolderDoesNotEndTheScan() throws Exception {
        // This row has only a path and a bucket name, with no bucket id and no folder named
        // Elsewhere above /odd.jpg.
        android.content.ContentValues odd = new android.content.ContentValues();
        odd.put("_data", "/odd.jpg");
        odd.put("bucket_display_name", "Elsewhere");
        store.add("images", odd);
        // Other/Camera shares the name "Camera" with DCIM/Camera but has a different bucket id,
        // its full path.
        File sameName = new File(tmp.getRoot(), "Other/Camera");
        store.addImage(TestFiles.image(sameName, "d.jpg", Color.BLACK), 0);
        store.addImage(TestFiles.image(sameName, "e.jpg", Color.WHITE), 0);
        ImageSelectionActivity picker = open(30);
        // Three albums, with DCIM/Camera first and Other/Camera third, each holding 2 photos. So
        // the /odd.jpg row adds no album, the rows inserted after it are still read, and the two
        // Camera folders stay apart.
        assertEquals(3, picker.albums.size());
        assertEquals(2, picker.albums.get(0).getSize());
        assertEquals(2, picker.albums.get(2).getSize());
    }
}
