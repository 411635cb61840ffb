/*
 * Hosts one CommonNavigator filling the frame and passes page-scroll and page-selection calls on
 * to it, ignoring them until a navigator is set.
 */
package com.evretec.goldmedalnewconcept.view.magicindicator;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.evretec.goldmedalnewconcept.view.magicindicator.buildins.commonnavigator.CommonNavigator;

/**
 * Holder of a page title bar (its navigator); ViewPagerHelper passes the ViewPager's page
 * changes to it.
 */
public class MagicIndicator extends FrameLayout {

    private CommonNavigator navigator;

    public MagicIndicator(Context context) {
        super(context);
    }

    public MagicIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNavigator(CommonNavigator navigator) {
        this.navigator = navigator;
        // Replacing the navigator removes the previous one first, so the frame holds just the new
        // one.
        removeAllViews();
        addView(navigator, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (navigator != null) {
            navigator.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    public void onPageSelected(int position) {
        if (navigator != null) {
            navigator.onPageSelected(position);
        }
    }
}
