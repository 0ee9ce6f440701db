/*
 * Provides theme pages for a pager, where position 0 builds an AllThemeFragment and any later
 * position builds a RecommedateThemeFragment. Both share the context and image loader given at
 * construction.
 */
package images.tovideo.fragment;

import android.content.Context;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.nostra13.universalimageloader.core.ImageLoader;

public class ViewPagerThemeAdapter extends FragmentStatePagerAdapter {

    // Count number of tabs
    int NumbOfTabs;
    Context mContext;
    ImageLoader imageLoader;

    /**
     * This constructor leaves the tab count at 0, so a pager using it shows no pages.
     */
    public ViewPagerThemeAdapter(FragmentManager fm) {
        super(fm);
    }

    public ViewPagerThemeAdapter(FragmentManager fm, int numOfTabs, Context context, ImageLoader imageLoader) {
        super(fm);
        this.mContext = context;
        this.NumbOfTabs = numOfTabs;
        this.imageLoader = imageLoader;
    }

    @Override
    public Fragment getItem(int position) {
        //Returning the current tabs

        Fragment gettab = null;
        if (position == 0) {
            gettab = new AllThemeFragment(mContext, imageLoader);
        } else {
            RecommedateThemeFragment tab2 = new RecommedateThemeFragment(mContext, imageLoader);
            gettab = tab2;
        }
        return gettab;
    }


    @Override
    public int getItemPosition(Object object) {
        // Returning POSITION_NONE makes the pager drop and recreate every page whenever
        // notifyDataSetChanged is called.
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
