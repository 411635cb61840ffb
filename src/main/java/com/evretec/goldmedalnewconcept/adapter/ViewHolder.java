/*
 * Per-row holder for CommonAdapter: get inflates a row and tags it with a new holder, or returns
 * the holder already tagged on a reused row, and getView caches views by id.
 */
package com.evretec.goldmedalnewconcept.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * CommonAdapter 的通用 ViewHolder：一行布局只 inflate 一次，按 id 缓存找到的控件。
 */
public class ViewHolder {
	private final SparseArray<View> mViews;
	private int mPosition;
	private View mConvertView;

	private ViewHolder(Context context, ViewGroup parent, int layoutId, int position) {
		this.mPosition = position;
		this.mViews = new SparseArray<View>();
		mConvertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
		// The tag links the row view to this holder, which get reads back when the row is
		// recycled.
		mConvertView.setTag(this);
	}

	/**
	 * 复用 convertView 上的 ViewHolder，没有时新建
	 */
	public static ViewHolder get(Context context, View convertView, ViewGroup parent, int layoutId, int position) {
		if (convertView == null) {
			return new ViewHolder(context, parent, layoutId, position);
		}
		ViewHolder holder = (ViewHolder) convertView.getTag();
		// A recycled holder gets the new position, so getPosition matches the item now bound.
		holder.mPosition = position;
		return holder;
	}

	public View getConvertView() {
		return mConvertView;
	}

	/**
	 * 按 id 取控件，取过的缓存起来
	 */
	@SuppressWarnings("unchecked")
	public <T extends View> T getView(int viewId) {
		View view = mViews.get(viewId);
		if (view == null) {
			view = mConvertView.findViewById(viewId);
			// A missing id is cached as null, so a later call looks it up again.
			mViews.put(viewId, view);
		}
		return (T) view;
	}

	/**
	 * 本行在列表中的位置
	 */
	public int getPosition() {
		return mPosition;
	}
}
