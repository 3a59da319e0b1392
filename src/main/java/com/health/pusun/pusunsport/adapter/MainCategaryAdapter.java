/*
 * Backs a ViewPager with a caller-supplied fragment list: getItem returns the list element at the
 * page index, and getCount returns the list size.
 */
package com.health.pusun.pusunsport.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Pages over a fixed list of fragments, one page each, in list order.
 */
public class MainCategaryAdapter extends FragmentPagerAdapter {

    private List<Fragment> fragments;

    /**
     * The list is kept by reference, not copied, so the caller's later changes to it are seen by
     * getItem and getCount.
     */
    public MainCategaryAdapter(Context context, FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
