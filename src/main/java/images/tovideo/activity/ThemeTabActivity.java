/*
 * Shows a two-page theme picker in place of the host's fragment container, with two tab labels
 * that switch pages. It publishes its filter spinner and adapter in static fields for other code
 * to reach. The spinner is shown only when the stored video shape is landscape.
 */
package images.tovideo.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.video.maker.R;

import images.tovideo.utils.Utils;

import images.tovideo.adapter.SpinnerListAdapter;
import images.tovideo.fragment.ViewPagerThemeAdapter;
import images.tovideo.utils.PreferenceManager;

/**
 * Picks the theme frame of the video: all themes, or those recommended here. A pick sets
 * Utils.themeName and ends with RESULT_OK.
 */
public class ThemeTabActivity extends AppCompatActivity {
    /** The filter of the landscape list, in this toolbar. */
    public static Spinner spFilter;
    /**
     * Shared statically alongside spFilter. It is reset on each start.
     */
    public static SpinnerListAdapter spinAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment_host);
        ((TextView) findViewById(R.id.toolbar_title)).setText("Themes");
        findViewById(R.id.ivBtnBack).setOnClickListener(v -> finish());
        spFilter = findViewById(R.id.spFilter);
        // This drops any adapter left from an earlier instance of the screen.
        spinAdapter = null;
        if (PreferenceManager.getImageMode().equals("landscape")) spFilter.setVisibility(View.VISIBLE);
        // The layout's fragment container is hidden, and the tabs and pager are shown in its
        // place.
        findViewById(R.id.fragment_container).setVisibility(View.GONE);
        findViewById(R.id.llTabs).setVisibility(View.VISIBLE);
        ViewPager pager = findViewById(R.id.viewpager);
        pager.setVisibility(View.VISIBLE);
        ImageLoader loader = Utils.imageLoader(this);
        // The adapter is given 2 as its page count, to match the two tab labels.
        pager.setAdapter(new ViewPagerThemeAdapter(getSupportFragmentManager(), 2, this, loader));
        findViewById(R.id.tvTabFirst).setOnClickListener(v -> pager.setCurrentItem(0));
        findViewById(R.id.tvTabSecond).setOnClickListener(v -> pager.setCurrentItem(1));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The spinner is cleared only if it is still this instance's own. Another instance created
        // before this one is destroyed keeps its spinner.
        if (spFilter == findViewById(R.id.spFilter)) spFilter = null;
    }
}
