/*
 * A ViewPager kept as its own type, with only the constructor used when inflating from XML; its
 * nested listener interface adds nothing to ViewPager.OnPageChangeListener.
 */
package com.dortevio.upen.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

/**
 * ViewPager of the weekly listening settings.
 */
public class YViewPager extends ViewPager {

    public YViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public interface OnPageChangeListener extends ViewPager.OnPageChangeListener {
    }
}
