/*
 * Binds one row per ClassUseInfo entry: a group icon and name that open CreateTeamActivity, plus a
 * grid of the entry's members bound by a new ClassGvAdapter. The constructor gathers every entry's
 * icon number and name once, so each row's click passes the full lists along with that row's own
 * fields.
 */
package com.evretec.goldmedalnewconcept.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evretec.goldmedalnewconcept.R;
import com.evretec.goldmedalnewconcept.activity.CreateTeamActivity;
import com.evretec.goldmedalnewconcept.bean.ClassUseInfo;
import com.evretec.goldmedalnewconcept.bean.PersonInfo;
import com.evretec.goldmedalnewconcept.utils.GsonUtil;

import java.util.ArrayList;
import java.util.List;

public class ClassInfoAdapter extends CommonAdapter<ClassUseInfo> {
    private Context context;
    private int screenWidth;
    private LinearLayout.LayoutParams lp;
    /**
     * Overwritten on every bind, so this field refers only to the adapter of the last bound row;
     * personInfos works the same way.
     */
    private ClassGvAdapter gvAdapter;
    private Activity activity;
    /**
     * Icon numbers and names of all entries, in list order, are built once in the constructor, so
     * later changes to datas do not reach them.
     */
    private List<Integer> teamIcons = new ArrayList<>();
    private List<PersonInfo> personInfos;
    private List<ClassUseInfo> datas;
    private List<String> teamNames = new ArrayList<>();


    public ClassInfoAdapter(Context context, List<ClassUseInfo> datas, int layoutId, int screenWidth, Activity activity) {
        super(context, datas, layoutId);
        this.context = context;
        this.screenWidth = screenWidth;
        this.activity = activity;
        this.datas = datas;
        // Integer.parseInt throws on an icon that is not a plain number, so every entry's icon
        // must be numeric text.
        for (int i = 0; i < datas.size(); i++) {
            teamIcons.add(Integer.parseInt(datas.get(i).getIcon()));
            teamNames.add(datas.get(i).getName());
        }
        // Each grid cell takes a quarter of the screen width less 16dp; for example, a 1080px
        // screen at density 3 gives (1080 - 48) / 4 = 258px.
        lp = new LinearLayout.LayoutParams((screenWidth - dp2px(context, 16)) / 4, LinearLayout.LayoutParams.MATCH_PARENT);
    }

    @Override
    public void convert(final ViewHolder holder, final ClassUseInfo info) {

        LinearLayout llGlade = holder.getView(R.id.ll_glade);
        ImageView lvGlade = holder.getView(R.id.lv_glade);
        // Icons 1 to 10 choose group1 to group10; any other value sets nothing, so a recycled view
        // keeps its previous image.
        if (info.getIcon().equals("1")) {
            lvGlade.setImageResource(R.drawable.group1);
        } else if (info.getIcon().equals("2")) {
            lvGlade.setImageResource(R.drawable.group2);
        } else if (info.getIcon().equals("3")) {
            lvGlade.setImageResource(R.drawable.group3);
        } else if (info.getIcon().equals("4")) {
            lvGlade.setImageResource(R.drawable.group4);
        } else if (info.getIcon().equals("5")) {
            lvGlade.setImageResource(R.drawable.group5);
        } else if (info.getIcon().equals("6")) {
            lvGlade.setImageResource(R.drawable.group6);
        } else if (info.getIcon().equals("7")) {
            lvGlade.setImageResource(R.drawable.group7);
        } else if (info.getIcon().equals("8")) {
            lvGlade.setImageResource(R.drawable.group8);
        } else if (info.getIcon().equals("9")) {
            lvGlade.setImageResource(R.drawable.group9);
        } else if (info.getIcon().equals("10")) {
            lvGlade.setImageResource(R.drawable.group10);
        }
        TextView tvGlade = holder.getView(R.id.tv_glade);
        tvGlade.setText(info.getName());
        llGlade.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, CreateTeamActivity.class);
                // Sends flag 100 and the JSON lists of all icons and names, together with this
                // entry's own fields.
                intent.putExtra("flag", 100);

                String team = GsonUtil.listToJson(teamIcons);
                intent.putExtra("team", team);
                String teamNameList= GsonUtil.listToJson(teamNames);
                intent.putExtra("teamNameList", teamNameList);
                intent.putExtra("classnum", info.getClassnum());
                intent.putExtra("teamid", info.getTeamID());
                intent.putExtra("teamnum", info.getNum());
                intent.putExtra("className", info.getName());
                intent.putExtra("teamicon", info.getIcon());
                intent.putExtra("teamslogan", info.getSlogan());
                intent.putExtra("teamtarget", info.getTaget());
                intent.putExtra("teammusic", info.getMusic());
                context.startActivity(intent);
            }
        });
        GridView mGv = holder.getView(R.id.mgv);
        personInfos = info.getPersonInfos();
        // A new grid adapter is made on each bind over this entry's member list; it shares the
        // cell width and the activity used for popups.
        gvAdapter = new ClassGvAdapter(context, personInfos, R.layout.item_gv_class_manager, lp,activity);
        mGv.setAdapter(gvAdapter);

    }

    /**
     * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
     */
    private int dp2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the cast rounds to the nearest whole pixel: 16dp at density 1.5 gives
        // 24.5, which casts to 24.
        return (int) (dpValue * scale + 0.5f);
    }


}
