/*
 * Shows, in a three-column grid, the images whose files sit directly in one folder path.
 * getInstance stores the path, and onCreateView reads it from the arguments. onViewCreated starts
 * a background MediaStore query unless one is already running. The task builds a new path list,
 * then installs a fresh ImageAdapter on the UI thread and passes it the host's ImagesCallback, if
 * the host implements it. refreshData and checkRemoval act only on the list and adapter from the
 * last finished load.
 */
package com.video.makerlib.ui.fragments;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.video.makerlib.R;
import com.video.makerlib.ui.adapter.ImageAdapter;
import com.video.makerlib.ui.callbacks.ImagesCallback;

import java.io.File;
import java.util.ArrayList;

public class ImageVideoFragment extends BaseFragment {

    RecyclerView recyclerView;
    ArrayList<String> items = new ArrayList<>();
    ImageAdapter imageAdapter;
    ImagesCallback imagesCallback;
    String url;
    /**
     * Set in onPreExecute and cleared in onPostExecute, so a view recreated mid-load does not
     * start a second query.
     */
    boolean fetching = false;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        if (context instanceof ImagesCallback)
            imagesCallback = (ImagesCallback) context;
    }

    public static ImageVideoFragment getInstance(String url) {
        ImageVideoFragment imageVideoFragment = new ImageVideoFragment();
        imageVideoFragment.url = url;
        // Kept in the arguments too, which a fragment the system recreates gets back.
        Bundle args = new Bundle();
        args.putString("url", url);
        imageVideoFragment.setArguments(args);
        return imageVideoFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Requires the arguments bundle set by getInstance; the path read here replaces whatever
        // the field held.
        url = getArguments().getString("url");
        View layout = inflater.inflate(R.layout.fragment_image_video, container, false);
        recyclerView = layout.findViewById(R.id.recyclerView);
        return layout;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView.setLayoutManager(new GridLayoutManager(context, 3));
        if (!fetching)
            new GetImagesFromBucket().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, url);
    }

    /**
     * Redraws the whole grid when the path is in the current list, without removing it from items.
     * Before the first load, items is the empty initial list, so the adapter is not touched while
     * still null.
     */
    public void checkRemoval(String url) {
        if (items.contains(url)) {
            int k = items.indexOf(url);
            if (k != -1) {
                imageAdapter.notifyDataSetChanged();
            }

        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Reloads only after a first load has installed an adapter; before that, onViewCreated's load
     * covers it.
     */
    public void refreshData() {
        if (imageAdapter != null)
            new GetImagesFromBucket().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, url);
    }

    private class GetImagesFromBucket extends AsyncTask<String, Integer, String> {
        // Filled off the UI thread and handed to the grid only in onPostExecute, so the list the
        // adapter reads never changes under it.
        ArrayList<String> loaded = new ArrayList<>();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            fetching = true;
        }

        @Override
        protected String doInBackground(String... strings) {
            Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            String[] projection = {MediaStore.Images.ImageColumns.DATA,
                    MediaStore.Images.Media.DISPLAY_NAME};

            // The LIKE pattern matches any stored path containing the folder, so "/sdcard/DCIM"
            // also matches "/sdcard/DCIM/Camera/a.jpg"; rows come newest first by DATE_ADDED.
            Cursor cur = context.getContentResolver().query(uri, projection, MediaStore.Images.ImageColumns.DATA + " like ? ", new String[]{"%" + strings[0] + "%"}, MediaStore.Images.Media.DATE_ADDED + " DESC");
            String imagePath = null;


            try {
                if (cur.moveToFirst()) {
                    do {
                        imagePath = cur.getString(cur.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
                        Log.e("path", new File(imagePath).getParent() + "," + strings[0]);
                        // Keep only images directly inside the requested folder, not its subfolders
                        if (new File(imagePath).getParent().equals(strings[0])) {
                            loaded.add(imagePath);
                        }

                    } while (cur.moveToNext());

                }
                if (cur != null) {
                    cur.close();
                }
            } catch (Exception e) {
                // A failure only prints the trace; paths added before it still reach the grid in
                // onPostExecute.
                e.printStackTrace();
            }

            // onPostExecute ignores this value; the results travel in loaded.
            return "hello";
        }

        @Override
        protected void onPostExecute(String s) {
            // Swaps in the new list and a new adapter instead of changing the old list, so an
            // earlier adapter's data is left as it was.
            items = loaded;
            imageAdapter = new ImageAdapter(context, items, imagesCallback);
            recyclerView.setAdapter(imageAdapter);
            imageAdapter.notifyDataSetChanged();
            fetching = false;

        }
    }
}
