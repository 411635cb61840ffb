/*
 * Renders one pager tab title as centred, single-line text in one of two colours: onSelected
 * paints it with selectedColor and onDeselected with normalColor, while the scroll progress passed
 * to onEnter and onLeave changes nothing.
 */
package com.evretec.goldmedalnewconcept.view.magicindicator.buildins.commonnavigator.titles;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.TextView;

import com.evretec.goldmedalnewconcept.view.magicindicator.buildins.UIUtil;
import com.evretec.goldmedalnewconcept.view.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

/**
 * A text title: in its selected colour on the current page, in its normal colour elsewhere.
 */
public class SimplePagerTitleView extends TextView implements IPagerTitleView {

    /**
     * Both colours start at 0 until their setters run, so a title selected or deselected before
     * then is painted with colour value 0.
     */
    protected int normalColor;
    protected int selectedColor;

    public SimplePagerTitleView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        int padding = UIUtil.dip2px(context, 10);
        setPadding(padding, 0, padding, 0);
        // A single line plus an end ellipsis cuts a long title short instead of wrapping it.
        setSingleLine();
        setEllipsize(TextUtils.TruncateAt.END);
    }

    public void setNormalColor(int normalColor) {
        this.normalColor = normalColor;
    }

    public void setSelectedColor(int selectedColor) {
        this.selectedColor = selectedColor;
    }

    @Override
    public void onSelected() {
        setTextColor(selectedColor);
    }

    @Override
    public void onDeselected() {
        setTextColor(normalColor);
    }

    @Override
    public void onEnter(float enterPercent) {
    }

    @Override
    public void onLeave(float leavePercent) {
    }
}
