/*
 * Shows the landscape subset of the shared theme list in a vertical RecyclerView. When its view is
 * created, it copies each entry of NotifyThemeListActivity.themeNameArr whose name starts with "l"
 * into its own list and hands that list to a NotifyThemeListAdapter. It then clears the host's
 * theme selection and listens for the local "lrefreshadapter" broadcast that the host sends once a
 * theme download finishes. The receiver is registered in onCreateView and removed in
 * onDestroyView, so those two calls must stay paired.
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

public class LandscapeNotifyFragment extends Fragment {
	RecyclerView recyclerView;
	NotifyThemeListAdapter landsacpeAdapter;
	Context mContext;
	ImageLoader imageLoder;
	ArrayList<ThemeListObject> landsacpeArr;

	public LandscapeNotifyFragment() {
	}

	public LandscapeNotifyFragment(Context context, ImageLoader imageloader) {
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
		// The no-argument constructor leaves both fields null, so they are filled here; the cast
		// below also requires the host to be a NotifyThemeListActivity.
		if (mContext == null) {
			mContext = getActivity();
		}
		if (imageLoder == null) {
			imageLoder = ImageLoader.getInstance();
		}
		View v = inflater.inflate(R.layout.view_album_photos, container, false);
		setupRecyclerFeed(v);
		prepareAdapter();
		// selPosition must be reset first, because setThemeSelection shows or hides the Next
		// button from selPosition alone.
		NotifyThemeListActivity.selPosition = -1;
		((NotifyThemeListActivity) mContext).setThemeSelection(null);

		LocalBroadcastManager.getInstance(mContext).registerReceiver(
				mMessageReceiver, new IntentFilter("lrefreshadapter"));

		return v;
	}

	private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The position defaults to 0 when the extra is absent, and the size check drops any
			// position past the end of this list.
			int pos = intent.getIntExtra("pos", 0);
			if (landsacpeArr != null && landsacpeArr.size() > pos) {
				// Marks the entry as downloaded and points it at the local file path carried in
				// the broadcast, then gives the adapter the list again.
				landsacpeArr.get(pos).isDownload = false;
				landsacpeArr.get(pos).themeUrl = intent
						.getStringExtra("themeurl");
				if (landsacpeArr != null) {
					landsacpeAdapter.addAll(landsacpeArr);
				}

			}
		}
	};

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onDestroyView() {
		LocalBroadcastManager.getInstance(mContext).unregisterReceiver(
				mMessageReceiver);
		super.onDestroyView();
	}

	/**
	 * Method used to setup RecyclerView {@link RecyclerView}.
	 */
	private void setupRecyclerFeed(View view) {
		recyclerView = (RecyclerView) view.findViewById(R.id.rvAlubmPhotos);
		LinearLayoutManager linearLayoutManager = new LinearLayoutManager(
				mContext) {

			@Override
			protected int getExtraLayoutSpace(RecyclerView.State state) {
				// Lays out 300 extra pixels beyond the visible area, so rows just off screen are
				// prepared before they scroll in.
				return 300;
			}
		};
		recyclerView.setLayoutManager(linearLayoutManager);
	}

	/**
	 * Method used to instantiate and set the adapter to RecyclerView.
	 */
	private void prepareAdapter() {
		// A fresh list is built on each call; when themeNameArr is null the adapter gets an empty
		// list.
		landsacpeArr = new ArrayList<ThemeListObject>();

		if (NotifyThemeListActivity.themeNameArr != null) {
			int length = NotifyThemeListActivity.themeNameArr.size();
			for (int i = 0; i < length; i++) {
				if (NotifyThemeListActivity.themeNameArr.get(i).themeName
						.startsWith("l")) {
					landsacpeArr.add(NotifyThemeListActivity.themeNameArr
							.get(i));
				}
			}
		}

		landsacpeAdapter = new NotifyThemeListAdapter(mContext, landsacpeArr,
				imageLoder, "landscape");
		recyclerView.setAdapter(landsacpeAdapter);
	}
}
