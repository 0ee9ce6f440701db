/*
 * Shows the square themes, those whose themeName starts with "n", in a vertical list on the first
 * page of the theme pager. onCreateView resets the shared selection, filters
 * NotifyThemeListActivity.themeNameArr into squareArr and binds it through a
 * NotifyThemeListAdapter in "square" mode. A local receiver registered for "nrefreshadapter"
 * updates a row when its download finishes, and it is unregistered in onDestroyView.
 */
package images.tovideo.theme.notify;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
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

public class SquareNotifyFragment extends Fragment {

    RecyclerView recyclerView;
    NotifyThemeListAdapter squareAdapter;
    ArrayList<ThemeListObject> squareArr;
    Context mContext;
    ImageLoader imageLoder;
    /**
     * The "pos" extra is an index into squareArr and defaults to 0; positions at or past its size
     * are ignored.
     */
    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            int position = intent.getIntExtra("pos", 0);
            if (squareArr != null && squareArr.size() > position) {
                // Changing the element also changes the activity's themeNameArr entry, because
                // both lists hold the same object; addAll then redraws the rows from a fresh copy.
                squareArr.get(position).isDownload = false;
                squareArr.get(position).themeUrl = intent.getStringExtra("themeurl");
                if (squareAdapter != null) {
                    squareAdapter.addAll(squareArr);
                }
            }
        }
    };

    /**
     * Used when the system recreates the fragment; onCreateView then takes the activity as
     * mContext and the shared image loader.
     */
    public SquareNotifyFragment() {
    }

    /**
     * The pager adapter passes in the activity and the shared image loader.
     */
    public SquareNotifyFragment(Context context, ImageLoader imageloader) {
        this.mContext = context;
        imageLoder = imageloader;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // When the fragment came back through the no-argument constructor, these fallbacks give it
        // the activity and the global loader before the cast and the registration below.
        if (mContext == null) {
            mContext = getActivity();
        }
        if (imageLoder == null) {
            imageLoder = ImageLoader.getInstance();
        }
        View v = inflater.inflate(R.layout.view_album_photos, container, false);
        setupRecyclerFeed(v);
        // Clearing the selection here means that switching pages never leaves a theme from another
        // page chosen.
        NotifyThemeListActivity.selPosition = -1;
        ((NotifyThemeListActivity) mContext).setThemeSelection(null);
        prepareAdapter();
        // The receiver is registered once for each view creation and unregistered in
        // onDestroyView.
        LocalBroadcastManager.getInstance(mContext).registerReceiver(mMessageReceiver, new IntentFilter("nrefreshadapter"));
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
                // 300 extra pixels of layout space let the next cards bind early, so their images
                // start loading before they come into view.
                return 300;
            }
        };
        recyclerView.setLayoutManager(linearLayoutManager);
    }

    private void prepareAdapter() {

        // squareArr is built fresh each time the view is created, so it reflects themeNameArr as
        // it stands at that moment.
        squareArr = new ArrayList<>();
        if (NotifyThemeListActivity.themeNameArr != null) {
            int length = NotifyThemeListActivity.themeNameArr.size();
            for (int i = 0; i < length; i++) {
                // Only entries whose themeName starts with "n" are shown on this page.
                if (NotifyThemeListActivity.themeNameArr.get(i).themeName.startsWith("n")) {
                    squareArr.add(NotifyThemeListActivity.themeNameArr.get(i));
                }
            }
        }

        squareAdapter = new NotifyThemeListAdapter(mContext, squareArr, imageLoder, "square");
        recyclerView.setAdapter(squareAdapter);
    }
}
