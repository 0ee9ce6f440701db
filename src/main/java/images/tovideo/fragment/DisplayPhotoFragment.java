/*
 * Shows the images of one bucket from Utils.imageUri in a three-column grid, filtered by the
 * image-mode preference. onCreateView reads the bucket id from the arguments and sets up the grid.
 * A background task then copies the matching entries into the public static data list while a
 * modal progress dialog is shown. When the task ends, the grid gets a new DisplayListAdapter, or,
 * if the bucket could not be read, the app returns to AlbumListActivity in a new, cleared task.
 * Because data is static, every instance of this fragment shares and overwrites the same list.
 */
package images.tovideo.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.video.maker.R;

import images.tovideo.activity.AlbumListActivity;
import images.tovideo.adapter.DisplayListAdapter;
import images.tovideo.object.AlbumImage;
import images.tovideo.utils.PreferenceManager;
import images.tovideo.utils.Utils;

import java.util.ArrayList;

public class DisplayPhotoFragment extends Fragment {

    RecyclerView rvAlubmPhotos;

    static Context pageContext;
    /**
     * Rebuilt from scratch on each load, so whatever reads it sees the bucket most recently loaded
     * by any instance.
     */
    public static ArrayList<AlbumImage> data = new ArrayList<AlbumImage>();
    DisplayListAdapter photoAdapter;
    ImageLoader imageLoder;
    int bucketid;

    public DisplayPhotoFragment() {
    }

    /**
     * The bucket id is kept in the arguments as well, so a fragment the system recreates through
     * the no-argument constructor shows the same bucket.
     */
    public DisplayPhotoFragment(Context context, ImageLoader imageloader, int bid) {
        pageContext = context;
        imageLoder = imageloader;
        bucketid = bid;
        Bundle args = new Bundle();
        args.putInt("bucketid", bid);
        setArguments(args);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // pageContext is static: after recreation it would still be the destroyed activity.
        pageContext = getActivity();
        // A fragment recreated through the no-argument constructor has no loader, so the shared
        // ImageLoader instance is used.
        if (imageLoder == null)
            imageLoder = ImageLoader.getInstance();
        bucketid = getArguments().getInt("bucketid");
        View v = inflater.inflate(R.layout.view_album_photos, container, false);
        setupRecyclerFeed(v);
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void setupRecyclerFeed(View v) {
        rvAlubmPhotos = (RecyclerView) v.findViewById(R.id.rvAlubmPhotos);
        GridLayoutManager manager = new GridLayoutManager(pageContext, 3);
        rvAlubmPhotos.setLayoutManager(manager);

        // The progress dialog and the adapter both need a context, so without one nothing is
        // loaded and the grid stays empty.
        if (pageContext != null) {
            new getMediaBasedOnTask().execute();
        }
    }

    private class getMediaBasedOnTask extends AsyncTask<Void, Void, Boolean> {
        ProgressDialog pdmedia = null;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            pdmedia = new ProgressDialog(pageContext, R.style.AppDialogTheme);
            pdmedia.setMessage("Loading...");
            pdmedia.setCancelable(false);
            pdmedia.show();
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            if (data.size() > 0)
                data.clear();

            String pref = PreferenceManager.getImageMode();
            int length = 0;
            try {
                // Any exception from the bucket lookup, such as no entry for this id, ends the
                // task with false, which sends the user back to the album list.
                length = Utils.imageUri.get(bucketid).imgUri.size();
            } catch (Exception e) {
                return false;
            }
            for (int i = 0; i < length; i++) {
                AlbumImage obj = new AlbumImage();
                int width = Utils.imageUri.get(bucketid).imgUri.get(i).width;
                int height = Utils.imageUri.get(bucketid).imgUri.get(i).height;
                // "portrait" keeps only images taller than wide and "landscape" only images wider
                // than tall, so square images appear in neither; any other mode keeps everything.
                // For example, with sizes 800x600, 600x800 and 500x500 in portrait mode, only the
                // second image is kept.
                if (pref.equals("portrait")) {
                    if (width < height) {
                        obj.imgId = Utils.imageUri.get(bucketid).imgUri.get(i).imgId;
                        obj.imgUri = Utils.imageUri.get(bucketid).imgUri.get(i).imgUri;
                        obj.imgPos = Utils.imageUri.get(bucketid).imgUri.get(i).imgPos;
                        // index is the position in the bucket's own list, not in data; in the
                        // example above the kept image gets index 1 while it sits at data position
                        // 0.
                        obj.index = i;
                        data.add(obj);
                    }
                } else if (pref.equals("landscape")) {
                    if (height < width) {
                        obj.imgId = Utils.imageUri.get(bucketid).imgUri.get(i).imgId;
                        obj.imgUri = Utils.imageUri.get(bucketid).imgUri.get(i).imgUri;
                        obj.imgPos = Utils.imageUri.get(bucketid).imgUri.get(i).imgPos;
                        obj.index = i;
                        data.add(obj);
                    }
                } else {
                    obj.imgId = Utils.imageUri.get(bucketid).imgUri.get(i).imgId;
                    obj.imgUri = Utils.imageUri.get(bucketid).imgUri.get(i).imgUri;
                    obj.imgPos = Utils.imageUri.get(bucketid).imgUri.get(i).imgPos;
                    obj.index = i;
                    data.add(obj);
                }
            }
            return true;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            if (pdmedia != null && pdmedia.isShowing()) {
                pdmedia.dismiss();
            }
            if (result) {
                // The adapter is created only after the fill has finished, and it is given the
                // bucket id rather than the list itself.
                photoAdapter = new DisplayListAdapter(pageContext, imageLoder, bucketid);
                rvAlubmPhotos.setAdapter(photoAdapter);
                photoAdapter.notifyDataSetChanged();
            } else {
                Intent in = new Intent(pageContext, AlbumListActivity.class);
                // NEW_TASK together with CLEAR_TASK drops the current back stack, and the activity
                // is finished as well, so Back from the album list does not return here.
                in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(in);
                getActivity().finish();
            }
        }
    }
}
