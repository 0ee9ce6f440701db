/*
 * Lists the portrait themes, meaning the names in GiftThemeListActivity.themeNameArr that start
 * with "p". Themes without a PNG in the app's Themes folder come before those that have one, and
 * ad entries are inserted when online. prepareAdapter builds portraitArr, sorts it and expands it
 * into finalArr, which backs GiftThemesListAdapter. While the view exists, a local broadcast can
 * mark one entry of finalArr as present. The list is then sorted again and handed to the adapter.
 */
package images.tovideo.fragment;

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

import images.tovideo.activity.GiftThemeListActivity;
import images.tovideo.adapter.GiftThemesListAdapter;
import images.tovideo.object.GiftThemeObject;
import images.tovideo.utils.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class PortraitGiftFragment extends Fragment {

    Context mContext;
    RecyclerView recyclerView;
    ImageLoader imageLoder;
    GiftThemesListAdapter portraitAdapter;
    ArrayList<GiftThemeObject> portraitArr;
    String folderpath;
    ArrayList<GiftThemeObject> finalArr;

    public PortraitGiftFragment() {

    }

    public PortraitGiftFragment(Context context, ImageLoader imageloader) {
        mContext = context;
        imageLoder = imageloader;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Falls back to the hosting activity and the shared loader when the no-argument
        // constructor left these fields unset.
        if (mContext == null) {
            mContext = getActivity();
        }
        if (imageLoder == null) {
            imageLoder = ImageLoader.getInstance();
        }
        View v = inflater.inflate(R.layout.view_album_photos, container, false);
        setupRecyclerFeed(v);
        prepareAdapter();
        // Other screens mark a theme by index through a "refreshadapterp" broadcast carrying "pos".
        LocalBroadcastManager.getInstance(mContext).registerReceiver(mMessageReceiver,
                new IntentFilter("refreshadapterp"));
        return v;

    }

    /**
     * Unregistering here pairs with the registration in onCreateView, so each created view
     * registers once and a destroyed view gets no more broadcasts.
     */
    @Override
    public void onDestroyView() {
        LocalBroadcastManager.getInstance(mContext).unregisterReceiver(mMessageReceiver);
        super.onDestroyView();
    }

    @Override
    public void onResume() {

        super.onResume();
    }

    private void setupRecyclerFeed(View view) {
        recyclerView = (RecyclerView) view.findViewById(R.id.rvAlubmPhotos);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext) {
            @Override
            protected int getExtraLayoutSpace(RecyclerView.State state) {
                return 300;
            }
        };
        recyclerView.setLayoutManager(linearLayoutManager);
    }

    private void prepareAdapter() {
        portraitArr = new ArrayList<>();
        // With no theme names, portraitArr stays empty and an empty adapter is still set.
        if (GiftThemeListActivity.themeNameArr != null) {
            int length = GiftThemeListActivity.themeNameArr.size();
            // Positions in the list after which an ad entry is inserted
            Utils.addViewPosition.clear();
            // Ad positions are taken from the length of the whole name list, not the portrait
            // subset. They run 0, 10, 20, and so on, up to the first value above that length.
            int j = 0;
            for (int j1 = 0; j1 < length; j1++) {
                Utils.addViewPosition.add(j);
                if (j > length) {
                    break;
                }
                j = j + 10;
            }
            folderpath = Environment.getExternalStorageDirectory().getPath() + "/" + mContext.getResources().getString(R.string.app_folder_name) + "/Themes";
            for (int i = 0; i < length; i++) {
                String name = GiftThemeListActivity.themeNameArr.get(i);
                if (name.startsWith("p")) {
                    File file = new File(folderpath, name + ".png");
                    GiftThemeObject obj = new GiftThemeObject();
                    obj.name = name;
                    if (file.exists()) {
                        // fixval records whether the theme's PNG already exists: 99 if present, 1
                        // if not. The comparator uses only the order of these two values.
                        obj.fixval = 99;
                    } else {
                        obj.fixval = 1;
                    }

                    obj.isAdd = false;
                    portraitArr.add(obj);

                }
            }
        }


        Comparator<GiftThemeObject> listComparator = new Comparator<GiftThemeObject>() {
            @Override
            public int compare(GiftThemeObject s1, GiftThemeObject s2) {
                return Integer.valueOf(s1.fixval).compareTo(Integer.valueOf(s2.fixval));
            }

        };
        // Collections.sort is stable, so within each fixval group the themes keep their order from
        // themeNameArr. For example, p1 (present) and p2 (absent) become p2, p1.
        Collections.sort(portraitArr, listComparator);

        if (portraitArr != null) {
            int k = 0;
            finalArr = new ArrayList<>();
            for (GiftThemeObject object : portraitArr) {
                finalArr.add(object);
                // The ad entry copies the name and fixval of the entry before it and is flagged
                // isAdd. It is placed after the real entries at indices 0, 10, 20, and so on, of
                // the sorted list.
                if (Utils.isInternetConnected(getActivity())) {
                    if (Utils.addViewPosition.contains(k)) {
                        File file = new File(folderpath, object.name + ".png");
                        GiftThemeObject obj1 = new GiftThemeObject();
                        obj1.name = object.name;
                        if (file.exists()) {
                            obj1.fixval = 99;
                        } else {
                            obj1.fixval = 1;
                        }

                        obj1.isAdd = true;
                        finalArr.add(obj1);
                    }
                }
                k++;
            }
        }


        portraitAdapter = new GiftThemesListAdapter(mContext, finalArr, imageLoder);
        recyclerView.setAdapter(portraitAdapter);

    }

    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            // pos indexes finalArr, ad entries included. A missing extra means 0, and an index
            // past the end is ignored.
            int position = intent.getIntExtra("pos", 0);
            if (finalArr == null || finalArr.size() <= position) {
                return;
            }
            // Setting fixval to 99 and sorting again moves this entry behind every entry still at
            // 1, with order otherwise kept. addAll then passes the adapter the same list object it
            // was built with, now reordered.
            finalArr.get(position).fixval = 99;
            Comparator<GiftThemeObject> listComparator = new Comparator<GiftThemeObject>() {
                @Override
                public int compare(GiftThemeObject s1, GiftThemeObject s2) {
                    return Integer.valueOf(s1.fixval).compareTo(Integer.valueOf(s2.fixval));
                }

            };
            Collections.sort(finalArr, listComparator);
            if (portraitAdapter != null) {
                portraitAdapter.addAll(finalArr);

            }

        }
    };
}
