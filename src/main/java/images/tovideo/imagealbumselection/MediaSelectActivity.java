/*
 * Hosts two tabs for picking a song: "Free Songs", backed by MediaSelectLibrary, and "Library",
 * backed by RingdroidSelectActivity, each with its own inflated indicator layout. The screen is
 * kept on while this activity is open. The flag is cleared when the user presses back and again in
 * onDestroy.
 */
package images.tovideo.imagealbumselection;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.TabHost;
import android.widget.TabHost.TabSpec;

import com.ringdroid.RingdroidSelectActivity;
import com.video.maker.R;

public class MediaSelectActivity extends TabActivity {        
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.media_select_tabwidget);       
        
        TabHost tabHost = getTabHost();        
        
        // Tab for FreeSong
        Intent tab1intent = new Intent().setClass(this, MediaSelectLibrary.class);

        // Both tabs use an empty tag; they are added in order, so "Free Songs" is the first tab
        // and the one shown at start.
        TabSpec tabSpec1 =  tabHost.newTabSpec("");
        tabSpec1.setIndicator(createTabIndicator("Free Songs"));
        tabSpec1.setContent(tab1intent);
        tabHost.addTab(tabSpec1);
        
        // Tab for Library  
        Intent tab2intent = new Intent().setClass(this, RingdroidSelectActivity.class);
        
        TabSpec tabSpec2 =  tabHost.newTabSpec("");
        tabSpec2.setIndicator(createTabIndicatorlib("Library"));
        tabSpec2.setContent(tab2intent);
        tabHost.addTab(tabSpec2);
        
       
        
	}
	
	/**
	 * The indicator's look comes only from the tabindicator layout; it is inflated without a
	 * parent because TabHost attaches it.
	 */
	private View createTabIndicator(String title) {
		View tabIndicator = getLayoutInflater().inflate(R.layout.tabindicator, null);
        return tabIndicator;
	}
	private View createTabIndicatorlib(String title) {
		View tabIndicatorlib = getLayoutInflater().inflate(R.layout.tabindicator_lib, null);
        return tabIndicatorlib;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	public void onBackPressed() {
		
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		super.onBackPressed();
	}
	
	@Override
	protected void onDestroy() {
		
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		super.onDestroy();
	}
	
}
