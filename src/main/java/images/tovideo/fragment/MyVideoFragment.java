/*
 * Shows the videos the app has saved, found through the MediaStore rather than by scanning
 * folders, with ad entries mixed in when a network connection is present. onCreateView queries the
 * video content provider for files whose path contains the app folder. It builds MyVideo entries
 * into myVideoList, hands the list to VideoListAdapter and switches between the list and an
 * empty-state panel. refreshCursor drops one entry by position and applies the same empty-state
 * rule again.
 */
package images.tovideo.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.video.maker.R;

import images.tovideo.adapter.VideoListAdapter;
import images.tovideo.imagealbumselection.MainActivity;
import images.tovideo.object.MyVideo;
import images.tovideo.utils.Utils;

import java.util.ArrayList;

public class MyVideoFragment extends Fragment {

    RecyclerView rvVideoList;
    VideoListAdapter videoListAdapter;
    ArrayList<MyVideo> myVideoList = new ArrayList<>();

    Context pageContext;
    ImageLoader imageLoder;
    LinearLayout llCreateStory;
    ImageButton ivBtnCreate;


    public MyVideoFragment() {
    }

    /**
     * Context and image loader come only from this constructor; onCreateView fills in a missing
     * context from the hosting activity.
     */
    public MyVideoFragment(Context context, ImageLoader imageloader) {
        pageContext = context;
        imageLoder = imageloader;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        if (pageContext == null) {
            pageContext = getActivity();
        }
        View v = inflater.inflate(R.layout.activity_video_list, container, false);
        llCreateStory = (LinearLayout) v.findViewById(R.id.llCreateStroy);
        ivBtnCreate = (ImageButton) v.findViewById(R.id.ivBtnCreate);
        ivBtnCreate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // The cast requires the context to be a MainActivity; any other host makes this
                // click throw ClassCastException.
                if (pageContext != null) {
                    ((MainActivity) pageContext).onVideoCreat();
                }
            }
        });

        setupRecyclerFeed(v);
        if (pageContext != null) {
            // The LIKE pattern matches any path that has the app folder name as a whole directory
            // component. Results are ordered newest first by the date taken.
            String[] whereData = {"%/" + getResources().getString(R.string.app_folder_name) + "/%"};
            String[] parameters = new String[]{MediaStore.Video.Media._ID,
                    MediaStore.Video.Media.DATA,
                    MediaStore.Video.Media.DISPLAY_NAME,
                    MediaStore.Video.Media.SIZE,
                    MediaStore.Video.Media.DURATION,
                    MediaStore.Video.Media.DATE_ADDED};
            Cursor ecursor = pageContext.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, parameters, MediaStore.Video.Media.DATA + " like ? ", whereData, "datetaken DESC");
            myVideoList.clear();
            // Positions in the list after which an ad entry is inserted
            Utils.addViewPosition.clear();
            // Builds the positions 0, 10, 20, and so on. With 25 videos the loop adds 0, 10, 20
            // and then 30, where j exceeds the count and the loop stops. With one video only 0 is
            // added.
            int j = 0;
            for (int i = 0; i < ecursor.getCount(); i++) {
                Utils.addViewPosition.add(j);
                if (j > ecursor.getCount()) {
                    break;
                }
                j = j + 10;
            }
            int k = 0;
            if (ecursor.getCount() > 0) {
                if (ecursor.moveToFirst()) {

                    do {
                        // getLong returns the _ID as text, and appending it to the content URI
                        // gives that video's own item URI.
                        final Uri uri = Uri.withAppendedPath(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, getLong(ecursor));
                        String videopath = getString(ecursor, MediaStore.Video.Media.DATA);
                        String name = getString(ecursor, MediaStore.Video.Media.DISPLAY_NAME);
                        MyVideo video = new MyVideo(name, videopath, uri, false);
                        myVideoList.add(video);
                        // An ad copy follows the real entry at cursor indices 0, 10, 20, and so
                        // on, so 25 videos online give 28 entries. Offline no copies are added,
                        // and list positions equal cursor positions.
                        if (Utils.isInternetConnected(getActivity())) {

                            if (Utils.addViewPosition.contains(k)) {
                                MyVideo empty = new MyVideo(name, videopath, uri, true);
                                myVideoList.add(empty);
                            }
                        }
                        k++;
                    } while (ecursor.moveToNext());

                }
            }

            videoListAdapter = new VideoListAdapter(pageContext, imageLoder, MyVideoFragment.this);
            rvVideoList.setAdapter(videoListAdapter);
            videoListAdapter.changeCursor(myVideoList);
            videoListAdapter.notifyDataSetChanged();

            // The empty-state panel depends on the cursor count, not the list size, so ad entries
            // never hide it.
            if (ecursor.getCount() <= 0) {
                llCreateStory.setVisibility(View.VISIBLE);
                rvVideoList.setVisibility(View.GONE);
            } else {
                llCreateStory.setVisibility(View.GONE);
                rvVideoList.setVisibility(View.VISIBLE);
            }
            ecursor.close();
        }
        return v;
    }


    private String getLong(Cursor cursor) {
        final int index = cursor.getColumnIndexOrThrow(MediaStore.Video.Media._ID);
        return "" + cursor.getLong(index);
    }

    private String getString(final Cursor cursor, final String columnName) {
        final int index = cursor.getColumnIndexOrThrow(columnName);
        return cursor.getString(index);
    }

    private void setupRecyclerFeed(View view) {
        rvVideoList = (RecyclerView) view.findViewById(R.id.rvAlubmPhotos);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(pageContext, LinearLayoutManager.VERTICAL, false) {
            @Override
            protected int getExtraLayoutSpace(RecyclerView.State state) {
                return 300;
            }
        };
        rvVideoList.setLayoutManager(linearLayoutManager);
    }


    /**
     * pos is an index into myVideoList, ad entries included. The dialog is shown and dismissed
     * within this one call, and no file is touched here; only the in-memory list and the
     * visibility change.
     */
    public void refreshCursor(int pos) {

        final ProgressDialog pd = new ProgressDialog(pageContext, R.style.AppDialogTheme);
        pd.setMessage("Deleting Video....");
        pd.setCancelable(false);
        pd.show();
        myVideoList.remove(pos);
        videoListAdapter.changeCursor(myVideoList);
        videoListAdapter.notifyDataSetChanged();
        if (myVideoList.size() <= 0) {
            llCreateStory.setVisibility(View.VISIBLE);
            rvVideoList.setVisibility(View.GONE);
        } else {
            llCreateStory.setVisibility(View.GONE);
            rvVideoList.setVisibility(View.VISIBLE);
        }
        if (pageContext != null) {
            Toast.makeText(pageContext, "Video Deleted Successfully", Toast.LENGTH_SHORT).show();
        }
        if (pd != null && pd.isShowing()) {
            pd.dismiss();
        }
    }


}
