/*
 * Hosts cover selection as two tabs: FrontCoverListActivity first and BackCoverListActivity
 * second, each with its own indicator view. The back tab reports its result to this activity
 * through getParent().
 */
package images.tovideo.imagealbumselection;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TabHost;

import com.video.maker.R;

public class CoverSelectionActivity extends TabActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.media_select_tabwidget);

		final TabHost tabHost = getTabHost();
		
		// Front cover and back cover tabs
		Intent mIntent = new Intent().setClass(this, FrontCoverListActivity.class);
		// Tab tags and labels are empty, so the look of each tab comes only from its indicator's
		// layout and background selector.
		TabHost.TabSpec s = tabHost.newTabSpec("").setIndicator(createTabIndicator("")).setContent(mIntent);
		tabHost.addTab(s);
		
		mIntent = new Intent().setClass(this, BackCoverListActivity.class);
		s = tabHost.newTabSpec("").setIndicator(createTabIndicatorlib("")).setContent(mIntent);		
		tabHost.addTab(s);
	
		// A tab change triggers nothing beyond the TabHost's own switching.
		tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
			@Override
			public void onTabChanged(String arg0) {}
		});
	}
	
	/**
	 * Inflates the front tab's indicator and gives its llView the front_tab_selector background.
	 */
	private View createTabIndicator(String label){
		LayoutInflater mLI = getLayoutInflater();
		View tabIndicator = mLI.inflate(R.layout.tabindicator, null);
		
		LinearLayout ll = (LinearLayout) tabIndicator.findViewById(R.id.llView);
		ll.setBackgroundResource(R.drawable.front_tab_selector);
		return tabIndicator;
    }
	/**
	 * Inflates the back tab's indicator from its own layout and gives its llView the
	 * backtab_selector_lib background.
	 */
	private View createTabIndicatorlib(String label){
		LayoutInflater mLI = getLayoutInflater();
		View tabIndicator = mLI.inflate(R.layout.tabindicator_lib, null);
		
		LinearLayout ll = (LinearLayout) tabIndicator.findViewById(R.id.llView);
		ll.setBackgroundResource(R.drawable.backtab_selector_lib);
		return tabIndicator;
    }
}
