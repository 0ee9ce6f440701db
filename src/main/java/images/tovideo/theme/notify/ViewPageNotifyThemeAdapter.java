/*
 * Supplies the pages of the theme pager: the square list first, the portrait list second and the
 * landscape list for every later position. Each page gets the context and the image loader given
 * to the four-argument constructor.
 */
package images.tovideo.theme.notify;

import android.content.Context;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.nostra13.universalimageloader.core.ImageLoader;

public class ViewPageNotifyThemeAdapter extends FragmentStatePagerAdapter {

    //integer to count number of tabs
    int NumbOfTabs;
    FragmentManager mFragement;
    Context mContext;
    ImageLoader imgLoader;

    //Constructor to the class
    public ViewPageNotifyThemeAdapter(FragmentManager fm) {
        super(fm);
    }

    /**
     * mNumbOfTabsumb sets how many pages getCount reports; with the one-argument constructor it
     * stays 0 and the pager shows no pages.
     */
    public ViewPageNotifyThemeAdapter(FragmentManager fm, int mNumbOfTabsumb, Context context, ImageLoader imageloader) {
        super(fm);
        mFragement = fm;
        this.mContext = context;
        this.NumbOfTabs = mNumbOfTabsumb;
        imgLoader = imageloader;
    }

    //Overriding method getItem
    @Override
    public Fragment getItem(int position) {
        //Returning the current tabs
        Fragment f = null;
        // Position 0 is square and 1 is portrait; every other position, not only 2, gets a
        // landscape page.
        if (position == 0){
            f = new SquareNotifyFragment(mContext,imgLoader);
        }else if (position == 1) {
            PortraitNotifyFragment tab2 = new PortraitNotifyFragment(mContext,imgLoader);
            f = tab2;
        } else {
            LandscapeNotifyFragment tab3 = new LandscapeNotifyFragment(mContext,imgLoader);
            f = tab3;
        }
        return f;
    }

    @Override
    public int getItemPosition(Object object) {
        // Returning POSITION_NONE makes the pager drop and rebuild every page after
        // notifyDataSetChanged instead of keeping the old fragments.
        return FragmentStatePagerAdapter.POSITION_NONE;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return null;
    }

    //Overriden method getCount to get the number of tabs
    @Override
    public int getCount() {
        return NumbOfTabs;
    }
}
