/*
 * Lists activities, each row showing a rounded cover image loaded with Picasso, the content, tag,
 * place, date range and a status badge. getView inflates a row only when no recycled view is
 * offered and keeps a ViewHolder in the view's tag. It binds fields straight from the list entry
 * at that position. setData swaps the whole list and asks the list view to redraw. The badge
 * follows start_status, and an enroll_status of "1" then overrides it.
 */
package com.evretec.goldmedalnewconcept.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.evretec.goldmedalnewconcept.R;
import com.evretec.goldmedalnewconcept.bean.HuodongResponse;
import com.evretec.goldmedalnewconcept.view.NineGridView;
import com.evretec.goldmedalnewconcept.view.PicassoRoundTransform;

import java.util.ArrayList;
import java.util.List;

public class HuodongAdapter extends BaseAdapter {
    /**
     * The constructor replaces this list with its argument. getCount calls size() on it, so any
     * list passed in or through setData must not be null.
     */
    private List<HuodongResponse.Huodonglist> data = new ArrayList<>();
    private LayoutInflater mInflater;
    private Context context;
    /**
     * Shared across getView calls and overwritten for each row before loading, so it carries
     * nothing from one row to the next.
     */
    private String picurl;
    public HuodongAdapter(Context context, List<HuodongResponse.Huodonglist> data) {
        this.context = context;
        this.data = data;
        this.mInflater = LayoutInflater.from(context);
    }

    /**
     * Keeps the given reference, then notifyDataSetChanged makes the attached list view query
     * getCount and getView again.
     */
    public void setData(List<HuodongResponse.Huodonglist> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public HuodongResponse.Huodonglist getItem(int position) {
        return this.data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id matches the same item only while the list order
        // is unchanged.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row already carries its ViewHolder in its tag, and only a fresh inflation
        // creates one. Passing false for attachToRoot applies the parent's layout params without
        // adding the row to the parent.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_huodonglist, parent,  false);
            convertView.setTag(new ViewHolder(convertView));
        }
        ViewHolder holder = (ViewHolder) convertView.getTag();
        HuodongResponse.Huodonglist item = getItem(position);
        holder.iv_pic = (ImageView) convertView.findViewById(R.id.iv_pic);
        holder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
        holder.tv_tag = (TextView) convertView.findViewById(R.id.tv_tag);
        holder.tv_status = (TextView) convertView.findViewById(R.id.tv_status);
        holder.tv_address = (TextView) convertView.findViewById(R.id.tv_address);
        holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
        picurl=data.get(position).user_picture1;
        // Picasso's load rejects an empty path, so a null or empty picture is swapped for a
        // non-empty string. The failed load then shows the error drawable.
        if (data.get(position).user_picture1==null||"".equals(data.get(position).user_picture1)){
            picurl="123";
        }
        //拿到url加载到ImageView上
            Picasso.with(context).load(picurl).error(R.drawable.huodongdefault).transform(new PicassoRoundTransform()).into(holder.iv_pic);

        holder.tv_content.setText(data.get(position).content);
        holder.tv_tag.setText(data.get(position).tag);
        holder.tv_address.setText("地点："+data.get(position).address);
        holder.tv_time.setText("时间："+data.get(position).begin_date+"至"+data.get(position).end_date);
        // The three start_status checks are separate ifs, but their values are distinct, so at
        // most one matches. Example: "2" gives 已结束 on the grey shape.
        if ("0".equals(data.get(position).start_status)){
            //未开始
            holder.tv_status.setText("报名中");
            holder.tv_status.setBackgroundResource(R.drawable.shape_orange_huodong);
        }
        if ("1".equals(data.get(position).start_status)){
            //活动进行中
            holder.tv_status.setText("进行中");
            holder.tv_status.setBackgroundResource(R.drawable.shape_yellow_btn);
        }
        if ("2".equals(data.get(position).start_status)){
            //已结束
            holder.tv_status.setText("已结束");
            holder.tv_status.setBackgroundResource(R.drawable.shape_gary_huodong);
        }
        // Checked last so it wins. Example: start_status "0" with enroll_status "1" ends as 已报名 on
        // the yellow shape, not 报名中.
        if ("1".equals(data.get(position).enroll_status)){
            //报名状态
            holder.tv_status.setText("已报名");
            holder.tv_status.setBackgroundResource(R.drawable.shape_yellow_btn);
        }
        return convertView;
    }

    class ViewHolder {
        //特色活动图片
        private ImageView iv_pic;
        //特色活动状态
        private TextView tv_status;
        //特色活动内容
        private TextView tv_content;
        //特色活动标签
        private TextView tv_tag;
        //特色活动地址
        private TextView tv_address;
        //特色活动时间
        private TextView tv_time;
        private View rootView;

        /**
         * Each new holder registers a fresh Picasso-based loader through NineGridView's static
         * setter, once per inflated row.
         */
        public ViewHolder(View convertView) {
            this.rootView = convertView;
            NineGridView.setImageLoader(new PicassoImageLoader());
        }

        private class PicassoImageLoader implements NineGridView.ImageLoader {
            @Override
            public void onDisplayImage(Context context, ImageView imageView, String url) {
                // Shows the temp drawable both while loading and when loading fails.
                Picasso.with(context).load(url).placeholder(R.drawable.temp).error(R.drawable.temp).into(imageView);
            }

            @Override
            public Bitmap getCacheImage(String url) {
                // Returns no cached bitmap for any url.
                return null;
            }
        }
    }
}
