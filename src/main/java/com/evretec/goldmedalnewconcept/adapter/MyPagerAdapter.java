/*
 * Pages over a fixed list of ImageViews: each page is the view itself, added to the container when
 * shown and removed when dropped.
 */
package com.evretec.goldmedalnewconcept.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.List;

/**
 * 图片轮播的 ViewPager 适配器：每页一张 ImageView
 */
public class MyPagerAdapter extends PagerAdapter {
	private List<ImageView> mImageViewList;

	public MyPagerAdapter(List<ImageView> imageViewList) {
		this.mImageViewList = imageViewList;
	}

	@Override
	public int getCount() {
		return mImageViewList.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the ImageView as the key, so a view matches only itself.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ImageView imageView = mImageViewList.get(position);
		// A view can have only one parent, so destroyItem must remove it before it is added again.
		container.addView(imageView);
		return imageView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
