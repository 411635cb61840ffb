package com.evretec.goldmedalnewconcept.view;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evretec.goldmedalnewconcept.bean.Commentlist;

import java.util.List;

/**
 * The comments under a circle post, one line each: "name: content", or
 * "name 回复 name2: content" for a reply to another user.
 */
public class CommentsAdapter extends BaseAdapter {

    private static final int NAME_COLOR = Color.parseColor("#4a6a96");

    private final Context context;
    private final List<Commentlist> data;

    public CommentsAdapter(Context context, List<Commentlist> data) {
        this.context = context;
        this.data = data;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Commentlist getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView textView = (TextView) convertView;
        if (textView == null) {
            textView = new TextView(context);
            int pad = (int) (3 * context.getResources().getDisplayMetrics().density);
            textView.setPadding(pad * 2, pad, pad * 2, pad);
            textView.setTextSize(14);
            textView.setTextColor(Color.parseColor("#333333"));
        }
        Commentlist comment = data.get(position);
        SpannableStringBuilder text = new SpannableStringBuilder();
        appendName(text, comment.user_name);
        if (comment.user_name2 != null && !"".equals(comment.user_name2)) {
            text.append(" 回复 ");
            appendName(text, comment.user_name2);
        }
        text.append(": ");
        if (comment.content != null) {
            text.append(comment.content);
        }
        textView.setText(text);
        return textView;
    }

    private void appendName(SpannableStringBuilder text, String name) {
        int start = text.length();
        text.append(name == null ? "" : name);
        text.setSpan(new ForegroundColorSpan(NAME_COLOR), start, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }
}
