/*
 * Supplies a pager with a fixed number of pages, where every page is a fresh music-list fragment
 * whose kind is fixed by the tab index given to the constructor rather than by page position.
 */
package images.tovideo.fragment;

import android.content.Context;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

public class ViewPagerAudioAdapter extends FragmentStatePagerAdapter {

    // Count number of tabs
    int NumbOfTabs;
    Context mContext;
    int index = 0;

    /**
     * This constructor leaves NumbOfTabs at 0 and mContext null, so getCount returns 0 and the
     * pager shows no pages.
     */
    public ViewPagerAudioAdapter(FragmentManager fm) {
        super(fm);
    }

    public ViewPagerAudioAdapter(FragmentManager fm, int numOfTabs, Context context, int indexTab) {
        super(fm);
        this.mContext = context;
        this.index = indexTab;
        this.NumbOfTabs = numOfTabs;
    }

    @Override
    public Fragment getItem(int position) {
        //Returning the current tabs

        Fragment gettab = null;
        // Only index decides the branch, so index 0 makes every position a FreeMusicListFragment
        // and any other value makes every position a MusicListFragment.
        if (index == 0) {
            gettab = new FreeMusicListFragment(mContext);
        } else {
            MusicListFragment tab2 = new MusicListFragment(mContext);
            gettab = tab2;
        }
        return gettab;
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
