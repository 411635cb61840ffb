/*
 * Renders each course as a square grid cell with the course name, and the item's flag picks a
 * selected or normal background. The cell side is computed once in the constructor, and one
 * LayoutParams object is shared by every cell.
 */
package com.evretec.goldmedalnewconcept.adapter;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evretec.goldmedalnewconcept.R;
import com.evretec.goldmedalnewconcept.bean.CourseInfo;

import java.util.List;

/**
 * 课程管理Adapter
 */

public class CourseGvAdapter extends CommonAdapter<CourseInfo.Data>{
    LinearLayout.LayoutParams lp;
    private int screenWidth;
    private Context context;

    public CourseGvAdapter(Context context, List<CourseInfo.Data> datas, int layoutId, int screenWidth) {
        super(context, datas, layoutId);
        this.screenWidth = screenWidth;
        this.context = context;
        // This needs context assigned first, because dp2px reads its density. Example: screenWidth
        // 1080 at density 2.0 gives (1080 − 80) / 4 = 250 px per side.
        lp = new LinearLayout.LayoutParams((screenWidth - dp2px(40))/4, (screenWidth - dp2px(40))/4);
    }

    @Override
    public void convert(ViewHolder holder, CourseInfo.Data data) {
        RelativeLayout rlOut = holder.getView(R.id.rl_out);
        rlOut.setLayoutParams(lp);
        // Both branches set a background, so a recycled cell never keeps the other state.
        if(data.flag){
            rlOut.setBackgroundResource(R.drawable.course_selected);
        }else{
            rlOut.setBackgroundResource(R.drawable.course_normal);
        }
        TextView tv = holder.getView(R.id.tv);
        tv.setText(data.getName());
    }

    public int dp2px(int dip){
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to the nearest pixel: 40dp at density 2.0 gives
        // 80.5, which becomes 80.
        return (int)(dip * scale + 0.5f);
    }
}
