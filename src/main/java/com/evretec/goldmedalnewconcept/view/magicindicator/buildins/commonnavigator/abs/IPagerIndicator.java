package com.evretec.goldmedalnewconcept.view.magicindicator.buildins.commonnavigator.abs;

import com.evretec.goldmedalnewconcept.view.magicindicator.buildins.commonnavigator.model.PositionData;

import java.util.List;

/**
 * The mark under the current title (a View); it moves with the pages.
 */
public interface IPagerIndicator {

    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    /**
     * Called after each layout of the navigator, with one entry per title in order. onPageScrolled
     * can arrive before it.
     */
    void onPositionDataProvide(List<PositionData> dataList);
}
