/*
 * Pager adapter whose every page is a new MyVideoFragment built with the stored context and image
 * loader, whatever the position. The page count comes from the four-argument constructor; the
 * one-argument constructor leaves it at 0, so no pages are shown. Returning POSITION_NONE makes
 * the pager recreate pages on notifyDataSetChanged. Titles are null.
 */
package images.tovideo.fragment;

import android.content.Context;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import android.view.View;

import com.nostra13.universalimageloader.core.ImageLoader;

public class ViewPagerAdapter extends FragmentStatePagerAdapter {

	Context pagerContext;
	int NumbOfTabs;
	ImageLoader imgLoader;
	
	public ViewPagerAdapter(FragmentManager fm) {
		super(fm);
	}
	
	public ViewPagerAdapter(FragmentManager fm, int mNumbOfTabsumb,Context context,ImageLoader imageloader) {
		super(fm);
		this.pagerContext = context;
		this.NumbOfTabs = mNumbOfTabsumb;
		imgLoader = imageloader;
		
	}
	
	@Override
	public void destroyItem(View container, int position, Object object) {
		super.destroyItem(container, position, object);
	}
	@Override
	public Fragment getItem(int position) {
		
		// The position is ignored, so every tab shows the same kind of fragment.
		MyVideoFragment tab1 = new MyVideoFragment(pagerContext,imgLoader);
		return tab1;
	}

	@Override
	public int getItemPosition(Object object) {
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
