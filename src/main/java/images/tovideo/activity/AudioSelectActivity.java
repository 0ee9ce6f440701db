/*
 * Shows a one-page ViewPager of audio fragments, built by ViewPagerAudioAdapter from the "mindex"
 * value of the launching intent. When that index is nonzero the toolbar gets a search menu.
 * Tapping the search item styles its SearchView and sends each text change as a local
 * "searchmusic" broadcast, with the query in the "message" extra, for any receiver registered for
 * that action. Back, from the button or the system, finishes with RESULT_CANCELED. The screen
 * stays on while the activity lives, and orientation is locked to landscape when the stored image
 * mode is "landscape".
 */
package images.tovideo.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.core.view.MenuItemCompat;
import androidx.viewpager.widget.ViewPager;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;

import com.video.maker.R;

import images.tovideo.fragment.ViewPagerAudioAdapter;
import images.tovideo.utils.PreferenceManager;

public class AudioSelectActivity extends AppCompatActivity {
	Toolbar mToolBar;
	Context mContext;
	ImageButton ivBtnBack;
	/**
	 * Page count handed to the adapter, so the pager holds a single page.
	 */
	int Numboftabs = 1;
	ViewPagerAudioAdapter adapter;
	ViewPager pager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// Only landscape mode locks orientation; any other mode leaves the system default.
		if (PreferenceManager.getImageMode().equals("landscape"))
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		setContentView(R.layout.activity_music_list);
		mContext = AudioSelectActivity.this;
		mToolBar = (Toolbar) findViewById(R.id.toolbar);
		mToolBar
				.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
					@Override
					public boolean onMenuItemClick(MenuItem item) {
						int id = item.getItemId();
						// The SearchView is styled and its listener attached on each tap of the
						// item, not when the menu is inflated, so repeated taps reapply them.
						if (id == R.id.action_search) {

							SearchView searchView = (SearchView) MenuItemCompat
									.getActionView(mToolBar.getMenu()
											.findItem(R.id.action_search));

							SearchView.SearchAutoComplete theTextArea = (SearchView.SearchAutoComplete) searchView
									.findViewById(R.id.search_src_text);

							theTextArea.setHintTextColor(Color.WHITE); // set
																		// the
																		// hint
																		// color
							theTextArea.setTextColor(Color.WHITE);

							View searchplate = (View) searchView
									.findViewById(R.id.search_plate);
							searchplate.setBackgroundColor(getResources()
									.getColor(R.color.primary_color));
							searchView.setQueryHint("Search Music");
							searchView
									.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
										@Override
										public boolean onQueryTextChange(
												String filter) {
											Intent intent = new Intent(
													"searchmusic");
											intent.putExtra("message", filter
													+ "");
											LocalBroadcastManager.getInstance(
													mContext).sendBroadcast(
													intent);
											// Every keystroke is broadcast at once; submit adds
											// nothing, since onQueryTextSubmit returns false and
											// leaves the SearchView's default handling in place.
											return false;
										}

										@Override
										public boolean onQueryTextSubmit(
												String query) {
											return false;
										}
									});

						}

						// Returns true for every item, so each menu click counts as handled.
						return true;
					}
				});

		FindBYID();
		// Index 0, which is also the default when the extra is missing, leaves the toolbar with no
		// menu, so search is unavailable; any other value inflates select_music. The same index
		// goes to the adapter.
		int index = getIntent().getIntExtra("mindex", 0);
		if (index == 0) {
			if (mToolBar.getMenu() != null) {
				mToolBar.getMenu().clear();
			}
		} else {
			if (mToolBar.getMenu() != null) {
				mToolBar.getMenu().clear();
			}
			mToolBar.inflateMenu(R.menu.select_music);
		}

		setViewPager(index);

	}

	private void FindBYID() {
		ivBtnBack = (ImageButton) findViewById(R.id.ivBtnBack);
		ivBtnBack.setOnClickListener(onclickBack);
	}

	View.OnClickListener onclickBack = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			onBackPressed();
		}
	};

	// ///// Viewpager

	private void setViewPager(int index) {
		pager = (ViewPager) findViewById(R.id.viewpager);

		adapter = new ViewPagerAudioAdapter(getSupportFragmentManager(),
				Numboftabs, mContext, index);

		pager.setAdapter(adapter);

		pager.setCurrentItem(0);

	}

	@Override
	public void onBackPressed() {
		// Always cancels, so the caller never receives a result from this screen.
		setResult(RESULT_CANCELED);
		finish();

	}

	@Override
	protected void onDestroy() {
		// Undoes the keep-screen-on flag added in onCreate.
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		super.onDestroy();

	}

}
