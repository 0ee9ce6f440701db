/*
 * Gives a ViewPager its adapter and attaches a dots indicator to it in one call.
 */
package com.video.makerlib.views;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.tbuonomo.viewpagerdotsindicator.DotsIndicator;

/**
 * A ViewPager that is given its adapter and page dots together.
 */
public class LazyViewPager extends ViewPager {
    public LazyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void storeAdapter(PagerAdapter adapter, DotsIndicator dotsIndicator) {
        // The adapter is set before the dots are attached, so the indicator binds to a pager that
        // already has its pages.
        setAdapter(adapter);
        dotsIndicator.setViewPager(this);
    }
}
