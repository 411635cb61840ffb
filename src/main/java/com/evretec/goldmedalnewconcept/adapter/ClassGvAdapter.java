/*
 * Binds one grid cell per team slot, each cell a PersonInfo, and drives the network calls that
 * fill or empty those slots. A cell with an empty name is drawn as a placeholder for its position.
 * Tapping it records the slot and its role, posts a request for the account's students and opens a
 * side popup that lists them; picking one posts an assignment request. A filled cell opens an edit
 * screen, and its delete icon posts a removal request. The OkHttp callbacks report back through
 * message codes on the shared handler, which updates the popup views, the grid and the student
 * list.
 */
package com.evretec.goldmedalnewconcept.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;
import com.squareup.picasso.Picasso;
import com.evretec.goldmedalnewconcept.R;
import com.evretec.goldmedalnewconcept.activity.UpdateSutdentInfoActivity;
import com.evretec.goldmedalnewconcept.bean.PersonInfo;
import com.evretec.goldmedalnewconcept.utils.GsonUtil;
import com.evretec.goldmedalnewconcept.utils.SPUtil;
import com.evretec.goldmedalnewconcept.view.RoundImageView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ClassGvAdapter extends CommonAdapter<PersonInfo> {
    private Context context;
    private LinearLayout.LayoutParams lp;
    private List<PersonInfo> datas;
    private Activity activity;
    /**
     * Grid position of the empty slot tapped last; it is read later, when a student is picked, to
     * take the team fields from datas at that index.
     */
    private int clickpos;
    private StudentLvAdapter lvAdapter;
    /**
     * Students parsed from the latest list response; the picker's adapter is built on this list,
     * and a successful assignment removes the picked entry from it.
     */
    private List<PersonInfo> infos;
    /**
     * Role sent with the assignment request, set from clickpos on tap; a tap on a position above 3
     * leaves the previous value, which is null before any tap on positions 0 to 3.
     */
    private String role;
    /**
     * Popup and its child views are reassigned each time the popup opens and are read by the
     * handler, which null-checks each one because a failure code can arrive before any popup
     * exists.
     */
    private PopupWindow window;
    private View view;
    private ListView lv;
    private LinearLayout llLoading;
    private LinearLayout llEmpty;

    public ClassGvAdapter(Context context, List<PersonInfo> datas, int layoutId, LinearLayout.LayoutParams lp, Activity activity) {
        super(context, datas, layoutId);
        this.context = context;
        this.lp = lp;
        this.datas = datas;
        this.activity = activity;
    }

    /**
     * Wires the cell's click and delete actions, then draws either a placeholder or the student;
     * holder.getPosition() picks both the placeholder and the role, so slots are keyed by grid
     * order 0 to 3.
     */
    @Override
    public void convert(final ViewHolder holder, final PersonInfo personInfo) {
        LinearLayout llOut = holder.getView(R.id.ll_out);
        llOut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty name marks a free slot: the code remembers which slot it is, maps its
                // position to a role, then opens the student picker.
                if (TextUtils.isEmpty(personInfo.getName())) {
                    clickpos = holder.getPosition();
                    switch (clickpos) {
                        case 0:
                            role = "wisdom";
                            break;
                        case 1:
                            role = "brave";
                            break;
                        case 2:
                            role = "joy";
                            break;
                        case 3:
                            role = "love";
                            break;
                    }
                    showStudentPopWin(activity);
                } else {
                    // For a filled slot, the whole PersonInfo travels to the edit screen as a JSON
                    // string under the key studentinfo.
                    Intent intent = new Intent(context, UpdateSutdentInfoActivity.class);
                    String json = GsonUtil.objectToJson(personInfo);
                    intent.putExtra("studentinfo", json);
                    context.startActivity(intent);
                }
            }
        });
        RoundImageView lvPerson = holder.getView(R.id.lv_person);
        ImageView lvDelete = holder.getView(R.id.lv_delete);
        // The delete icon shows only for students whose isdeleted flag is set; cell views are
        // recycled, so both branches must set the visibility.
        if (personInfo.isdeleted()) {
            lvDelete.setVisibility(View.VISIBLE);
        } else {
            lvDelete.setVisibility(View.GONE);
        }
        lvDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the button set through setNegativeButton posts the removal; the other
                // button just closes the dialog.
                new AlertDialog.Builder(context).setTitle("提示:").setMessage("确定删除该学生吗?").setNegativeButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        OkHttpClient mOkHttpClient = new OkHttpClient();
                        // Form type 11 carries the team, student id and phone; the + "" turns each
                        // value into text, so a null value is sent as the text null.
                        RequestBody formBody = new FormEncodingBuilder().add("type", "11").add("teamID", personInfo.getTeamId() + "").add("studentID", personInfo.getId() + "").add("studentTel", personInfo.getTel() + "").build();
                        final Request request = new Request.Builder().url("http://m.example/ycsj_jpxgn/servlet/MessageController").post(formBody).build();
                        // enqueue runs the call off the UI thread, so the results go back as
                        // handler messages instead of touching views here.
                        mOkHttpClient.newCall(request).enqueue(new com.squareup.okhttp.Callback() {
                            @Override
                            public void onFailure(Request request, IOException e) {
                                // A failed delete reuses code 200, which toasts a network error
                                // and, if a popup was opened earlier, switches it to its empty
                                // view.
                                Message msg = new Message();
                                msg.what = 200;
                                handler.sendMessage(msg);
                            }

                            @Override
                            public void onResponse(Response response) throws IOException {
                                final String json = response.body().string();
                                try {
                                    JSONObject object = new JSONObject(json);
                                    int state = object.getInt("state");
                                    // State 1 passes the removed student to code 100 so the
                                    // handler can blank this same object, and state -1 maps to
                                    // 300; any other state sends nothing, and a body that is not
                                    // JSON is only logged.
                                    if (state == 1) {
                                        Message msg = new Message();
                                        msg.obj = personInfo;
                                        msg.what = 100;
                                        handler.sendMessage(msg);
                                    } else if (state == -1) {
                                        Message msg = new Message();
                                        msg.what = 300;
                                        handler.sendMessage(msg);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }
                }).setPositiveButton("取消", null).show();
            }
        });
        TextView tvName = holder.getView(R.id.tv_persnon_name);
        // The placeholder icon and label come from the cell's position, in the same order as the
        // roles chosen on click; positions past 3 keep whatever the recycled views held.
        int pos = holder.getPosition();
        if (TextUtils.isEmpty(personInfo.getName())) {
            switch (pos) {
                case 0:
                    lvPerson.setImageResource(R.drawable.wisdom);
                    tvName.setText("智");
                    break;
                case 1:
                    lvPerson.setImageResource(R.drawable.brave);
                    tvName.setText("勇");
                    break;
                case 2:
                    lvPerson.setImageResource(R.drawable.enjoy);
                    tvName.setText("欢");
                    break;
                case 3:
                    lvPerson.setImageResource(R.drawable.love);
                    tvName.setText("爱");
                    break;
            }
        } else {
            tvName.setText(personInfo.getName());
            // The icon value may lack its extension: for example, icon abc loads img/abc.jpg,
            // while abc.jpg is used as it is; on a load error Picasso shows the default image.
            if (!(personInfo.getIcon().endsWith(".jpg"))) {
                Picasso.with(context).load("http://m.example/ycsj_jpxgn/img/" + personInfo.getIcon() + ".jpg").error(R.drawable.defaultimage).into(lvPerson);
            } else {
                Picasso.with(context).load("http://m.example/ycsj_jpxgn/img/" + personInfo.getIcon()).error(R.drawable.defaultimage).into(lvPerson);
            }
        }
    }

    /**
     * Starts the student request and, without waiting for it, builds and shows the popup; the
     * reply reaches the popup's views only through the handler.
     */
    private void showStudentPopWin(final Activity activity) {
        OkHttpClient mOkHttpClient = new OkHttpClient();
        // Form type 10 carries the account saved in preferences; an absent account is sent as an
        // empty string.
        RequestBody formBody = new FormEncodingBuilder().add("type", "10").add("userID", SPUtil.getString(context, "account", "")).build();
        Request request = new Request.Builder()
                .url("http://m.example/ycsj_count/KeJianMessage")
                .post(formBody)
                .build();
        final com.squareup.okhttp.Call call = mOkHttpClient.newCall(request);
        call.enqueue(new com.squareup.okhttp.Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                Message msg = new Message();
                msg.what = 200;
                handler.sendMessage(msg);
            }

            @Override
            public void onResponse(Response response) throws IOException {
                try {
                    String json = response.body().string();
                    // An empty body goes to code 500, the empty view; a body that fails to parse,
                    // or lacks any field read below, goes to code 800.
                    if (!TextUtils.isEmpty(json)) {
                        JSONObject stud = new JSONObject(json);
                        // A fresh list is made for each response, so the adapter built on code
                        // 1000 holds only this reply's students.
                        infos = new ArrayList<>();
                        // Students sit under the keys student0, student1 and so on, and the loop
                        // stops one short of the key count: with 5 keys it reads student0 to
                        // student3, leaving one key unread as a student.
                        for (int i = 0; i < stud.length() - 1; i++) {
                            JSONObject object = stud.getJSONObject("student" + i);
                            PersonInfo info = new PersonInfo();
                            info.setIcon(object.getString("icon"));
                            info.setBirthday(object.getString("birthday"));
                            info.setTeamnum(object.getInt("teamnum"));
                            info.setNickname(object.getString("nickname"));
                            info.setTel(object.getString("tel"));
                            info.setClassnum(object.getInt("classnum"));
                            info.setFavorite(object.getString("favorite"));
                            info.setId(object.getInt("id"));
                            info.setUserID(object.getString("userID"));
                            info.setExp(object.getInt("exp"));
                            info.setSchool(object.getString("school"));
                            info.setAddress(object.getString("address"));
                            info.setName(object.getString("name"));
                            info.setMoney(object.getInt("money"));
                            info.setGender(object.getString("gender"));
                            info.setGrade(object.getString("grade"));
                            info.setPayment(object.getString("payment"));
                            infos.add(info);
                        }
                        // Code 1000 is sent only after the loop completes, so the handler gets the
                        // full infos list.
                        Message msg = new Message();
                        msg.what = 1000;
                        handler.sendMessage(msg);
                    } else {
                        Message msg = new Message();
                        msg.what = 500;
                        handler.sendMessage(msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Message msg = new Message();
                    msg.what = 800;
                    handler.sendMessage(msg);
                }
            }
        });
        view = View.inflate(context, R.layout.pop_student, null);
        llLoading = (LinearLayout) view.findViewById(R.id.ll_loading);
        llEmpty = (LinearLayout) view.findViewById(R.id.ll_empty);
        lv = (ListView) view.findViewById(R.id.lv);
        // The popup wraps its content in width and fills the height; being focusable with a
        // background drawable lets the back key or a touch outside dismiss it.
        window = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        window.setFocusable(true);
        window.setBackgroundDrawable(new BitmapDrawable());
        // Dims the activity window to 0.8 while the popup is open; the dismiss listener restores
        // full opacity however the popup closes.
        backgroundAlpha(activity, 0.8F);
        window.setAnimationStyle(R.style.AnimationRightFade);
        window.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                backgroundAlpha(activity, 1.0F);
            }
        });
        // A fresh copy of the activity layout is inflated only to have a view to pass to
        // showAtLocation, which places the popup at the right edge.
        View ViewForGetContentView = activity.getLayoutInflater().inflate(R.layout.activity_class_info, null);
        //设置 Pop 显示的位置
        window.showAtLocation(ViewForGetContentView, Gravity.RIGHT, 0, 0);
    }

    /**
     * This handler is built with no looper argument, so it binds to the thread that creates the
     * adapter. View and adapter changes from the network callbacks go through it, keyed by
     * msg.what, and unknown codes are ignored.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // On a network failure, the popup, if there is one, switches from loading to the
                // empty view, and a toast reports the error.
                case 200:
                    if (llLoading != null) {
                        llLoading.setVisibility(View.GONE);
                    }
                    if (llEmpty != null) {
                        llEmpty.setVisibility(View.VISIBLE);
                    }
                    if (lv != null) {
                        lv.setVisibility(View.GONE);
                    }
                    Toast.makeText(context, "网络错误", Toast.LENGTH_SHORT).show();
                    break;
                // An empty body gets the same view switch as code 200, but without a toast.
                case 500:
                    if (lv != null) {
                        lv.setVisibility(View.GONE);
                    }
                    if (llEmpty != null) {
                        llEmpty.setVisibility(View.VISIBLE);
                    }
                    if (llLoading != null) {
                        llLoading.setVisibility(View.GONE);
                    }
                    break;
                // A parse error only shows a toast; the popup views keep their current state,
                // which may still be loading.
                case 800:
                    Toast.makeText(context, "数据异常", Toast.LENGTH_SHORT).show();
                    break;
                case 1000:
                    // Zero parsed students shows the empty view, the same as code 500.
                    if (infos.size() == 0) {
                        if (lv != null) {
                            lv.setVisibility(View.GONE);
                        }
                        if (llEmpty != null) {
                            llEmpty.setVisibility(View.VISIBLE);
                        }
                        if (llLoading != null) {
                            llLoading.setVisibility(View.GONE);
                        }
                    } else {
                        // The list, its sibling views and the item listener are set up only when
                        // the list view was found.
                        if (lv != null) {
                            lv.setVisibility(View.VISIBLE);
                            if (llEmpty != null) {
                                llEmpty.setVisibility(View.GONE);
                            }
                            if (llLoading != null) {
                                llLoading.setVisibility(View.GONE);
                            }
                            // A new list adapter is built on the shared infos list, so later
                            // removals from infos show after notifyDataSetChanged.
                            lvAdapter = new StudentLvAdapter(context, infos, R.layout.item_lv_student);
                            lv.setAdapter(lvAdapter);
                            lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                                    OkHttpClient mOkHttpClient = new OkHttpClient();
                                    // Form type 12 joins the picked student with the slot tapped
                                    // last: team id, team number and class number from datas at
                                    // clickpos, plus the role; clickpos and role are read when the
                                    // item is tapped.
                                    RequestBody formBody = new FormEncodingBuilder().add("type", "12").add("studentID", infos.get(position).getId() + "").add("studentTel", infos.get(position).getTel() + "").add("teamID", datas.get(clickpos).getTeamId()).add("teamnum", datas.get(clickpos).getTeamnum() + "").add("classnum", datas.get(clickpos).getClassnum() + "").add("role", role).build();
                                    final Request request = new Request.Builder().url("http://m.example/ycsj_jpxgn/servlet/MessageController").post(formBody).build();
                                    mOkHttpClient.newCall(request).enqueue(new com.squareup.okhttp.Callback() {
                                        @Override
                                        public void onFailure(Request request, IOException e) {
                                            Message msg = new Message();
                                            msg.what = 200;
                                            handler.sendMessage(msg);
                                        }

                                        @Override
                                        public void onResponse(Response response) throws IOException {
                                            try {
                                                final String json = response.body().string();
                                                JSONObject object = new JSONObject(json);
                                                // Here the state is read as text, so a JSON number
                                                // or a string, 1 or -1, matches either way.
                                                String state = object.getString("state");
                                                if ("1".equals(state)) {
                                                    // The entry is removed before code 2000 is sent, so
                                                    // the refresh in the handler sees the shorter list.
                                                    infos.remove(position);
                                                    Message msg = new Message();
                                                    msg.what = 2000;
                                                    handler.sendMessage(msg);
                                                } else if ("-1".equals(state)) {
                                                    Message msg = new Message();
                                                    msg.what = 3000;
                                                    handler.sendMessage(msg);
                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                                Message msg = new Message();
                                                msg.what = 800;
                                                handler.sendMessage(msg);
                                            }
                                        }
                                    });
                                }
                            });
                        }
                    }
                    break;
                // On a successful delete, the PersonInfo bound to that cell is blanked and
                // unflagged, so the redraw shows the slot as a free placeholder again.
                case 100:
                    PersonInfo personInfo = (PersonInfo) msg.obj;
                    personInfo.setName("");
                    personInfo.setIsdeleted(false);
                    ClassGvAdapter.this.notifyDataSetChanged();
                    break;
                case 300:
                    Toast.makeText(context, "删除失败", Toast.LENGTH_SHORT).show();
                    break;
                // On a successful assignment, the picker list is refreshed, the refreshbroadcast
                // action is sent and the popup closes; this grid adapter itself is not notified
                // here.
                case 2000:
                    lvAdapter.notifyDataSetChanged();
                    Intent intent = new Intent();
                    intent.setAction("refreshbroadcast");
                    context.sendBroadcast(intent);
                    if (window != null && window.isShowing()) {
                        window.dismiss();
                    }
                    if (view != null) {
                        view = null;
                    }
                    break;
                // A failed assignment closes the popup, then shows a toast.
                case 3000:
                    if (window != null && window.isShowing()) {
                        window.dismiss();
                    }
                    if (view != null) {
                        view = null;
                    }
                    Toast.makeText(context, "添加失败", Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };

    /**
     * Sets the alpha of the given activity's whole window, where 0.0 is fully transparent and 1.0
     * opaque; it is called with 0.8 when the popup opens and 1.0 when it is dismissed.
     */
    public void backgroundAlpha(Activity context, float bgAlpha) {
        WindowManager.LayoutParams lp = context.getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        context.getWindow().setAttributes(lp);
    }


}
