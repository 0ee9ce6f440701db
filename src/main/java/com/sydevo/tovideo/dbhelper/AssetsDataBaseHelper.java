/*
 * Stores each selected photo as a row keyed by indexId and each crop as a cropIndex and uri row in
 * a second table, and reads both back into the shared lists in Utils. Writes go straight to the
 * database through the helper's writable connection. getAllImageDetail clears the in-memory list
 * and map before refilling them. Crop rows are tied to a photo only through its cropIndex value.
 */
package com.sydevo.tovideo.dbhelper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import images.tovideo.object.ImageSelect;
import images.tovideo.utils.Utils;

/**
 * Keeps the current selection of photos, and the crops made of them, so a project survives the app
 * being closed.
 */
public class AssetsDataBaseHelper extends SQLiteOpenHelper {
    private static final String IMAGES = "image_detail";
    private static final String CROPS = "crop_detail";

    public AssetsDataBaseHelper(Context context) throws IOException {
        super(context, "tovideo.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // indexId as primary key lets addImageDetail replace a photo's row instead of adding a
        // second one; the crop table has no key, so one cropIndex can hold several rows.
        db.execSQL("CREATE TABLE " + IMAGES + " (indexId INTEGER PRIMARY KEY, imgId INTEGER, imgUri TEXT,"
                + " cropIndex INTEGER, isFb INTEGER, isDropBox INTEGER, imgPos INTEGER)");
        db.execSQL("CREATE TABLE " + CROPS + " (cropIndex INTEGER, uri TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void addImageDetail(ImageSelect image) {
        ContentValues values = new ContentValues();
        values.put("indexId", image.indexId);
        values.put("imgId", image.imgId);
        values.put("imgUri", image.imgUri);
        values.put("cropIndex", image.cropIndex);
        values.put("isFb", image.isFb ? 1 : 0);
        values.put("isDropBox", image.isDropBox ? 1 : 0);
        values.put("imgPos", image.imgPos);
        // CONFLICT_REPLACE: adding a photo whose indexId is already stored overwrites the whole
        // row.
        getWritableDatabase().insertWithOnConflict(IMAGES, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public void updateImgPos(int indexId, int imgPos) {
        ContentValues values = new ContentValues();
        values.put("imgPos", imgPos);
        // Changes no row when indexId is not stored.
        getWritableDatabase().update(IMAGES, values, "indexId = ?", new String[]{String.valueOf(indexId)});
    }

    public void updateRecord(int indexId, int cropIndex) {
        ContentValues values = new ContentValues();
        values.put("cropIndex", cropIndex);
        getWritableDatabase().update(IMAGES, values, "indexId = ?", new String[]{String.valueOf(indexId)});
    }

    public void addCropDetail(int cropIndex, String uri) {
        ContentValues values = new ContentValues();
        values.put("cropIndex", cropIndex);
        values.put("uri", uri);
        // Plain insert, so the same cropIndex and uri can be stored twice; getAllImageDetail folds
        // repeats into a set.
        getWritableDatabase().insert(CROPS, null, values);
    }

    /** The photo's new crop replaces the one stored before. */
    public void updateCropDetail(int cropIndex, String uri) {
        // Every row for cropIndex is removed first, so afterwards exactly one crop row remains for
        // it; the delete and the insert are separate writes.
        deleteSingleImage(cropIndex);
        addCropDetail(cropIndex, uri);
    }

    /** Forgets the crops made of one photo. */
    public void deleteSingleImage(int cropIndex) {
        getWritableDatabase().delete(CROPS, "cropIndex = ?", new String[]{String.valueOf(cropIndex)});
    }

    public void deleteSingleImagePos(int imgPos) {
        // Deletes by position, so every row sharing that imgPos goes.
        getWritableDatabase().delete(IMAGES, "imgPos = ?", new String[]{String.valueOf(imgPos)});
    }

    public void deleteAll() {
        getWritableDatabase().delete(IMAGES, null, null);
        getWritableDatabase().delete(CROPS, null, null);
    }

    /**
     * Reloads the stored selection into Utils.selectImageList, in order, and the crops into
     * Utils.cropSelection, and returns the selection.
     */
    public ArrayList<ImageSelect> getAllImageDetail() {
        Utils.selectImageList.clear();
        // Ordered by imgPos so the list follows the slide order.
        try (Cursor c = getReadableDatabase().query(IMAGES, null, null, null, null, null, "imgPos")) {
            while (c.moveToNext()) {
                ImageSelect image = new ImageSelect();
                image.indexId = c.getInt(c.getColumnIndexOrThrow("indexId"));
                image.imgId = c.getInt(c.getColumnIndexOrThrow("imgId"));
                image.imgUri = c.getString(c.getColumnIndexOrThrow("imgUri"));
                image.cropIndex = c.getInt(c.getColumnIndexOrThrow("cropIndex"));
                image.isFb = c.getInt(c.getColumnIndexOrThrow("isFb")) == 1;
                image.isDropBox = c.getInt(c.getColumnIndexOrThrow("isDropBox")) == 1;
                image.imgPos = c.getInt(c.getColumnIndexOrThrow("imgPos"));
                Utils.selectImageList.add(image);
            }
        }
        Utils.cropSelection.clear();
        try (Cursor c = getReadableDatabase().query(CROPS, null, null, null, null, null, null)) {
            while (c.moveToNext()) {
                // Columns are read by index, 0 being cropIndex and 1 uri, in the order the table
                // declares them; uris are grouped per cropIndex, and a repeated uri is kept once.
                Set<String> uris = Utils.cropSelection.get(c.getInt(0));
                if (uris == null) Utils.cropSelection.put(c.getInt(0), uris = new HashSet<>());
                uris.add(c.getString(1));
            }
        }
        // Returns the shared Utils list itself, so changes by the caller affect it.
        return Utils.selectImageList;
    }
}
