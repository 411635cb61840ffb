/*
 * Binds birthday list entries to row views and sends a birthday greeting push when a row's message
 * area is tapped. convert fills the avatar, name, birthday and user id fields and attaches a click
 * listener that calls http. http posts a form with a random greeting from getCotent to the message
 * center through OkHttp's asynchronous enqueue. The callback does not touch views; it only sends
 * status codes to the handler field, which shows the matching toast on its own looper thread.
 */
package com.evretec.goldmedalnewconcept.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.okhttp.Callback;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.squareup.picasso.Picasso;
import com.evretec.goldmedalnewconcept.R;
import com.evretec.goldmedalnewconcept.bean.BirthdayInfo;
import com.evretec.goldmedalnewconcept.utils.TimeUtil;
import com.evretec.goldmedalnewconcept.utils.UiHelper;
import com.evretec.goldmedalnewconcept.view.RoundImageView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONObject;

public class BirthdayLvAdapter extends CommonAdapter<BirthdayInfo.ListBean> {
    private Context context;
    /**
     * Status codes sent from the network callback to the handler; only their being distinct
     * matters.
     */
    private static final int ERROR = 0x110;
    private static final int SUCCESS = 0x120;
    private static final int FAIL = 0x130;

    public BirthdayLvAdapter(Context context, List<BirthdayInfo.ListBean> datas, int layoutId) {
        super(context, datas, layoutId);
        this.context = context;
    }

    @Override
    public void convert(ViewHolder holder, final BirthdayInfo.ListBean info) {
        RoundImageView lvHead = holder.getView(R.id.lv_head);
        // Picasso fetches the icon asynchronously and fills the image view when it arrives.
        Picasso.with(context).load(info.getIcon()).into(lvHead);

        //名字
        TextView tvName = holder.getView(R.id.tv_name);
        tvName.setText(info.getName());

        LinearLayout llPos = holder.getView(R.id.ll_pos);
        // The position row and its text are hidden on every bind, so birthday rows never show
        // them.
        llPos.setVisibility(View.GONE);
        TextView tvPos = holder.getView(R.id.tv_pos);
        tvPos.setVisibility(View.GONE);

        //生日
        TextView tvBirthday = holder.getView(R.id.tv_birthday);
        tvBirthday.setText(TimeUtil.getMD(info.getBirthday()));

        //电话
        TextView tvPhone = holder.getView(R.id.tv_phone);
        // The phone field is filled from getUserId, not from a separate phone value.
        tvPhone.setText(info.getUserId());

        //消息
        LinearLayout view = holder.getView(R.id.ll_msg);
        // 祝福推送给家长（别名 = 用户id + 角色1，同请假、作业的推送）
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                http(info, 1);
            }
        });
    }

    private void http(BirthdayInfo.ListBean info, int tag) {

        // A new client and request are made on every tap, so repeated taps send repeated
        // greetings.
        OkHttpClient mOkHttpClient = new OkHttpClient();
        FormEncodingBuilder builder = new FormEncodingBuilder();
        builder.add("type", "32");
        builder.add("alias", info.getUserId() + tag);
        String content = getCotent();
        builder.add("content", content);
        builder.add("title", "生日快乐");
        builder.add("ptype", "0");
        Request request = new Request.Builder().url("http://api.example/count/MessageCenter").post(builder.build()).build();
        // enqueue returns at once, and the callbacks below run on a background thread.
        mOkHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                handler.sendEmptyMessage(ERROR);
            }

            @Override
            public void onResponse(Response response) throws IOException {
                try {
                    // The body can be read only once, so it is kept in a local string for parsing.
                    String json = response.body().string();
                    // An empty body sends no status code, so the user sees no toast at all.
                    if (!TextUtils.isEmpty(json)) {
                        JSONObject jsonObject = new JSONObject(json);
                        // getInt throws if ResponseCode is missing or not numeric, which the catch
                        // below reports as ERROR.
                        if (jsonObject.getInt("ResponseCode") == 200) {
                            handler.sendEmptyMessage(SUCCESS);
                        } else {
                            handler.sendEmptyMessage(FAIL);
                        }

                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    // Read and parse failures show the same toast as a failed connection.
                    handler.sendEmptyMessage(ERROR);
                }
            }
        });
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Codes other than the three constants are ignored.
            switch (msg.what) {
                case ERROR:
                    UiHelper.toast(context, "网络错误");
                    break;
                case SUCCESS:
                    UiHelper.toast(context, "推送成功");
                    break;
                case FAIL:
                    UiHelper.toast(context, "推送");
                    break;

            }
        }
    };

    // Picks a random birthday greeting
    private String getCotent() {
        List<String> contents = new ArrayList<>();
        contents.add("愿你像颗种子，勇敢地冲破泥沙，将嫩绿的幼芽伸出地面，指向天空。祝你生日快乐！");
        contents.add("祝你生日快乐，你的善良使这个世界变得更加美好，愿这完全属于你的一天带给你快乐，愿未来的日子锦上添花，学习进步！");
        contents.add("愿你是风，鼓起白色的帆；愿你是船，划开蓝色的波澜。生活正在你的前方微笑，勇敢地走上前去，将彩色的人生拥抱，生日快乐！");
        contents.add("你长着一对翅膀，坚韧地飞吧，不要为风雨所折服；诚挚地飞吧，不要为香甜的蜜汁所陶醉。朝着明确的目标，飞向美好的人生，生日快乐！");
        contents.add("你长着一对翅膀，坚韧地飞吧，不要为风雨所折服；诚挚地飞吧，不要为香甜的蜜汁所陶醉。朝着明确的目标，飞向美好的人生，生日快乐！");
        contents.add("青春阳光欢笑，为这属于你的日子，舞出欢乐的节拍。祝你生日快乐！");

        Random random = new Random();
        // nextInt(size) returns 0 to size - 1, so with six entries every index is valid and each
        // entry has a 1 in 6 chance.
        int i = random.nextInt(contents.size());
        return contents.get(i);
    }
}
