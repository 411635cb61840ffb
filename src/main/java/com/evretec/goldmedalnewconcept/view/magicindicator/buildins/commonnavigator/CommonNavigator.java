/*
 * Builds and drives a title row for paged content. setAdapter builds the views in init: a content
 * frame holding a horizontal row of the adapter's titles with the adapter's indicator on top,
 * wrapped in a HorizontalScrollView unless adjust mode is on. After each layout, onLayout records
 * every title's edges in positions and hands that list to the indicator; page callbacks then
 * update the titles, the indicator and the scroll offset from it. lastPosition and lastOffset keep
 * the latest page state so that a rebuild or relayout can reapply it.
 */
package com.evretec.goldmedalnewconcept.view.magicindicator.buildins.commonnavigator;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evretec.goldmedalnewconcept.view.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import com.evretec.goldmedalnewconcept.view.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import com.evretec.goldmedalnewconcept.view.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import com.evretec.goldmedalnewconcept.view.magicindicator.buildins.commonnavigator.model.PositionData;

import java.util.ArrayList;
import java.util.List;

/**
 * A row of page titles with an indicator drawn over them. In adjust mode the titles share the
 * width evenly; otherwise they keep their own width and the row scrolls so that the current title
 * stays at scrollPivotX (a fraction of the width).
 */
public class CommonNavigator extends FrameLayout {

    private CommonNavigatorAdapter adapter;
    private boolean adjustMode;
    private float scrollPivotX = 0.5f;

    private HorizontalScrollView scrollView;
    private LinearLayout titleContainer;
    private IPagerIndicator indicator;
    private final List<PositionData> positions = new ArrayList<PositionData>();
    private int lastPosition;
    private float lastOffset;

    public CommonNavigator(Context context) {
        super(context);
    }

    /**
     * Read only in init, so it must be set before setAdapter to take effect.
     */
    public void setAdjustMode(boolean adjustMode) {
        this.adjustMode = adjustMode;
    }

    /**
     * Read on every scroll update, so it can change at any time; 0.5 keeps the current title
     * centred.
     */
    public void setScrollPivotX(float scrollPivotX) {
        this.scrollPivotX = scrollPivotX;
    }

    public void setAdapter(CommonNavigatorAdapter adapter) {
        this.adapter = adapter;
        init();
    }

    private void init() {
        removeAllViews();
        FrameLayout content = new FrameLayout(getContext());
        if (adjustMode) {
            scrollView = null;
            addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        } else {
            scrollView = new HorizontalScrollView(getContext());
            scrollView.setHorizontalScrollBarEnabled(false);
            scrollView.setFillViewport(true);
            // setFillViewport stretches the content to at least the scroller's width, so a short
            // row still fills it.
            scrollView.addView(content, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
            addView(scrollView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        titleContainer = new LinearLayout(getContext());
        titleContainer.setOrientation(LinearLayout.HORIZONTAL);
        content.addView(titleContainer, new LayoutParams(
                adjustMode ? LayoutParams.MATCH_PARENT : LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        int count = adapter.getCount();
        for (int i = 0; i < count; i++) {
            // Titles and the indicator are cast to View, so the adapter must return View
            // instances.
            View title = (View) adapter.getTitleView(getContext(), i);
            LinearLayout.LayoutParams lp = adjustMode
                    ? new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1)
                    : new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
            titleContainer.addView(title, lp);
        }
        indicator = adapter.getIndicator(getContext());
        content.addView((View) indicator, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // Reapplies the remembered page state to the new titles; on the first build positions is
        // still empty, so no scrolling happens yet.
        onPageSelected(lastPosition);
        onPageScrolled(lastPosition, lastOffset, 0);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Before setAdapter there are no titles to measure.
        if (titleContainer == null) {
            return;
        }
        positions.clear();
        for (int i = 0; i < titleContainer.getChildCount(); i++) {
            View title = titleContainer.getChildAt(i);
            PositionData data = new PositionData();
            data.left = title.getLeft();
            data.right = title.getRight();
            data.contentLeft = data.left;
            data.contentRight = data.right;
            if (title instanceof TextView) {
                TextView textView = (TextView) title;
                // For text titles the content span is the text width centred in the title: a title
                // from 0 to 100 with 60px of text spans 20..80.
                int textWidth = (int) textView.getPaint().measureText(textView.getText().toString());
                data.contentLeft = data.horizontalCenter() - textWidth / 2;
                data.contentRight = data.contentLeft + textWidth;
            }
            positions.add(data);
        }
        // The indicator receives this same list object, which is cleared and refilled on every
        // layout.
        indicator.onPositionDataProvide(positions);
        // The titles may have moved, so the last scroll state is applied again to reposition the
        // indicator and the scroll.
        onPageScrolled(lastPosition, lastOffset, 0);
    }

    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (titleContainer == null) {
            return;
        }
        lastPosition = position;
        lastOffset = positionOffset;
        indicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
        for (int i = 0; i < titleContainer.getChildCount(); i++) {
            IPagerTitleView title = (IPagerTitleView) titleContainer.getChildAt(i);
            // The title at position fades out and the next fades in by the same offset; all other
            // titles are shown fully left.
            if (i == position) {
                title.onLeave(positionOffset);
            } else if (i == position + 1) {
                title.onEnter(positionOffset);
            } else {
                title.onLeave(1f);
            }
        }
        if (scrollView != null && !positions.isEmpty()) {
            // Clamping makes next equal current on the last page, so the scroll stays put there.
            PositionData current = positions.get(Math.min(position, positions.size() - 1));
            PositionData next = positions.get(Math.min(position + 1, positions.size() - 1));
            // Scrolls so the point between the two title centres, weighted by the offset, sits at
            // the pivot: width 400 at pivot 0.5 gives 200, and centres 150 and 350 at offset 0.5
            // give scrollTo(50); HorizontalScrollView clamps values outside its range.
            float pivot = scrollView.getWidth() * scrollPivotX;
            float currentScroll = current.horizontalCenter() - pivot;
            float nextScroll = next.horizontalCenter() - pivot;
            scrollView.scrollTo((int) (currentScroll + (nextScroll - currentScroll) * positionOffset), 0);
        }
    }

    public void onPageSelected(int index) {
        if (titleContainer == null) {
            return;
        }
        lastPosition = index;
        // A selection ends any partial swipe, so the stored offset resets to 0; titles only get
        // onSelected or onDeselected here.
        lastOffset = 0;
        for (int i = 0; i < titleContainer.getChildCount(); i++) {
            IPagerTitleView title = (IPagerTitleView) titleContainer.getChildAt(i);
            if (i == index) {
                title.onSelected();
            } else {
                title.onDeselected();
            }
        }
    }
}
