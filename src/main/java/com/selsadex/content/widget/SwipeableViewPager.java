/*
 * Adds nothing to ViewPager; it exposes the Context and AttributeSet constructor that layout
 * inflation calls.
 */
package com.selsadex.content.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

/** The pager that activity_main holds, one browser page per tab. */
public class SwipeableViewPager extends ViewPager {

    public SwipeableViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
