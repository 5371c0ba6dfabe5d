/*
 * Base for pager adapters built on FragmentPagerAdapter in BEHAVIOR_SET_USER_VISIBLE_HINT mode, so
 * pages learn their visibility through setUserVisibleHint.
 */
package com.dortevio.upen.view;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

/**
 * Fragment pages for YViewPager.
 */
public abstract class YFragmentPagerAdapter extends FragmentPagerAdapter {

    public YFragmentPagerAdapter(FragmentManager fm) {
        super(fm, BEHAVIOR_SET_USER_VISIBLE_HINT);
    }
}
