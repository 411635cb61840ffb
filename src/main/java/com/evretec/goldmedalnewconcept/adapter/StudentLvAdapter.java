/*
 * Fills each student row with the phone number, the name and a head image that Picasso fetches
 * from a fixed image path, showing the default image when loading fails.
 */
package com.evretec.goldmedalnewconcept.adapter;

import android.content.Context;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.evretec.goldmedalnewconcept.R;
import com.evretec.goldmedalnewconcept.bean.PersonInfo;
import com.evretec.goldmedalnewconcept.view.RoundImageView;

import java.util.List;

/**
 * 学生列表
 */

public class StudentLvAdapter extends CommonAdapter<PersonInfo> {
    private Context context;

    public StudentLvAdapter(Context context, List<PersonInfo> datas, int layoutId) {
        super(context, datas, layoutId);
        this.context = context;
    }

    @Override
    public void convert(ViewHolder holder, PersonInfo personInfo) {
        RoundImageView lvHead = holder.getView(R.id.lv_student);

        TextView tvName = holder.getView(R.id.tv_student);

        TextView tvTel = holder.getView(R.id.tv_tel);
        // Concatenating with "" turns the phone value into text of any type, and a null reference
        // shows as "null".
        tvTel.setText(personInfo.getTel() + "");
        tvName.setText(personInfo.getName());

        // 头像名缺少扩展名时补上 .jpg
        if (!personInfo.getIcon().endsWith(".jpg")) {

            // Example: icon "a12" loads img/a12.jpg, and "a12.jpg" loads img/a12.jpg unchanged.
            // getIcon must not return null, since endsWith is called on it.
            Picasso.with(context).load("http://images.example/app/img/" + personInfo.getIcon() + ".jpg").error(R.drawable.defaultimage).into(lvHead);
        } else {
            Picasso.with(context).load("http://images.example/app/img/" + personInfo.getIcon()).error(R.drawable.defaultimage).into(lvHead);
        }
    }
}
