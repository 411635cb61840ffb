/*
 * Lays out red-packet skin templates two per row as 2:3 cards, each with a title and a preview
 * image loaded by Picasso. Tapping a card opens SkinListActivity, passing the template's head,
 * body and packet image values and its id as extras.
 */
package com.evretec.goldmedalnewconcept.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.evretec.goldmedalnewconcept.R;
import com.evretec.goldmedalnewconcept.activity.SkinListActivity;
import com.evretec.goldmedalnewconcept.bean.RedTemplateInfo;

import java.util.List;

/**
 * 红包模板
 */

public class RedTemplateAdapter extends CommonAdapter<RedTemplateInfo.SkinsBean> {
    private Context context;
    private int screenWidth;
    private LinearLayout.LayoutParams lp;

    public RedTemplateAdapter(Context context, List<RedTemplateInfo.SkinsBean> datas, int layoutId, int screenWidth) {
        super(context, datas, layoutId);
        this.context = context;
        this.screenWidth = screenWidth;
        // Subtracts 32 raw pixels, not dp, then halves, and the height is 1.5 times the width.
        // Example: screenWidth 1080 gives width 524 and height 786, with integer division dropping
        // any remainder.
        int width = (this.screenWidth - 16 - 16)/2;
        int height = width * 3 / 2;
        lp = new LinearLayout.LayoutParams(width, height);
    }

    @Override
    public void convert(ViewHolder holder, final RedTemplateInfo.SkinsBean skinsBean) {
        LinearLayout llOut = holder.getView(R.id.ll_out);
        llOut.setLayoutParams(lp);

        ImageView lv = holder.getView(R.id.lv);
        // A failed preview load shows the redpackage drawable.
        Picasso.with(context).load(skinsBean.getViewimg()).error(R.drawable.redpackage).into(lv);

        TextView tv = holder.getView(R.id.tv_name);
        tv.setText(skinsBean.getTitle());

        llOut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, SkinListActivity.class);
                intent.putExtra("top", skinsBean.getHeadimg());
                intent.putExtra("center", skinsBean.getBodyimg());
                intent.putExtra("bottom", skinsBean.getPacketimg());
                // The id is sent as a string, so the receiving activity has to read themeId with
                // getStringExtra. The keys top, center and bottom carry the head, body and packet
                // images.
                intent.putExtra("themeId", skinsBean.getId() + "");
                context.startActivity(intent);
            }
        });
    }
}
