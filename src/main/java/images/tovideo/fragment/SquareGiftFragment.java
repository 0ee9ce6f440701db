/*
 * Lists square gift themes taken from GiftThemeListActivity.themeNameArr, keeping names that start
 * with "n". The list is sorted so themes without a local PNG (fixval 1) come before downloaded
 * ones (fixval 99). When online, ad copies (isAdd true) are inserted after selected positions. A
 * local "refreshadaptern" broadcast carrying "pos" marks that entry as downloaded, re-sorts the
 * list and pushes it to the adapter. The receiver is registered in onCreateView and unregistered
 * in onDestroyView, so updates arrive only while the view exists.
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

public class SquareGiftFragment  extends Fragment{

	Context mContext;
	ArrayList<GiftThemeObject> squareArr;
	RecyclerView recyclerView;
	GiftThemesListAdapter squareAdapter;
	String folderpath;
	ImageLoader imageLoder;
	ArrayList<GiftThemeObject> finalArr;
	
	/**
	 * With this constructor, onCreateView falls back to getActivity() and
	 * ImageLoader.getInstance() for the missing fields.
	 */
	public SquareGiftFragment(){
		
	}
	public SquareGiftFragment(Context context,ImageLoader imageloader){
		mContext=context;
		imageLoder = imageloader;
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState){

		if (mContext == null) {
			mContext = getActivity();
		}
		if (imageLoder == null) {
			imageLoder = ImageLoader.getInstance();
		}
		View v = inflater.inflate(R.layout.view_album_photos, container, false);
		setupRecyclerFeed(v);
		prepareAdapter();
		// Registering BroadcastReceiver
		LocalBroadcastManager.getInstance(mContext).registerReceiver(mMessageReceiver, new IntentFilter("refreshadaptern"));	
		return v;
	}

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
		recyclerView =  (RecyclerView) view.findViewById(R.id.rvAlubmPhotos);
		LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext){
			@Override
			protected int getExtraLayoutSpace(RecyclerView.State state) {
				return 300;
			}
		};
		
		recyclerView.setLayoutManager(linearLayoutManager);
	}

	private void prepareAdapter(){
		squareArr = new ArrayList<>();
		if (GiftThemeListActivity.themeNameArr != null) {
			int length = GiftThemeListActivity.themeNameArr.size();

			// The loop adds 0, 10, 20 and so on, and stops after the first value above length or
			// after length iterations. For length 25 it gives 0, 10, 20, 30.
			Utils.addViewPosition.clear();
			int j = 0;
			for (int i = 0; i < length; i++) {
				Utils.addViewPosition.add(j);
				if (j > length) {
					break;
				}
				j = j + 10;
			}

			folderpath = Environment.getExternalStorageDirectory().getPath()+"/"+ mContext.getResources().getString(R.string.app_folder_name)+"/Themes";

			for (int i = 0; i < length; i++) {
				String name = GiftThemeListActivity.themeNameArr.get(i);
				if (name.startsWith("n")) {
					File file =new File(folderpath,name+".png");
					GiftThemeObject obj = new GiftThemeObject();
					obj.name = name;
					// fixval serves only as the sort key: 99 when the PNG is already in the Themes
					// folder, 1 when it is not.
					if (file.exists()) {
						obj.fixval = 99;
					}else{
						obj.fixval = 1;
					}
					obj.isAdd = false;
					squareArr.add(obj);
				}

			}
		}

		Comparator<GiftThemeObject> listComparator = new Comparator<GiftThemeObject>() {
			@Override
			public int compare(GiftThemeObject s1, GiftThemeObject s2) {   
				return Integer.valueOf( s1.fixval).compareTo(Integer.valueOf(s2.fixval));
			}
		};
		// Collections.sort is stable, so themes keep their source order within each fixval group.
		Collections.sort(squareArr, listComparator);


		int k=0;
		if (squareArr != null) {
			finalArr = new ArrayList<>();
			for (GiftThemeObject string : squareArr) {
				finalArr.add(string);
				// k counts squareArr entries, not finalArr entries. With k in {0, 10, …}, an ad
				// copy follows the 1st, 11th and so on of the sorted themes.
				if (Utils.isInternetConnected(getActivity()) && Utils.addViewPosition.contains(k)) {
					File file = new File(folderpath,string.name+".png");
					GiftThemeObject obj = new GiftThemeObject();
					obj.name = string.name;
					if (file.exists()) {
						obj.fixval = 99;
					}else{
						obj.fixval = 1;
					}
					obj.isAdd = true;
					finalArr.add(obj);
				}
				k++;
			}
		}

		squareAdapter = new GiftThemesListAdapter(mContext, finalArr, imageLoder);
		recyclerView.setAdapter(squareAdapter);

	}

	private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Without a "pos" extra the first entry is used. The size check ignores positions past
			// the end, and position indexes finalArr, which includes the ad entries.
			int position = intent.getIntExtra("pos",0);
			
			if (finalArr != null && finalArr.size() > position) {
				finalArr.get(position).fixval = 99;
				Comparator<GiftThemeObject> listComparator = new Comparator<GiftThemeObject>() {
					@Override
					public int compare(GiftThemeObject s1, GiftThemeObject s2) {   
						return Integer.valueOf( s1.fixval).compareTo(Integer.valueOf(s2.fixval));
					}
				};
				// After re-sorting, the entry set to 99 moves behind all entries still at 1.
				Collections.sort(finalArr, listComparator);
				
				if (squareAdapter != null) {
					squareAdapter.addAll(finalArr);
				}
			}
		}
	};
}
