/*
 * Shows the portrait themes, those whose themeName starts with "p", in a vertical list on one page
 * of the theme pager. onCreateView clears the shared selection, filters the activity's static
 * themeNameArr into portraitArr and hands it to a NotifyThemeListAdapter in "portrait" mode. A
 * local broadcast receiver, live from onCreateView until onDestroyView, marks a finished download
 * and refreshes the adapter.
 */
package images.tovideo.theme.notify;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Environment;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.video.maker.R;

import images.tovideo.object.ThemeListObject;

import java.util.ArrayList;

public class PortraitNotifyFragment extends Fragment {

    RecyclerView recyclerView;
    NotifyThemeListAdapter portraitAdapter;
    ArrayList<ThemeListObject> portraitArr;
    Context mContext;
    ImageLoader imageLoder;
    /**
     * The "pos" extra indexes portraitArr, not the activity's full list, and falls back to 0 when
     * it is missing; the size check ignores positions past the end.
     */
    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            int position = intent.getIntExtra("pos", 0);
            if (portraitArr != null && portraitArr.size() > position) {
                // The element is the same object as in NotifyThemeListActivity.themeNameArr, so
                // clearing isDownload and setting the new themeUrl changes the shared entry as
                // well.
                portraitArr.get(position).isDownload = false;
                portraitArr.get(position).themeUrl = intent.getStringExtra("themeurl");
                if (portraitAdapter != null) {
                    portraitAdapter.addAll(portraitArr);
                }
            }
        }
    };

    /**
     * The system uses this constructor when it recreates the fragment; onCreateView then takes
     * the activity as mContext and the shared image loader.
     */
    public PortraitNotifyFragment() {
    }

    /**
     * Stores the activity and the image loader that the pager adapter passes in.
     */
    public PortraitNotifyFragment(Context context, ImageLoader imageloader) {
        this.mContext = context;
        imageLoder = imageloader;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // After a recreation through the no-argument constructor, both fields are null and are
        // filled here before any use.
        if (mContext == null) mContext = getActivity();
        if (imageLoder == null) imageLoder = ImageLoader.getInstance();
        View v = inflater.inflate(R.layout.view_album_photos, container, false);
        setupRecyclerFeed(v);
        // A new page view starts with nothing chosen, both in the static index and in the
        // activity's selection.
        NotifyThemeListActivity.selPosition = -1;
        ((NotifyThemeListActivity) mContext).setThemeSelection(null);
        prepareAdapter();
        // Registration happens each time the view is created and is undone in onDestroyView, so
        // there is exactly one registration for each live view.
        LocalBroadcastManager.getInstance(mContext).registerReceiver(mMessageReceiver, new IntentFilter("prefreshadapter"));
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        LocalBroadcastManager.getInstance(mContext).unregisterReceiver(mMessageReceiver);
        super.onDestroyView();
    }

    private void setupRecyclerFeed(View view) {
        recyclerView = (RecyclerView) view.findViewById(R.id.rvAlubmPhotos);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext) {
            @Override
            protected int getExtraLayoutSpace(RecyclerView.State state) {
                // Lays out 300 extra pixels beyond the visible area so the next cards are bound
                // and their images start loading before they scroll into view.
                return 300;
            }
        };
        recyclerView.setLayoutManager(linearLayoutManager);
    }

    private void prepareAdapter() {

        portraitArr = new ArrayList<>();
        // When themeNameArr is null, portraitArr stays empty and the list shows no rows.
        if (NotifyThemeListActivity.themeNameArr != null) {
            int length = NotifyThemeListActivity.themeNameArr.size();
            String exportvideopath = Environment.getExternalStorageDirectory().getPath() + "/" + mContext.getResources().getString(R.string.app_folder_name) + "/Themes";
            for (int i = 0; i < length; i++) {
                // The first letter of themeName decides the page: "p" goes here, and
                // SquareNotifyFragment takes "n".
                if (NotifyThemeListActivity.themeNameArr.get(i).themeName.startsWith("p")) {
                    portraitArr.add(NotifyThemeListActivity.themeNameArr.get(i));
                }
            }
        }

        portraitAdapter = new NotifyThemeListAdapter(mContext, portraitArr, imageLoder, "portrait");
        recyclerView.setAdapter(portraitAdapter);
    }
}
