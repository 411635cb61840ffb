/*
 * Fills each received red-packet row with the person bean's customer name, expiration day and
 * amount. The row views come from the holder passed to convert.
 */
package com.evretec.goldmedalnewconcept.adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evretec.goldmedalnewconcept.R;
import com.evretec.goldmedalnewconcept.bean.GetRedInfo;

import java.util.List;

/**
 * 我收到的红包
 */

public class GetRedLvAdapter extends CommonAdapter<GetRedInfo.RedPacketsBean.PersonsBean> {
    private Context context;

    public GetRedLvAdapter(Context context, List<GetRedInfo.RedPacketsBean.PersonsBean> datas, int layoutId) {
        super(context, datas, layoutId);
        this.context = context;
    }

    @Override
    public void convert(ViewHolder holder, GetRedInfo.RedPacketsBean.PersonsBean bean) {
        LinearLayout view = holder.getView(R.id.ll_out);

        ImageView view1 = holder.getView(R.id.lv_left);

        TextView tvName = holder.getView(R.id.tv_name);
        tvName.setText(bean.getCustomer());

        TextView tvTime = holder.getView(R.id.tv_time);
        // Appending an empty string turns the value into text whatever its type, so a number is
        // not passed to setText's int overload, which expects a string resource id. A null
        // reference shows as "null".
        tvTime.setText(bean.getExpirationDay() + "");

        TextView tvNum = holder.getView(R.id.tv_money);
        // The amount goes through the same conversion.
        tvNum.setText(bean.getMoney() + "");

        RelativeLayout view2 = holder.getView(R.id.rl_right);
    }
}
