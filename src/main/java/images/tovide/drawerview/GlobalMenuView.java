/*
 * Renders the navigation drawer as a ListView. A fixed header of actions (drafts, themes, rate,
 * more apps, share) sits above a list of suggested apps that are not installed on the device. The
 * owning BaseActivity registers itself as header listener and then calls setHeaderData. That call
 * adds the header, attaches the adapter and, when online, starts GetImagebenner. The task fetches
 * a comma-separated package list, drops installed packages and fills the adapter. Only then does
 * it reveal the hidden suggestion section of the header.
 */
package images.tovide.drawerview;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.video.maker.R;

import images.tovideo.activity.DraftActivity;
import images.tovideo.activity.GiftThemeListActivity;
import images.tovideo.adsbanner.Constants;
import images.tovideo.adsbanner.URLsearch;
import images.tovideo.utils.Utils;

import java.util.ArrayList;

public class GlobalMenuView extends ListView implements View.OnClickListener {
	
	/**
	 * The context this view was constructed with, used for every navigation from this view.
	 */
	private Context mContext;
	private OnHeaderClickListener onHeaderClickListener;
	
	private GlobalMenuAdapter globalMenuAdapter;
	
	LinearLayout llmorebydeveloper,llrateus,lltellafriend,lldraft,llgetthemes,llsuggestion;
	/**
	 * Built on the background thread by GetImagebenner and read in onPostExecute after the fetch
	 * completes.
	 */
	ArrayList<GlobalMenuAdapter.GlobalMenuItem> packArr;
	
	public GlobalMenuView(Context context) {
		super(context);
		mContext = context;
		init();

	}

	private void init() {
		setChoiceMode(CHOICE_MODE_SINGLE);
		// A transparent divider with zero height removes visible separators between rows.
		setDivider(getResources().getDrawable(android.R.color.transparent));
		setDividerHeight(0);
		setBackgroundColor(Color.WHITE);
	}

 
	private void setupAdapter() {
		globalMenuAdapter = new GlobalMenuAdapter(getContext());
		setAdapter(globalMenuAdapter);
	}

	private void setupHeader() {
		// The header is added before the adapter is set, as older platform versions require for
		// ListView headers.
		setHeaderDividersEnabled(true);
		View vHeader = LayoutInflater.from(getContext()).inflate(
				R.layout.view_global_menu_header, null);
		lldraft = (LinearLayout)vHeader.findViewById(R.id.lldraft);
		lldraft.setOnClickListener(this);
		llgetthemes = (LinearLayout)vHeader.findViewById(R.id.llgetthemes);
		llgetthemes.setOnClickListener(this);
		llrateus = (LinearLayout)vHeader.findViewById(R.id.llrateus);
		llrateus.setOnClickListener(this);
		llmorebydeveloper = (LinearLayout)vHeader.findViewById(R.id.llmorebydeveloper);
		llmorebydeveloper.setOnClickListener(this);
		lltellafriend = (LinearLayout)vHeader.findViewById(R.id.lltellafriend);
		lltellafriend.setOnClickListener(this);
		llsuggestion = (LinearLayout)vHeader.findViewById(R.id.llsuggestion);
		// The suggestion section stays hidden until the fetch returns at least one app.
		llsuggestion.setVisibility(GONE);
		 
		addHeaderView(vHeader);
	}

	@Override
	public void onClick(View v) {
		// Clicks do nothing until a listener is registered. The listener is told first, then the
		// view starts the matching screen or intent.
		if (onHeaderClickListener != null) {
			onHeaderClickListener.onGlobalMenuHeaderClick(v);

			switch (v.getId()) {

			case R.id.lldraft:
				Intent intent = new Intent(mContext,DraftActivity.class);
				mContext.startActivity(intent);
				break;
				
			case R.id.llgetthemes:
				Intent intentget = new Intent(mContext,GiftThemeListActivity.class);
				mContext.startActivity(intentget);
				break;
				
			case R.id.llrateus:
				Uri uri = Uri.parse("market://details?id=com.video.maker");
				Intent intenturi = new Intent(Intent.ACTION_VIEW, uri);
				mContext.startActivity(intenturi);
				break;

			case R.id.llmorebydeveloper:
				Intent intentdev = new Intent(Intent.ACTION_VIEW,
						Uri.parse("https://play.google.com/store/apps/developer?id=Example+Studio"));
				mContext.startActivity(intentdev);

				break;

			case R.id.lltellafriend:
				// Any exception while starting the share chooser is swallowed, so the drawer stays
				// usable.
				try {
					Intent shareIntent = new Intent(Intent.ACTION_SEND);
					shareIntent.setType("text/plain");
					shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Video Maker App");
					String shareMessage = "Create your Video Story By -";
					shareMessage = shareMessage
							+ " https://play.google.com/store/apps/details?id=com.video.maker";
					shareIntent.putExtra(Intent.EXTRA_TEXT, shareMessage);
					mContext.startActivity(Intent.createChooser(shareIntent,
							"Share Application"));
				} catch (Exception e) {

				}
				break;
			}

		}
	}

	public void setOnHeaderClickListener(BaseActivity baseActivity) {
		// The activity must implement OnHeaderClickListener, or this cast throws
		// ClassCastException.
		this.onHeaderClickListener = (OnHeaderClickListener) baseActivity;
	}

	public interface OnHeaderClickListener {
		public void onGlobalMenuHeaderClick(View v);
	}

	public void setHeaderData() {
		setupHeader();
		setupAdapter();
		
		// The suggested-app list is fetched only when a connection is available; otherwise the
		// section stays hidden.
		if (Utils.isInternetConnected(mContext)) {
			new GetImagebenner().execute();
		}
		
	}
	
	/**
	 * Reports whether the package is installed; any lookup exception, such as an unknown package,
	 * counts as not installed.
	 */
	private boolean checkPackageExist(String packagename) {
		boolean appinstalled = false;
		PackageManager pm = mContext.getPackageManager();
		try {
			pm.getPackageInfo(packagename,PackageManager.GET_META_DATA);
			appinstalled = true;
		} catch (Exception e) {
			appinstalled = false;
		}
		return appinstalled;
	}
	
	/**
	 * 
	 * Description: For get package name list of suggestion app
	 *
	 */
	
	public class GetImagebenner extends AsyncTask<Void, Void, Boolean> {

		/**
		 * Runs on the main thread before the fetch; if reading the package name throws, a fixed
		 * package name is used instead.
		 */
		@Override
		protected void onPreExecute() {
			
			try {
				Constants.PACKAGE_NAME = mContext.getPackageName();

			} catch (Exception e) {
				Constants.PACKAGE_NAME = "com.video.maker";
			}

		}

		@Override
		public Boolean doInBackground(Void... params) {
			URLsearch ourlsearch = new URLsearch();
			Constants.apppackagtenamelistbenner = ourlsearch
					.get_app_packagename_listbanner();
			
			packArr = new ArrayList<GlobalMenuAdapter.GlobalMenuItem>();

			if (Constants.apppackagtenamelistbenner != null) {

				// Each entry must hold the package name and the label separated by a comma. For
				// example, "a.b.c,Some App" yields package "a.b.c" and label "Some App".
				for (int i = 0; i < Constants.apppackagtenamelistbenner.length; i++) {

					String arr[] = null;
					arr = Constants.apppackagtenamelistbenner[i]
							.toString().split(",");
 
					// Installed apps are skipped, but i is still the index in the full list, so
					// kept entries can have gaps in positionMenu.
					if (!checkPackageExist(arr[0])) {
						GlobalMenuAdapter.GlobalMenuItem item = new GlobalMenuAdapter.GlobalMenuItem(arr[1], arr[0], i);
						packArr.add(item);
					}

				}
				return true;
			} else {
				return false;
			}

		}

		@Override
		protected void onPostExecute(Boolean result) {

			// Only a successful fetch with at least one uninstalled app reveals the section and
			// fills the list.
			if (result && packArr.size()>0) {
				
				llsuggestion.setVisibility(VISIBLE);
				
				globalMenuAdapter.setItems(packArr);
			 
			} 
		}
	}

}
