package com.evretec.goldmedalnewconcept.view.magicindicator;

import android.support.v4.view.ViewPager;

/**
 * Makes a MagicIndicator follow a ViewPager. The support library here (19.1.0) has one page
 * change listener per ViewPager, so bind takes that place.
 */
public class ViewPagerHelper {

    /**
     * Replaces any listener set earlier with setOnPageChangeListener on this ViewPager.
     */
    public static void bind(final MagicIndicator magicIndicator, ViewPager viewPager) {
        viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                magicIndicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                magicIndicator.onPageSelected(position);
            }
        });
        // No page event fires until the user swipes, so the indicator is synced to the current
        // page now: selection first, then scroll position.
        magicIndicator.onPageSelected(viewPager.getCurrentItem());
        magicIndicator.onPageScrolled(viewPager.getCurrentItem(), 0, 0);
    }
}
