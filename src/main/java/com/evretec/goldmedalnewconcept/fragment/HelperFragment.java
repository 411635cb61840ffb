/*
 * Presents a screen whose rows, chosen by the stored role, open other activities, confirm and
 * place a support call, or log the user out. onCreateView builds the view once, running initView,
 * initData and setOnListener in that order; later calls return the cached view after removing it
 * from any old parent. initData changes row visibility and the background only for roles "2" and
 * "3". Every click reaches the single onClick, which switches on view id. Its exit branch wipes
 * the stored login data, starts StartActivity, logs out of RongIM and finishes the host.
 */
package com.evretec.goldmedalnewconcept.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evretec.goldmedalnewconcept.ButtonActivity;
import com.evretec.goldmedalnewconcept.MainActivity;
import com.evretec.goldmedalnewconcept.R;
import com.evretec.goldmedalnewconcept.StartActivity;
import com.evretec.goldmedalnewconcept.activity.AboutActivity;
import com.evretec.goldmedalnewconcept.activity.AppdownloadActivity;
import com.evretec.goldmedalnewconcept.activity.BirthdayListActivity;
import com.evretec.goldmedalnewconcept.activity.ClassListActivity;
import com.evretec.goldmedalnewconcept.activity.CommentActivity;
import com.evretec.goldmedalnewconcept.activity.GonggaoActivity;
import com.evretec.goldmedalnewconcept.activity.GuanwangActivity;
import com.evretec.goldmedalnewconcept.activity.LeaveParentListActivity;
import com.evretec.goldmedalnewconcept.activity.MyRedListActivity;
import com.evretec.goldmedalnewconcept.activity.NewVersionActivity;
import com.evretec.goldmedalnewconcept.activity.RedPackageRecordActivity;
import com.evretec.goldmedalnewconcept.activity.RedVerifyActivity;
import com.evretec.goldmedalnewconcept.activity.SettingActivity;
import com.evretec.goldmedalnewconcept.activity.TeacherShowActivity;
import com.evretec.goldmedalnewconcept.activity.TipsActivity;
import com.evretec.goldmedalnewconcept.activity.UserInfoActivity;
import com.evretec.goldmedalnewconcept.utils.SPUtil;
import com.evretec.goldmedalnewconcept.utils.SPUtils;

import io.rong.imkit.RongIM;

/**
 * This fragment is user settings fragment
 */
public class HelperFragment extends Fragment implements View.OnClickListener {
    private static final String SHARE_PREFS_NAME = "config";
    /**
     * Set only on the first onCreateView, together with the cached layout.
     */
    private Activity ctx;
    /**
     * The cast requires the host to be MainActivity. Any other host throws ClassCastException on
     * first creation.
     */
    private MainActivity parentActivity;
    /**
     * Shared by most onClick branches, each of which overwrites it before starting an activity.
     * The exit branch declares a local intent of the same name instead.
     */
    private Intent intent;
    /**
     * Cached root view. It is non-null after the first onCreateView and reused on every later
     * call, so the rows keep their listeners and visibility.
     */
    private View layout;

    /**
     * All are bound in initView. Every row except ll_bg is registered in setOnListener; ll_bg only
     * receives a role-specific background.
     */
    private LinearLayout ll_notify, ll_birthday, ll_createHuodong, ll_appdownload1, ll_appdownload2, ll_leave,
            ll_comment, ll_tips, ll_setting, ll_userInfo, ll_bg, ll_qiehuanApp, ll_guanwang, ll_kefu, ll_about, ll_banbenjieshao, ll_tips2;
    /**
     * These three rows are toggled per role in initData, and ll_redpacket2 is also routed per role
     * in onClick.
     */
    private LinearLayout ll_redpacket, ll_redpacket2, ll_jiaoshifengcai;
    /**
     * Re-read from preferences, with an empty default, on each onCreateView. onClick uses the
     * latest value, but initData ran only with the value read on first creation.
     */
    private String role = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        role = SPUtil.getString(getActivity(), "role", "");
        // The first call builds everything in order. Views must be found before initData changes
        // their visibility and before setOnListener attaches this fragment as their listener.
        if (layout == null) {
            ctx = getActivity();
            parentActivity = (MainActivity) getActivity();
            // Inflated without a parent so the fragment container can attach it. The same view
            // object is returned on later calls.
            layout = ctx.getLayoutInflater().inflate(R.layout.fragment_helper, null);
            initView();
            initData();
            setOnListener();
        } else {
            // 缓存的 layout 需要显示的时候
            ViewGroup parent = (ViewGroup) layout.getParent();
            if (parent != null) {
                // 将 layout 从 parent 中 remove,不然会发生这个 layout 已经有 parent 的错误
                parent.removeView(layout);
            }
        }

        return layout;
    }

    /**
     * Must run after initView; any row field still null here throws NullPointerException.
     */
    private void setOnListener() {
        ll_userInfo.setOnClickListener(this);
        ll_notify.setOnClickListener(this);
        ll_birthday.setOnClickListener(this);
        ll_createHuodong.setOnClickListener(this);
        ll_appdownload1.setOnClickListener(this);
        ll_comment.setOnClickListener(this);
        ll_leave.setOnClickListener(this);
        ll_tips.setOnClickListener(this);
        ll_appdownload2.setOnClickListener(this);
        ll_setting.setOnClickListener(this);
        // The exit text view goes through the same onClick as the rows.
        tv_exit.setOnClickListener(this);
        ll_qiehuanApp.setOnClickListener(this);
        ll_guanwang.setOnClickListener(this);
        ll_kefu.setOnClickListener(this);
        ll_about.setOnClickListener(this);
        ll_banbenjieshao.setOnClickListener(this);
        ll_tips2.setOnClickListener(this);

        ll_redpacket.setOnClickListener(this);
        ll_redpacket2.setOnClickListener(this);
        ll_jiaoshifengcai.setOnClickListener(this);


    }

    private TextView tv_exit;

    /**
     * findViewById returns null for an id missing from fragment_helper, and casting null does not
     * fail. The error would only surface later, in setOnListener.
     */
    private void initView() {
        ll_userInfo = (LinearLayout) layout.findViewById(R.id.ll_userInfo);
        ll_notify = (LinearLayout) layout.findViewById(R.id.ll_notify);
        ll_birthday = (LinearLayout) layout.findViewById(R.id.ll_birthday);
        ll_createHuodong = (LinearLayout) layout.findViewById(R.id.ll_createHuodong);
        ll_appdownload1 = (LinearLayout) layout.findViewById(R.id.ll_appdownload1);
        ll_comment = (LinearLayout) layout.findViewById(R.id.ll_comment);
        ll_leave = (LinearLayout) layout.findViewById(R.id.ll_leave);
        ll_tips = (LinearLayout) layout.findViewById(R.id.ll_tips);
        ll_appdownload2 = (LinearLayout) layout.findViewById(R.id.ll_appdownload2);
        ll_setting = (LinearLayout) layout.findViewById(R.id.ll_setting);
        tv_exit = (TextView) layout.findViewById(R.id.tv_exit);
        ll_bg = (LinearLayout) layout.findViewById(R.id.ll_bg);
        ll_qiehuanApp = (LinearLayout) layout.findViewById(R.id.ll_qiehuanApp);
        ll_guanwang = (LinearLayout) layout.findViewById(R.id.ll_guanwang);
        ll_kefu = (LinearLayout) layout.findViewById(R.id.ll_kefu);
        ll_about = (LinearLayout) layout.findViewById(R.id.ll_about);
        ll_banbenjieshao = (LinearLayout) layout.findViewById(R.id.ll_banbenjieshao);
        ll_tips2 = (LinearLayout) layout.findViewById(R.id.ll_tips2);

        ll_redpacket = (LinearLayout) layout.findViewById(R.id.ll_redpacket);

        ll_redpacket2 = (LinearLayout) layout.findViewById(R.id.ll_redpacket2);
        ll_jiaoshifengcai = (LinearLayout) layout.findViewById(R.id.ll_jiaoshifengcai);

    }


    /**
     * Only roles "2" and "3" change anything. Any other stored role, including the empty default,
     * keeps the visibility and background defined in the layout.
     */
    private void initData() {
        if ("2".equals(role)) {
            // Role "2" keeps ll_redpacket2 visible, and onClick routes that row to
            // RedVerifyActivity for this role.
            ll_bg.setBackgroundResource(R.drawable.teacher1080x639);
            ll_notify.setVisibility(View.GONE);
            ll_comment.setVisibility(View.GONE);
            ll_leave.setVisibility(View.GONE);
            ll_birthday.setVisibility(View.VISIBLE);
            ll_createHuodong.setVisibility(View.GONE);
            ll_tips.setVisibility(View.VISIBLE);

            ll_jiaoshifengcai.setVisibility(View.VISIBLE);
            ll_redpacket2.setVisibility(View.VISIBLE);


        } else if ("3".equals(role)) {
            // Role "3" swaps each paired row: ll_appdownload1 and ll_tips give way to
            // ll_appdownload2 and ll_tips2, which onClick sends to the same activities.
            // ll_redpacket replaces ll_redpacket2.
            ll_bg.setBackgroundResource(R.drawable.xiaozhang640x379);
            Log.e("test", "juese" + role);
            ll_notify.setVisibility(View.GONE);
            ll_comment.setVisibility(View.GONE);
            ll_leave.setVisibility(View.GONE);
            ll_appdownload1.setVisibility(View.GONE);
            ll_tips.setVisibility(View.GONE);
            ll_appdownload2.setVisibility(View.VISIBLE);
            ll_tips2.setVisibility(View.VISIBLE);
            ll_redpacket.setVisibility(View.VISIBLE);
            ll_redpacket2.setVisibility(View.GONE);
            ll_jiaoshifengcai.setVisibility(View.GONE);

        }


    }


    @Override
    public void onClick(View v) {
        // Dispatches on the clicked view's id. Paired ids share a branch, and an id with no case
        // does nothing.
        switch (v.getId()) {
            case R.id.ll_userInfo:
                intent = new Intent(getActivity(), UserInfoActivity.class);
                startActivity(intent);
                break;
            case R.id.ll_notify:
                intent = new Intent(getActivity(), GonggaoActivity.class);
                startActivity(intent);
                break;
            case R.id.ll_leave:
                intent = new Intent(getActivity(), LeaveParentListActivity.class);
                startActivity(intent);
                break;
            case R.id.ll_birthday:
                intent = new Intent(getActivity(), BirthdayListActivity.class);
                startActivity(intent);
                break;
            case R.id.ll_createHuodong:
                intent = new Intent(getActivity(), ClassListActivity.class);
                // The list activity receives view_type "7" as a string extra, not an int.
                intent.putExtra("view_type", "7");
                startActivity(intent);
                break;
            case R.id.ll_appdownload1:
            case R.id.ll_appdownload2:
                intent = new Intent(getActivity(), AppdownloadActivity.class);
                startActivity(intent);
                break;


            // The single ll_redpacket row opens the record list regardless of role. Its
            // counterpart ll_redpacket2 is routed per role below.
            case R.id.ll_redpacket:
                intent = new Intent(getActivity(), RedPackageRecordActivity.class);
                startActivity(intent);

                break;

            case R.id.ll_tips:
            case R.id.ll_tips2:
                intent = new Intent(getActivity(), TipsActivity.class);
                startActivity(intent);
                break;
            case R.id.ll_comment:
                intent = new Intent(getActivity(), CommentActivity.class);
                startActivity(intent);
                break;

            case R.id.ll_jiaoshifengcai:
                intent = new Intent(getActivity(), TeacherShowActivity.class);
                startActivity(intent);
                break;

            case R.id.ll_redpacket2:
                // Role "1" opens MyRedListActivity and role "2" opens RedVerifyActivity. For any
                // other role the tap does nothing, and initData already hides this row for role
                // "3".
                if ("1".equals(role)) {
                    intent = new Intent(getActivity(), MyRedListActivity.class);
                    startActivity(intent);
                } else if ("2".equals(role)) {
                    intent = new Intent(getActivity(), RedVerifyActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.ll_setting:
                intent = new Intent(getActivity(), SettingActivity.class);
                startActivity(intent);
                break;

            case R.id.ll_qiehuanApp:
                intent = new Intent(getActivity(), ButtonActivity.class);
                startActivity(intent);
                // Finishing the host after starting ButtonActivity means Back from there does not
                // return to this screen.
                getActivity().finish();
                break;
            case R.id.ll_guanwang:
                intent = new Intent(getActivity(), GuanwangActivity.class);
                startActivity(intent);
                break;
            case R.id.ll_kefu:
                // No call is placed here; callPhone only opens a confirmation dialog.
                callPhone();
                break;
            case R.id.ll_about:
                intent = new Intent(getActivity(), AboutActivity.class);
                startActivity(intent);
                break;
            case R.id.ll_banbenjieshao:
                intent = new Intent(getActivity(), NewVersionActivity.class);
                startActivity(intent);
                break;

            // Logout clears keys in both preference helpers. The SPUtils set includes is_login_on,
            // which GrammarSecondFragment checks before opening lessons. The SPUtil set includes
            // role, which this fragment reads.
            case R.id.tv_exit:
                SPUtils.put(getActivity(), "is_login_on", false);
                SPUtils.put(getActivity(), "usertoken", "");
                SPUtils.put(getActivity(), "username", "");
                SPUtils.put(getActivity(), "Friendlistjson", "");
                SPUtils.put(getActivity(), "friendlistjson", "");
                // haveHomeWork is reset to the string "0" instead of being emptied like the other
                // keys.
                SPUtils.put(getActivity(), "haveHomeWork", "0");


                SPUtil.putString(getActivity(), "account", "");
                SPUtil.putString(getActivity(), "token1", "");
                SPUtil.putString(getActivity(), "token2", "");
                SPUtil.putString(getActivity(), "name", "");
                SPUtil.putString(getActivity(), "icon", "");
                SPUtil.putString(getActivity(), "role", "");
                SPUtil.putString(getActivity(), "disableGroup", "");

                // Starts StartActivity, signs out of RongIM, then finishes the host, in that
                // order.
                Intent intent = new Intent(getActivity(), StartActivity.class);
                startActivity(intent);
                RongIM.getInstance().logout();
                getActivity().finish();
                break;
        }
    }


    /**
     * Confirms before dialling: the call starts only from the positive button. The negative button
     * has no listener, so it just dismisses the dialog.
     */
    private void callPhone() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("联系客服");
        builder.setMessage("拨打客服电话：12345678900");
        builder.setPositiveButton("呼叫", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // ACTION_CALL places the call without showing the dialer and needs the CALL_PHONE
                // permission. Without it, startActivity throws SecurityException.
                Intent intent = new Intent(Intent.ACTION_CALL,
                        Uri.parse("tel:" + "12345678900"));
                startActivity(intent);

            }
        });
        builder.setNegativeButton("取消", null);

        builder.show();

    }


}
