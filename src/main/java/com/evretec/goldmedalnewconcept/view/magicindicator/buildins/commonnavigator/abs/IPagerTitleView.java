package com.evretec.goldmedalnewconcept.view.magicindicator.buildins.commonnavigator.abs;

/**
 * One title of a CommonNavigator (a View). onSelected/onDeselected mark the current page;
 * onEnter/onLeave follow a swipe, with the share (0..1) of the way into or out of the title.
 */
public interface IPagerTitleView {

    void onSelected();

    void onDeselected();

    void onEnter(float enterPercent);

    /**
     * Titles away from the swipe get onLeave(1) on every scroll, so repeated calls must be
     * harmless.
     */
    void onLeave(float leavePercent);
}
