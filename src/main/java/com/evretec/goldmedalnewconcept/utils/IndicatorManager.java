/*
 * Builds a MagicIndicator tab strip from an array of titles and can link it to a ViewPager. Each
 * overload gives the strip a CommonNavigator whose adapter makes one color-changing title per
 * string and a line indicator in the selected color. Tapping a title moves the pager to that page
 * when a pager is given, then reports the index to the optional listener. The first overload sets
 * adjust mode, an optional text size and a 1dp line. The second sets a scroll pivot, keeps the
 * default text size and uses a 2dp line.
 */
package com.evretec.goldmedalnewconcept.utils;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

import com.evretec.goldmedalnewconcept.view.magicindicator.MagicIndicator;
import com.evretec.goldmedalnewconcept.view.magicindicator.ViewPagerHelper;
import com.evretec.goldmedalnewconcept.view.magicindicator.buildins.UIUtil;
import com.evretec.goldmedalnewconcept.view.magicindicator.buildins.commonnavigator.CommonNavigator;
import com.evretec.goldmedalnewconcept.view.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import com.evretec.goldmedalnewconcept.view.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import com.evretec.goldmedalnewconcept.view.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import com.evretec.goldmedalnewconcept.view.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import com.evretec.goldmedalnewconcept.view.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;
import com.evretec.goldmedalnewconcept.view.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

public class IndicatorManager {
    
	
	/**
	 * @param context
	 * @param textsize 标题字号，为0时不设置
	 * @param mag 
	 * @param vp
	 * @param mtitles
	 * @param normalColor 未选中颜色
	 * @param selectColor 选中颜色
	 */
	public static void setIndicator(final Context context, final int textsize, final MagicIndicator mag,
			final ViewPager vp, final String[] mtitles,final int normalColor,final int selectColor,final onSelectedListener listener) {
		CommonNavigator commonNavigator = new CommonNavigator(context);
		// Only this overload turns on adjust mode. The other sets a scroll pivot instead.
		commonNavigator.setAdjustMode(true); // 使文字长度一样
		commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // A null title array gives zero tabs instead of failing here.
                return mtitles == null ? 0:mtitles.length;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                ColorTransitionPagerTitleView colorTransitionPagerTitleView = new ColorTransitionPagerTitleView(context);
				colorTransitionPagerTitleView.setNormalColor(normalColor);
                colorTransitionPagerTitleView.setSelectedColor(selectColor);
                // index runs from 0 to getCount() - 1, so it always falls inside mtitles.
                colorTransitionPagerTitleView.setText(mtitles[index]);
                // A size of 0 keeps the view's default. Any other value goes through
                // UIUtil.dip2px, and the result is set in pixel units so it is not scaled a second
                // time.
                if(textsize!=0) {
					colorTransitionPagerTitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, UIUtil.dip2px(context, textsize));
				}
                colorTransitionPagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
						// Both targets are null-checked, so a strip without a pager still reports
						// clicks, and the pager still moves without a listener.
						if(vp!=null){
							vp.setCurrentItem(index);
						}
						if(listener!=null){
							listener.onSelected(index);
						}
                    }
                });
                return colorTransitionPagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                // 变色的时间
                indicator.setEndInterpolator(new DecelerateInterpolator());
                indicator.setLineHeight(UIUtil.dip2px(context, 1));
                indicator.setMode(LinePagerIndicator.MODE_WRAP_CONTENT);
                indicator.setStartInterpolator(new AccelerateInterpolator());
                indicator.setEndInterpolator(new DecelerateInterpolator(2.0f));
                // The line uses the same color as the selected title, so the underline matches the
                // active tab.
                indicator.setColors(selectColor);
                return indicator;
            }
        });

		// The navigator must be attached before binding so the helper has something to move.
		// Without a pager nothing is bound.
		mag.setNavigator(commonNavigator);
		if(vp!=null) {
			ViewPagerHelper.bind(mag, vp);
		}
	}

	/**
	 * Builds the same title and click behavior as the overload above, with a 0.65 scroll pivot,
	 * default text size and a 2dp indicator line.
	 */
	public static void setIndicator(boolean isSetTextSize,final Context context, final MagicIndicator mag,
									final ViewPager vp, final String[] mtitles, final int normalColor, final int selectColor, final onSelectedListener listener) {
		CommonNavigator commonNavigator = new CommonNavigator(context);
		commonNavigator.setScrollPivotX(0.65f);
		commonNavigator.setAdapter(new CommonNavigatorAdapter() {

			@Override
			public int getCount() {
				return mtitles == null ? 0:mtitles.length;
			}

			@Override
			public IPagerTitleView getTitleView(Context context, final int index) {
				// Declared as SimplePagerTitleView, but the object is a
				// ColorTransitionPagerTitleView, the same class the other overload uses.
				SimplePagerTitleView simplePagerTitleView = new ColorTransitionPagerTitleView(context);
				simplePagerTitleView.setText(mtitles[index]);
				simplePagerTitleView.setNormalColor(normalColor);
				simplePagerTitleView.setSelectedColor(selectColor);
				simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						if(vp!=null) {
							vp.setCurrentItem(index);
						}
						if(listener!=null){
							listener.onSelected(index);
						}
					}
				});
				return simplePagerTitleView;
			}

			@Override
			public IPagerIndicator getIndicator(Context context) {
				LinePagerIndicator indicator = new LinePagerIndicator(context);
				indicator.setLineHeight(UIUtil.dip2px(context, 2));
				indicator.setStartInterpolator(new AccelerateInterpolator());
				indicator.setEndInterpolator(new DecelerateInterpolator(2.0f));
				indicator.setMode(LinePagerIndicator.MODE_WRAP_CONTENT);
				indicator.setColors(selectColor);
				return indicator;
			}
		});

		mag.setNavigator(commonNavigator);
		if(vp!=null) {
			ViewPagerHelper.bind(mag, vp);
		}
	}

	/**
	 * Receives the 0-based index of the tapped title after any pager switch.
	 */
	public interface onSelectedListener{
		public void onSelected(int index);
	}
}
