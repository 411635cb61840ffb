/*
 * Fills each row's tv_content with its string; the caller's layoutId must contain that id.
 */
package com.evretec.goldmedalnewconcept.adapter;

import android.content.Context;
import android.widget.TextView;

import com.evretec.goldmedalnewconcept.R;

import java.util.List;

/**
 * 底部弹出列表（如选择年级）的适配器：每行一段文字
 */
public class PopLvAdapter extends CommonAdapter<String> {

	public PopLvAdapter(Context context, List<String> datas, int layoutId) {
		super(context, datas, layoutId);
	}

	@Override
	public void convert(ViewHolder holder, String item) {
		// The holder caches this lookup, so the find runs once per row view.
		TextView tvContent = holder.getView(R.id.tv_content);
		tvContent.setText(item);
	}
}
