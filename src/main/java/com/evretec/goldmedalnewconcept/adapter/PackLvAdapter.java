/*
 * Fills each red-packet list row with the bean's title, creation date and amount.
 */
package com.evretec.goldmedalnewconcept.adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evretec.goldmedalnewconcept.R;
import com.evretec.goldmedalnewconcept.bean.PackInfo;

import java.util.List;

/**
 * 红包列表
 */

public class PackLvAdapter extends CommonAdapter<PackInfo.RedPacketsBean> {
    private Context context;

    public PackLvAdapter(Context context, List<PackInfo.RedPacketsBean> datas, int layoutId) {
        super(context, datas, layoutId);
        this.context = context;
    }

    @Override
    public void convert(ViewHolder holder, PackInfo.RedPacketsBean bean) {
        LinearLayout view = holder.getView(R.id.ll_out);

        ImageView view1 = holder.getView(R.id.lv_left);

        TextView tvName = holder.getView(R.id.tv_name);
        tvName.setText(bean.getTitle());

        TextView tvTime = holder.getView(R.id.tv_time);
        // Concatenating with "" gives text for any value type. For a number this avoids
        // setText(int), which reads the value as a string resource id, and a null date shows as
        // "null".
        tvTime.setText(bean.getCreateDate() + "");

        TextView tvNum = holder.getView(R.id.tv_money);
        tvNum.setText(bean.getMoney() + "");

        RelativeLayout view2 = holder.getView(R.id.rl_right);
    }
}
