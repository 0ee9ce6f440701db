/*
 * Lists the landscape gift themes, those whose names in GiftThemeListActivity.themeNameArr start
 * with "l", with ad rows mixed in. prepareAdapter marks each theme by whether its PNG exists in
 * the app's Themes folder and sorts the missing themes first. When online, it also inserts an ad
 * row after every tenth theme, then hands the combined finalArr to GiftThemesListAdapter. A local
 * "refreshadapterl" broadcast, registered in onCreateView and unregistered in onDestroyView, marks
 * a row as on disk and re-sorts the list.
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

public class LandscapeGiftFragment extends Fragment {

    RecyclerView recyclerView;
    Context mContext;
    ImageLoader imageLoder;
    GiftThemesListAdapter landsacpeAdapter;
    /**
     * In both lists, fixval 1 means the PNG is missing and 99 means it is on disk; ordering uses
     * only this value.
     */
    ArrayList<GiftThemeObject> landsacpeArr, finalArr;
    String folderpath;

    /**
     * On a "refreshadapterl" broadcast, marks the row at "pos" as on disk and re-sorts it toward
     * the end. pos indexes finalArr, which includes ad rows. A missing extra means 0, and an
     * out-of-range position is ignored.
     */
    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            int position = intent.getIntExtra("pos", 0);
            if (finalArr != null && finalArr.size() > position) {
                finalArr.get(position).fixval = 99;

                Comparator<GiftThemeObject> listComparator = new Comparator<GiftThemeObject>() {
                    @Override
                    public int compare(final GiftThemeObject s1, final GiftThemeObject s2) {
                        return Integer.valueOf(s1.fixval).compareTo(s2.fixval);
                    }
                };
                // Ad rows carry their own fixval and are sorted along with the themes.
                // Collections.sort is stable, so rows with equal values keep their relative order,
                // and the marked row moves after every row still at 1.
                Collections.sort(finalArr, listComparator);

                if (finalArr != null) {
                    landsacpeAdapter.addAll(finalArr);
                }
            }
        }
    };

    public LandscapeGiftFragment() {
    }

    public LandscapeGiftFragment(Context context, ImageLoader imageloader) {
        mContext = context;
        imageLoder = imageloader;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A fragment recreated through the no-argument constructor has neither context nor loader,
        // so they come from the activity and the shared ImageLoader.
        if (mContext == null) {
            mContext = getActivity();
        }
        if (imageLoder == null) {
            imageLoder = ImageLoader.getInstance();
        }
        View v = inflater.inflate(R.layout.view_album_photos, container, false);
        setupRecyclerFeed(v);
        prepareAdapter();
        // The receiver is registered only after finalArr exists, and onDestroyView removes it
        // through the same context.
        LocalBroadcastManager.getInstance(mContext).
                registerReceiver(mMessageReceiver, new IntentFilter("refreshadapterl"));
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

    private void setupRecyclerFeed(View v) {
        recyclerView = (RecyclerView) v.findViewById(R.id.rvAlubmPhotos);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext) {
            protected int getExtraLayoutSpace(RecyclerView.State state) {
                return 300;
            }
        };
        recyclerView.setLayoutManager(linearLayoutManager);
    }

    private void prepareAdapter() {
        landsacpeArr = new ArrayList<GiftThemeObject>();
        if (GiftThemeListActivity.themeNameArr != null) {
            int length = GiftThemeListActivity.themeNameArr.size();

            // Fills addViewPosition with 0, 10, 20 and so on, up to the first value above the name
            // count; with 25 names it holds 0, 10, 20, 30. The count includes non-landscape names,
            // so it can exceed the number of landscape themes.
            Utils.addViewPosition.clear();
            int j = 0;
            for (int i = 0; i < length; i++) {
                Utils.addViewPosition.add(j);
                if (j > length)
                    break;
                j = j + 10;
            }

            folderpath = Environment.getExternalStorageDirectory().getPath() + "/" +
                    mContext.getResources().getString(R.string.app_folder_name) + "/" + "Themes";
            for (int i = 0; i < length; i++) {
                String name = GiftThemeListActivity.themeNameArr.get(i);
                // Names not starting with "l" are skipped entirely.
                if (name.startsWith("l")) {
                    File file = new File(folderpath, name + ".png");
                    GiftThemeObject obj = new GiftThemeObject();
                    obj.name = name;
                    if (file.exists()) {
                        obj.fixval = 99;
                    } else {
                        obj.fixval = 1;
                    }
                    obj.isAdd = false;
                    landsacpeArr.add(obj);
                }
            }
        }
        Comparator<GiftThemeObject> listComparator = new Comparator<GiftThemeObject>() {
            @Override
            public int compare(final GiftThemeObject s1, final GiftThemeObject s2) {
                return Integer.valueOf(s1.fixval).compareTo(s2.fixval);
            }
        };
        // Ascending order puts missing themes (1) ahead of downloaded ones (99) and keeps the name
        // order within each group.
        Collections.sort(landsacpeArr, listComparator);

        if (landsacpeArr != null) {
            int k = 0;
            finalArr = new ArrayList<GiftThemeObject>();
            for (GiftThemeObject object : landsacpeArr) {
                finalArr.add(object);
                // k counts landscape themes, so with positions 0 and 10 an ad row follows the 1st
                // and the 11th theme. Offline, no ad rows are added and finalArr matches
                // landsacpeArr.
                if (Utils.isInternetConnected(getActivity()) && Utils.addViewPosition.contains(k)) {
                    File file = new File(folderpath, object.name + ".png");
                    GiftThemeObject obj = new GiftThemeObject();
                    // The ad row copies the theme's name and on-disk state, so a later re-sort
                    // keeps it grouped with the downloaded or the missing themes.
                    obj.name = object.name;
                    if (file.exists()) {
                        obj.fixval = 99;
                    } else {
                        obj.fixval = 1;
                    }
                    obj.isAdd = true;
                    finalArr.add(obj);
                }
                k++;
            }
        }
        // If themeNameArr is null, the adapter gets an empty list.
        landsacpeAdapter = new GiftThemesListAdapter(mContext, finalArr, imageLoder);
        recyclerView.setAdapter(landsacpeAdapter);
    }
}
