/*
 * Draws a bar of lineHeight along its bottom edge between lineLeft and lineRight. The navigator
 * first passes title positions through onPositionDataProvide; each onPageScrolled then
 * interpolates both ends between the current and the next title, picks the paint colour and
 * invalidates, and onDraw only reads the stored ends. Until positions arrive, scroll calls are
 * ignored and both ends stay at 0, giving an empty bar.
 */
package com.evretec.goldmedalnewconcept.view.magicindicator.buildins.commonnavigator.indicators;

import android.animation.ArgbEvaluator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import com.evretec.goldmedalnewconcept.view.magicindicator.buildins.UIUtil;
import com.evretec.goldmedalnewconcept.view.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import com.evretec.goldmedalnewconcept.view.magicindicator.buildins.commonnavigator.model.PositionData;

import java.util.Arrays;
import java.util.List;

/**
 * A line along the bottom under the current title. During a swipe its left end moves by the
 * start interpolator and its right end by the end interpolator; with several colours it fades
 * from one page's colour to the next.
 */
public class LinePagerIndicator extends View implements IPagerIndicator {

    /** The line spans the whole title. */
    public static final int MODE_MATCH_EDGE = 0;
    /** The line spans the title's text only. */
    public static final int MODE_WRAP_CONTENT = 1;

    private int mode = MODE_MATCH_EDGE;
    private Interpolator startInterpolator = new LinearInterpolator();
    private Interpolator endInterpolator = new LinearInterpolator();
    private float lineHeight;
    /**
     * Null or empty keeps the paint's default colour, which is black.
     */
    private List<Integer> colors;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final ArgbEvaluator argbEvaluator = new ArgbEvaluator();
    /**
     * Held by reference; CommonNavigator refills this same list on each layout.
     */
    private List<PositionData> positions;
    private float lineLeft;
    private float lineRight;

    public LinePagerIndicator(Context context) {
        super(context);
        // Default thickness of 3dp, rounded to whole pixels.
        lineHeight = UIUtil.dip2px(context, 3);
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setStartInterpolator(Interpolator startInterpolator) {
        this.startInterpolator = startInterpolator;
    }

    public void setEndInterpolator(Interpolator endInterpolator) {
        this.endInterpolator = endInterpolator;
    }

    public void setLineHeight(float lineHeight) {
        this.lineHeight = lineHeight;
    }

    public void setColors(Integer... colors) {
        this.colors = Arrays.asList(colors);
    }

    @Override
    public void onPositionDataProvide(List<PositionData> dataList) {
        positions = dataList;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (positions == null || positions.isEmpty()) {
            return;
        }
        // On the last page both indices clamp to it, so the line stays on the last title.
        PositionData current = positions.get(Math.min(position, positions.size() - 1));
        PositionData next = positions.get(Math.min(position + 1, positions.size() - 1));
        float currentLeft = mode == MODE_WRAP_CONTENT ? current.contentLeft : current.left;
        float currentRight = mode == MODE_WRAP_CONTENT ? current.contentRight : current.right;
        float nextLeft = mode == MODE_WRAP_CONTENT ? next.contentLeft : next.left;
        float nextRight = mode == MODE_WRAP_CONTENT ? next.contentRight : next.right;
        // Each end moves through its own interpolator: current 0..100 and next 100..220 at offset
        // 0.5 with linear interpolators give a line from 50 to 160.
        lineLeft = currentLeft + (nextLeft - currentLeft) * startInterpolator.getInterpolation(positionOffset);
        lineRight = currentRight + (nextRight - currentRight) * endInterpolator.getInterpolation(positionOffset);
        if (colors != null && !colors.isEmpty()) {
            // Colours repeat by page: with two colours, page 2 uses the first and fades towards
            // the second as the offset goes from 0 to 1.
            int currentColor = colors.get(position % colors.size());
            int nextColor = colors.get((position + 1) % colors.size());
            paint.setColor((Integer) argbEvaluator.evaluate(positionOffset, currentColor, nextColor));
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The bar is lineHeight tall and flush with the view's bottom edge.
        canvas.drawRect(lineLeft, getHeight() - lineHeight, lineRight, getHeight(), paint);
    }
}
