/*
 * Lists test themes, showing each one's tag in a row from item_scoremanage; each row is inflated
 * once and reused through a holder stored in the view's tag.
 */
package com.evretec.goldmedalnewconcept.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evretec.goldmedalnewconcept.R;
import com.evretec.goldmedalnewconcept.bean.ScoreManageResponse;

import java.util.List;

/**
 * 成绩管理：一个班的测试主题列表，每行显示主题名
 */
public class ScoreManageAdapter extends BaseAdapter {
	private List<ScoreManageResponse.TestTheme> data;
	private LayoutInflater mInflater;

	public ScoreManageAdapter(Context context, List<ScoreManageResponse.TestTheme> data) {
		this.data = data;
		this.mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public ScoreManageResponse.TestTheme getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			// Passing the parent with false takes layout params from the list without attaching
			// the row; ListView attaches it itself.
			convertView = mInflater.inflate(R.layout.item_scoremanage, parent, false);
			holder = new ViewHolder();
			holder.tv_tag = (TextView) convertView.findViewById(R.id.tv_tag);
			convertView.setTag(holder);
		} else {
			// A reused row already carries its holder, so no findViewById runs for it.
			holder = (ViewHolder) convertView.getTag();
		}
		holder.tv_tag.setText(data.get(position).tag);
		return convertView;
	}

	/**
	 * Inside this adapter, this inner class is used instead of the package's ViewHolder class of
	 * the same name.
	 */
	class ViewHolder {
		//测试主题
		private TextView tv_tag;
	}
}
