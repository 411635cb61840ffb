/*
 * Builds a row of equal-width tabs, one per comma-separated label, each a FrameLayout holding a
 * centred label and a hidden red dot. init runs from each constructor and fills the parallel
 * arrays tabs and indicates, which setTabsDisplay and setIndicateDisplay then index by tab
 * position. A tap first recolours the labels through setTabsDisplay and only then calls the
 * listener, so the listener runs with the new selection already drawn. No tab is marked until a
 * tap or a call to setTabsDisplay.
 */
package com.evretec.goldmedalnewconcept.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Bottom tab bar. Its labels are the comma-separated android:tag of the layout (e.g.
 * "管理,圈子,通讯录,我的"), or without a tag those of the learning app: 首页, 课程, 消息, 班级.
 * A tap marks the tab and reports its index; each tab can show a small red dot.
 */
public class MyTabWidget extends LinearLayout {

    private static final String DEFAULT_LABELS = "首页,课程,消息,班级";
    private static final int COLOR_NORMAL = Color.parseColor("#888888");
    private static final int COLOR_SELECTED = Color.parseColor("#2f9be0");

    private TextView[] tabs;
    private View[] indicates;
    private OnTabSelectedListener onTabSelectedListener;

    public MyTabWidget(Context context) {
        super(context);
        init(context);
    }

    public MyTabWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setOrientation(HORIZONTAL);
        setBackgroundColor(Color.WHITE);
        // The tag is read here, after the superclass constructor has applied the layout
        // attributes; a missing or non-String tag falls back to the default labels. split keeps
        // empty labels between commas, so "a,,b" makes three tabs.
        String[] labels = (getTag() instanceof String ? (String) getTag() : DEFAULT_LABELS).split(",");
        tabs = new TextView[labels.length];
        indicates = new View[labels.length];
        float density = context.getResources().getDisplayMetrics().density;
        // Dot diameter of 8dp in pixels: at density 2 it is 16px.
        int dot = (int) (8 * density);
        for (int i = 0; i < labels.length; i++) {
            final int index = i;
            FrameLayout tab = new FrameLayout(context);
            TextView label = new TextView(context);
            label.setText(labels[i]);
            label.setTextSize(14);
            label.setGravity(Gravity.CENTER);
            label.setTextColor(COLOR_NORMAL);
            tab.addView(label, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

            View indicate = new View(context);
            ShapeDrawable red = new ShapeDrawable(new OvalShape());
            red.getPaint().setColor(Color.RED);
            indicate.setBackgroundDrawable(red);
            indicate.setVisibility(View.GONE);
            // The dot hangs from the top centre and the margins then shift it: FrameLayout adds
            // leftMargin to the centred position, so with a 16px dot it sits 8px down and 48px
            // right of the tab's centre.
            FrameLayout.LayoutParams dotParams = new FrameLayout.LayoutParams(dot, dot, Gravity.TOP | Gravity.CENTER_HORIZONTAL);
            dotParams.topMargin = dot / 2;
            dotParams.leftMargin = 3 * dot;
            tab.addView(indicate, dotParams);

            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    setTabsDisplay(getContext(), index);
                    if (onTabSelectedListener != null) {
                        onTabSelectedListener.onTabSelected(index);
                    }
                }
            });
            tabs[i] = label;
            indicates[i] = indicate;
            // Zero width with weight 1 gives every tab an equal share of the row.
            addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
    }

    public void setOnTabSelectedListener(OnTabSelectedListener listener) {
        onTabSelectedListener = listener;
    }

    /**
     * Shows the tab at index as the selected one.
     */
    public void setTabsDisplay(Context context, int index) {
        // Exactly one label gets the selected colour; an index outside 0..length-1 leaves every
        // label in the normal colour.
        for (int i = 0; i < tabs.length; i++) {
            tabs[i].setTextColor(i == index ? COLOR_SELECTED : COLOR_NORMAL);
        }
    }

    /**
     * Shows or hides the red dot of the tab at position.
     */
    public void setIndicateDisplay(Context context, int position, boolean visible) {
        // position must lie within the tab count, or the array access throws.
        indicates[position].setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public interface OnTabSelectedListener {
        void onTabSelected(int index);
    }
}
