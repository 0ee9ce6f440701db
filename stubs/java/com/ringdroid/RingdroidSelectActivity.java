/*
 * Replacement for the ringtone editor's song list (com.ringdroid.RingdroidSelectActivity, not served),
 * with only what the older music screen uses: the device's music; a tap opens RingdroidEditActivity on
 * it, whose result goes to the containing screen.
 */
package com.ringdroid;

import android.app.Activity;
import android.app.ListActivity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.widget.SimpleCursorAdapter;

public class RingdroidSelectActivity extends ListActivity {
    private static final int EDIT = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Lists only music on external storage, sorted by title, whereas Ringdroid's picker also
        // lists ringtones, alarms and notifications.
        Cursor songs = getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Audio.Media._ID, MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.DATA},
                MediaStore.Audio.Media.IS_MUSIC + " != 0", null, MediaStore.Audio.Media.TITLE);
        if (songs == null) return;
        setListAdapter(new SimpleCursorAdapter(this, android.R.layout.simple_list_item_1, songs,
                new String[]{MediaStore.Audio.Media.TITLE}, new int[]{android.R.id.text1}, 0));
        getListView().setOnItemClickListener((parent, view, position, id) -> {
            songs.moveToPosition(position);
            startActivityForResult(new Intent(Intent.ACTION_EDIT, Uri.parse(songs.getString(2)))
                    .setClass(this, RingdroidEditActivity.class), EDIT);
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == EDIT && resultCode == Activity.RESULT_OK) {
            if (getParent() != null) getParent().setResult(Activity.RESULT_OK, data);
            finish();
        }
    }
}
