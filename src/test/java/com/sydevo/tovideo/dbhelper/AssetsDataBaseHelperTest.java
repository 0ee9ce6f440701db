/*
 * Runs AssetsDataBaseHelper against a Robolectric application's database through adding,
 * reordering, cropping, deleting and reloading. It checks what getAllImageDetail leaves in
 * Utils.selectImageList and Utils.cropSelection.
 */
package com.sydevo.tovideo.dbhelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import images.tovideo.object.ImageSelect;
import images.tovideo.utils.Utils;

@RunWith(RobolectricTestRunner.class)
public class AssetsDataBaseHelperTest {
    private static ImageSelect image(int indexId, String uri, int pos) {
        ImageSelect image = new ImageSelect();
        image.indexId = indexId;
        image.imgUri = uri;
        image.imgPos = pos;
        // Only source index 2 is marked as Dropbox, so the reloaded /c.jpg entry checks that this
        // flag survives the round trip.
        image.isDropBox = indexId == 2;
        return image;
    }

    @Test
    public void theSelectionIsStoredReorderedCroppedAndReloaded() throws Exception {
        AssetsDataBaseHelper db = new AssetsDataBaseHelper(RuntimeEnvironment.getApplication());
        db.addImageDetail(image(0, "file:///a.jpg", 0));
        db.addImageDetail(image(1, "file:///b.jpg", 1));
        db.addImageDetail(image(2, "/c.jpg", 2));
        // Once b is removed below, these two position updates are expected to leave c first and a
        // second on reload.
        db.updateImgPos(0, 2);
        db.updateImgPos(2, 0);
        db.addCropDetail(5, "file:///a_crop.jpg");
        db.updateRecord(1, 5);
        db.deleteSingleImagePos(1);
        // A stale entry is placed in the shared list first; the size check of 2 expects a reload
        // to replace the list rather than append to it.
        Utils.selectImageList.add(image(9, "stale", 9));

        db.getAllImageDetail();
        assertEquals(2, Utils.selectImageList.size());
        assertEquals("/c.jpg", Utils.selectImageList.get(0).imgUri);
        assertTrue(Utils.selectImageList.get(0).isDropBox);
        assertEquals("file:///a.jpg", Utils.selectImageList.get(1).imgUri);
        assertTrue(Utils.cropSelection.get(5).contains("file:///a_crop.jpg"));

        db.deleteSingleImage(5);
        db.deleteAll();
        db.getAllImageDetail();
        assertEquals(0, Utils.selectImageList.size());
        assertTrue(Utils.cropSelection.isEmpty());
    }
}
