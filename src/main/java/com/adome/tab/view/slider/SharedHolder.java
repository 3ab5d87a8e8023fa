package com.adome.tab.view.slider;

import androidx.viewpager.widget.PagerAdapter;

/**
 * The pager adapter of MainHome's tabs.
 */
public class SharedHolder {
    public static PagerAdapter homeRef;
}
