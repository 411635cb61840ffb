package com.evretec.goldmedalnewconcept.view.magicindicator.buildins.commonnavigator.model;

/**
 * Where a title sits in the navigator: its edges, and the left and right of its text.
 */
public class PositionData {
    public int left;
    public int right;
    public int contentLeft;
    public int contentRight;

    public int horizontalCenter() {
        // Integer division rounds down. An edge pair of 0 and 201 gives 100.
        return left + (right - left) / 2;
    }
}
