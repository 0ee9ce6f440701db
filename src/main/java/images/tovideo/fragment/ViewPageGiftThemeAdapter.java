/*
 * Pager adapter that builds the gift-theme tabs: position 0 is square, 1 is portrait, and any
 * other is landscape, each given the same context and image loader. Returning POSITION_NONE makes
 * the pager rebuild every page on notifyDataSetChanged. Page titles are null. The tab count comes
 * from the four-argument constructor; the one-argument constructor leaves it at 0.
 */
package images.tovideo.fragment;

import android.content.Context;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.nostra13.universalimageloader.core.ImageLoader;

public class ViewPageGiftThemeAdapter extends FragmentStatePagerAdapter {

	FragmentManager mFragement;
	Context mContext;
	int NumbOfTabs;
	ImageLoader imgLoader;

	public ViewPageGiftThemeAdapter(FragmentManager fm) {
		super(fm);
	}

	public ViewPageGiftThemeAdapter(FragmentManager fm, int mNumbOfTabsumb, Context context,ImageLoader imageloader) {
		super(fm);
		this.mFragement = fm;
		this.mContext = context;
		this.NumbOfTabs = mNumbOfTabsumb;
		imgLoader = imageloader;
	}

	@Override
	public Fragment getItem(int position) {
		Fragment fragment;
		if (position == 0) {
			SquareGiftFragment tab1 = new SquareGiftFragment(mContext,imgLoader);
			fragment = tab1;
		}else if (position == 1) {
			PortraitGiftFragment tab2 = new PortraitGiftFragment(mContext,imgLoader);
			fragment = tab2;
		}else {
			LandscapeGiftFragment tab3 = new LandscapeGiftFragment(mContext,imgLoader);
			fragment = tab3;
		}
		return fragment;
	}

	@Override
	public int getItemPosition(Object object) {
		// POSITION_NONE marks every existing page as stale, so each data-set change recreates the
		// fragments.
		return POSITION_NONE;
	}
	@Override
	public CharSequence getPageTitle(int position) {
		return null;
	}

	@Override
	public int getCount() {
		return NumbOfTabs;
	}
}
