/*
 * Lists the device's music from the media store in an AudioListAdapter and runs the query again
 * whenever a local "searchmusic" broadcast brings new search text. The receiver is registered in
 * onCreateView and unregistered in onDestroyView. That pairing makes sure the adapter it updates
 * already exists.
 */
package images.tovideo.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.video.maker.R;

import images.tovideo.adapter.AudioListAdapter;

/**
 * The device's music, filtered by the search text that AudioSelectActivity broadcasts.
 */
public class MusicListFragment extends Fragment {
    /**
     * It is set by the constructor, or from the hosting activity when the framework builds the
     * fragment with no arguments.
     */
    private Context context;
    private AudioListAdapter adapter;
    private final BroadcastReceiver search = new BroadcastReceiver() {
        @Override
        public void onReceive(Context c, Intent intent) {
            // Each broadcast swaps in a new cursor built from the "message" extra. A missing or
            // empty extra lists all the music again.
            adapter.changeCursor(query(intent.getStringExtra("message")));
        }
    };

    public MusicListFragment() {
    }

    public MusicListFragment(Context context) {
        this.context = context;
    }

    /** The music whose title holds the text; DATA, TITLE and the display name (column 2). */
    private Cursor query(String text) {
        // Only rows marked as music are listed.
        String where = MediaStore.Audio.Media.IS_MUSIC + " != 0";
        String[] args = null;
        if (text != null && !text.isEmpty()) {
            where += " AND " + MediaStore.Audio.Media.TITLE + " LIKE ?";
            // The text is passed as a bound argument wrapped in wildcards: "love" matches any
            // title containing "love".
            args = new String[]{"%" + text + "%"};
        }
        return context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.DISPLAY_NAME},
                where, args, MediaStore.Audio.Media.TITLE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Needed when the fragment was built with the empty constructor, as in recreation.
        if (context == null) context = getActivity();
        View v = inflater.inflate(R.layout.view_album_photos, container, false);
        RecyclerView list = v.findViewById(R.id.rvAlubmPhotos);
        list.setLayoutManager(new LinearLayoutManager(context));
        adapter = new AudioListAdapter(context, query(null));
        list.setAdapter(adapter);
        // Registered on the same context the unregister call in onDestroyView uses.
        LocalBroadcastManager.getInstance(context).registerReceiver(search, new IntentFilter("searchmusic"));
        return v;
    }

    @Override
    public void onDestroyView() {
        LocalBroadcastManager.getInstance(context).unregisterReceiver(search);
        super.onDestroyView();
    }
}
