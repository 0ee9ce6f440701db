/*
 * Builds photo pages for a pager, where position 0 is a DisplayPhotoFragment and every later
 * position is an AllPhotoFragment. Both kinds get the context, image loader and bucket id passed
 * to the constructor. The page count comes only from the constructor argument. Every page is
 * reported as stale, so a data-set change rebuilds them all.
 */
package images.tovideo.fragment;

import android.content.Context;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import android.view.View;

import com.nostra13.universalimageloader.core.ImageLoader;

public class ViewPagerDisplayPhotoAdapter extends FragmentStatePagerAdapter {

    // Count number of tabs
    int NumbOfTabs;
    Context pagerContext;
    ImageLoader imgLoader;
    int bucketid;
    FragmentManager mFragement;

    public ViewPagerDisplayPhotoAdapter(FragmentManager fm) {
        super(fm);
    }

    public ViewPagerDisplayPhotoAdapter(FragmentManager fm, int numOfTabs, Context context, ImageLoader imageLoader, int id) {
        super(fm);
        this.mFragement = fm;
        this.pagerContext = context;
        this.NumbOfTabs = numOfTabs;
        this.imgLoader = imageLoader;
        bucketid = id;
    }

    @Override
    public Fragment getItem(int position) {
        //Returning the current tabs

        if (position == 0) {
            DisplayPhotoFragment tab1 = new DisplayPhotoFragment(pagerContext, imgLoader, bucketid);
            return tab1;
        } else {
            AllPhotoFragment tab2 = new AllPhotoFragment(pagerContext, imgLoader, bucketid);
            return tab2;
        }

    }

    @Override
    public void destroyItem(View container, int position, Object object) {
        super.destroyItem(container, position, object);
    }


    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager destroy and recreate each page on notifyDataSetChanged
        // instead of keeping existing fragments.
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
