/*
 * Presents a full-screen, non-cancelable walkthrough of four hint images in a paged view with dot
 * indicators. MyPagerAdapter inflates one page for each entry in drawables, and the pager gets the
 * adapter together with the dots. The next button steps forward one page at a time until it can go
 * no further, then it closes the dialog.
 */
package com.video.makerlib.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.PagerAdapter;

import com.tbuonomo.viewpagerdotsindicator.DotsIndicator;
import com.video.makerlib.R;
import com.video.makerlib.utils.Constants;
import com.video.makerlib.views.LazyViewPager;

public class HintDialog {
    Context context;
    MyPagerAdapter adapter;
    /**
     * Page images in display order; their count sets both the number of pages and the offscreen
     * limit.
     */
    int[] drawables={R.drawable.tl_1,R.drawable.tl_2,R.drawable.tl_3,R.drawable.tl_4};
    Dialog dialog;
    LazyViewPager viewPager;
    View next;
    DotsIndicator dotsIndicator;
    public HintDialog(FragmentManager supportFragmentManager, Context context) {
        this.context=context;
        dialog=new Dialog(context, R.style.FullScreenDialog);
        // Neither back nor an outside touch closes the hints, so the way out is the next button on
        // the last page or an outside call to dismiss().
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(R.layout.dialog_hint_dialog);

        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.getWindow().getAttributes().dimAmount = 0.7f;
        Constants.setFullScreen(dialog.getWindow());
        dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);


        adapter=new MyPagerAdapter();
        viewPager=dialog.findViewById(R.id.viewPager);
        next=dialog.findViewById(R.id.next);
        dotsIndicator = dialog.findViewById(R.id.dots_indicator);
        // With the limit equal to the page count (4), every page stays built while paging instead
        // of being destroyed and inflated again.
        viewPager.setOffscreenPageLimit(drawables.length);
        viewPager.storeAdapter(adapter,dotsIndicator);

        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               // on the last page there is nowhere to scroll, so close the hints
               if(!viewPager.arrowScroll(View.FOCUS_RIGHT)){
                   dismiss();
               }
            }
        });
    }
    public void show(){
        dialog.show();
    }
    public void dismiss(){
        dialog.dismiss();
    }
    public boolean isShowing(){
      return   dialog.isShowing();
    }
    private class MyPagerAdapter extends PagerAdapter {

        @Override
        public Object instantiateItem(ViewGroup collection, int position) {

            LayoutInflater inflater = LayoutInflater.from(context);
            View layout= inflater.inflate(R.layout.fragment_help,collection, false);

            ImageView imageView=layout.findViewById(R.id.image_vieww);
            imageView.setImageResource(drawables[position]);
            collection.addView(layout);
            return layout;
        }

        @Override
        public void destroyItem(ViewGroup collection, int position, Object view) {
            collection.removeView((View) view);
        }


        @Override
        public int getCount() {
            return drawables.length;
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // This works because instantiateItem returns the page view itself as its key.
            return arg0 == arg1;
        }


    }
}
