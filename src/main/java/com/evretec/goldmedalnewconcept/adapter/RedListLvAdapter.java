/*
 * Shows each red packet as a card with the amount, school, packet id, an expiry formatted by
 * Validator.getDate, and the receiving customer. Status "1" gives the unused money background with
 * the flag icon hidden, and "2" gives the used background with the flag shown.
 */
package com.evretec.goldmedalnewconcept.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evretec.goldmedalnewconcept.R;
import com.evretec.goldmedalnewconcept.bean.RedListInfo;
import com.evretec.goldmedalnewconcept.utils.Validator;

import java.util.List;

/**
 * 红包列表
 */

public class RedListLvAdapter extends CommonAdapter<RedListInfo.RedPacketBean> {
    private Context context;

    public RedListLvAdapter(Context context, List<RedListInfo.RedPacketBean> datas, int layoutId) {
        super(context, datas, layoutId);
        this.context = context;
    }

    @Override
    public void convert(ViewHolder holder, RedListInfo.RedPacketBean info) {
        RelativeLayout rlMoney = holder.getView(R.id.rl_money);
        TextView tvMoney = holder.getView(R.id.tv_money);
        TextView tvName = holder.getView(R.id.tv_name);
        TextView tvNo = holder.getView(R.id.tv_no);
        TextView tvTime = holder.getView(R.id.tv_time);
        TextView tvTel = holder.getView(R.id.tv_tel);
        LinearLayout llRight = holder.getView(R.id.ll_right);
        ImageView lvFlag = holder.getView(R.id.lv_flag);

        // Comparing from the literal side means a null status matches neither branch instead of
        // throwing. Any other value leaves the backgrounds and flag as the view already had them.
        if("1".equals(info.getStatus())){  //没用
            rlMoney.setBackgroundResource(R.drawable.red_nouse);
            llRight.setBackgroundResource(R.drawable.redpack_bg);
            lvFlag.setVisibility(View.GONE);
        }else if("2".equals(info.getStatus())){
            rlMoney.setBackgroundResource(R.drawable.red_haduse);
            llRight.setBackgroundResource(R.drawable.redpack_bg);
            lvFlag.setVisibility(View.VISIBLE);
        }

        // Example: money 50 shows as "￥ 50". The other fields gain fixed prefixes, or the 到期
        // suffix, in the same way.
        tvMoney.setText("￥ " + info.getMoney());
        tvName.setText(info.getSchool());
        tvNo.setText("红包编号:" + info.getId());
        tvTime.setText(Validator.getDate(info.getExpirationDay()) + "到期");
        tvTel.setText("领取人手机号" + info.getCustomer());
    }
}
