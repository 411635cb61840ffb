/*
 * Builds a screen of management entries whose visible rows depend on the role value stored under
 * "role", and turns each entry tap into an activity launch. onCreateView reads the role, inflates
 * the layout, binds views in initView, registers this fragment as the click listener in initData,
 * then shows or hides row groups. initData dereferences the fields initView sets, so that order
 * must hold. onClick switches on the tapped view's id; several entries open the same activity and
 * differ only by an extra such as view_type or teachershowtype.
 */
package com.evretec.goldmedalnewconcept.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evretec.goldmedalnewconcept.R;
import com.evretec.goldmedalnewconcept.activity.ClassListActivity;
import com.evretec.goldmedalnewconcept.activity.ClassQueryActivity;
import com.evretec.goldmedalnewconcept.activity.HomeworkListActivity;
import com.evretec.goldmedalnewconcept.activity.LeaveApprovalActivity;
import com.evretec.goldmedalnewconcept.activity.ParentsEvaluationActivity;
import com.evretec.goldmedalnewconcept.activity.PrepareLessonsActivity;
import com.evretec.goldmedalnewconcept.activity.ScoreQueryActivity;
import com.evretec.goldmedalnewconcept.activity.StudentFileActivity;
import com.evretec.goldmedalnewconcept.activity.TeacherFansiListActivity;
import com.evretec.goldmedalnewconcept.activity.TeacherShowActivity;
import com.evretec.goldmedalnewconcept.activity.ZhiboListActivity;
import com.evretec.goldmedalnewconcept.utils.SPUtil;

/**
 * 根据角色（家长、老师、校长）显示不同的管理入口
 */
public class NewManageFragment extends Fragment implements View.OnClickListener{
	/**
	 * Read once per onCreateView; defaults to "" when nothing is stored, which falls into the
	 * final else branch.
	 */
	private String role;
	private TextView beike,//备课相关
	buzhizuoye,//布置作业
	danganguanli,//档案管理
	jiaoshipingjia,//教师评价
	kaoqinguanli,//考勤管理
	kechenjindu,//课程进度
	qingjiashenpi,//请假审批
	zhibo,//直播
	jiazhang_zhibo,//直播
	xiaozhang_zhibo,//直播
	xiaozhang_pingjia,//校长评价
	jiaoshiguanli,//本校教师
	jiaoxueguanli,//教学管理
	jinrizuoye,//作业列表
	keshichaxun,//课时查询
	xuexiaoguanli,//教学目标
	jiaoxuefansi,//教学风采列表
	jiaoshifengcai,//教师风采列表
	chengjiguanli,//成绩管理到 班级列表页
	jiazhang_teachershow,//老师风采
	jiazhang_chengjichaxun;//成绩查询
	/**
	 * Row groups toggled by role; any row not changed below keeps the visibility set in the
	 * layout.
	 */
	private LinearLayout ll_jiaoshi1,ll_jiaoshi2,ll_jiaoshi3,ll_jiazhang,ll_jiazhang2,ll_xiaozhang2,ll_xiaozhang;
	/**
	 * Reused by every click; each case builds a fresh Intent before starting it.
	 */
	private Intent intent;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		role=SPUtil.getString(getActivity(), "role", "");
		View view = inflater.inflate(R.layout.fragment_new_manage, null);
		initView(view);
		initData();
		// Role "1" hides the three ll_jiaoshi rows and shows both ll_jiazhang rows.
		if("1".equals(role)){
			ll_jiaoshi1.setVisibility(View.GONE);
			ll_jiaoshi2.setVisibility(View.GONE);
			ll_jiaoshi3.setVisibility(View.GONE);
			ll_jiazhang.setVisibility(View.VISIBLE);
			ll_jiazhang2.setVisibility(View.VISIBLE);
		}else if("3".equals(role)){
			ll_jiaoshi1.setVisibility(View.GONE);
			ll_jiaoshi2.setVisibility(View.GONE);
			ll_jiaoshi3.setVisibility(View.GONE);
			ll_xiaozhang.setVisibility(View.VISIBLE);
			ll_xiaozhang2.setVisibility(View.VISIBLE);
		}else if("2".equals(role)){
			
		}else{
			// Any other value, including the empty default, only hides the ll_jiaoshi rows and
			// leaves the other groups as the layout sets them.
			ll_jiaoshi1.setVisibility(View.GONE);
			ll_jiaoshi2.setVisibility(View.GONE);
			ll_jiaoshi3.setVisibility(View.GONE);
		}
		return view;
	}
	/**
	 * Must run before initData and before the role checks, which all dereference these fields.
	 */
	private void initView(View view) {
		ll_jiaoshi1=(LinearLayout) view.findViewById(R.id.ll_jiaoshi1);
		ll_jiaoshi2=(LinearLayout) view.findViewById(R.id.ll_jiaoshi2);
		ll_jiaoshi3=(LinearLayout) view.findViewById(R.id.ll_jiaoshi3);
		ll_jiazhang=(LinearLayout) view.findViewById(R.id.ll_jiazhang);
		ll_jiazhang2=(LinearLayout) view.findViewById(R.id.ll_jiazhang2);
		ll_xiaozhang2=(LinearLayout) view.findViewById(R.id.ll_xiaozhang2);
		ll_xiaozhang=(LinearLayout) view.findViewById(R.id.ll_xiaozhang);
		beike=(TextView) view.findViewById(R.id.beike);
		buzhizuoye=(TextView) view.findViewById(R.id.buzhizuoye);
		danganguanli=(TextView) view.findViewById(R.id.danganguanli);
		jiaoshipingjia=(TextView) view.findViewById(R.id.jiaoshipingjia);
		kaoqinguanli=(TextView) view.findViewById(R.id.kaoqinguanli);
		kechenjindu=(TextView) view.findViewById(R.id.kechenjindu);
		qingjiashenpi=(TextView) view.findViewById(R.id.qingjiashenpi);
		zhibo=(TextView) view.findViewById(R.id.zhibo);
		jiazhang_zhibo=(TextView) view.findViewById(R.id.jiazhang_zhibo);
		xiaozhang_zhibo=(TextView) view.findViewById(R.id.xiaozhang_zhibo);
		xiaozhang_pingjia=(TextView) view.findViewById(R.id.xiaozhang_pingjia);
		jiaoshiguanli=(TextView) view.findViewById(R.id.jiaoshiguanli);
		jiaoxueguanli=(TextView) view.findViewById(R.id.jiaoxueguanli);
		jinrizuoye=(TextView) view.findViewById(R.id.jinrizuoye);
		keshichaxun=(TextView) view.findViewById(R.id.keshichaxun);
		xuexiaoguanli=(TextView) view.findViewById(R.id.xuexiaoguanli);
		jiaoxuefansi=(TextView) view.findViewById(R.id.jiaoxuefansi);
		jiaoshifengcai=(TextView) view.findViewById(R.id.jiaoshifengcai);
		chengjiguanli=(TextView) view.findViewById(R.id.chengjiguanli);
		jiazhang_teachershow=(TextView) view.findViewById(R.id.jiazhang_teachershow);
		jiazhang_chengjichaxun=(TextView) view.findViewById(R.id.jiazhang_chengjichaxun);
	}
	/**
	 * Registers this fragment for every entry, so each tap goes to onClick; views not listed here
	 * never reach it.
	 */
	private void initData() {
		beike.setOnClickListener(this);
		buzhizuoye.setOnClickListener(this);
		danganguanli.setOnClickListener(this);
		kaoqinguanli.setOnClickListener(this);
		kechenjindu.setOnClickListener(this);
		qingjiashenpi.setOnClickListener(this);
		jiaoshipingjia.setOnClickListener(this);
		zhibo.setOnClickListener(this);
		jiazhang_zhibo.setOnClickListener(this);
		xiaozhang_zhibo.setOnClickListener(this);
		jiaoshiguanli.setOnClickListener(this);
		jiaoxueguanli.setOnClickListener(this);
		jinrizuoye.setOnClickListener(this);
		keshichaxun.setOnClickListener(this);
		xuexiaoguanli.setOnClickListener(this);
		jiaoxuefansi.setOnClickListener(this);
		jiaoshifengcai.setOnClickListener(this);
		chengjiguanli.setOnClickListener(this);
		jiazhang_teachershow.setOnClickListener(this);
		jiazhang_chengjichaxun.setOnClickListener(this);
		xiaozhang_pingjia.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		// Only ids registered in initData can arrive; the default branch ignores anything else.
		switch (v.getId()) {
		case R.id.xuexiaoguanli://学校管理-->教学目标
			intent=new Intent(getActivity(), PrepareLessonsActivity.class);
			intent.putExtra("title", "教学目标");
			startActivity(intent);
			break;
		case R.id.keshichaxun://课时查询-->课程表
			intent=new Intent(getActivity(),ClassQueryActivity.class);
			startActivity(intent);
			break;
		case R.id.jinrizuoye://作业信息
			intent=new Intent(getActivity(), HomeworkListActivity.class);
			startActivity(intent);
			break;
		// TeacherFansiListActivity is opened by four entries: teachershowtype "3" here, none for
		// jiaoxuefansi, "1" for jiaoshifengcai and "2" for xiaozhang_pingjia.
		case R.id.jiaoshiguanli://教师管理-->老师风采列表
			intent=new Intent(getActivity(),TeacherFansiListActivity.class);
			intent.putExtra("teachershowtype", "3");
			startActivity(intent);
			break;
		case R.id.jiaoxuefansi://教学风采列表
			intent=new Intent(getActivity(), TeacherFansiListActivity.class);
			startActivity(intent);
			break;
		case R.id.jiaoshifengcai://教师风采
			intent=new Intent(getActivity(), TeacherFansiListActivity.class);
			intent.putExtra("teachershowtype", "1");
			startActivity(intent);
			break;
		// ClassListActivity is opened by five entries told apart by view_type: beike "6",
		// kechenjindu "3", buzhizuoye "1", chengjiguanli "8", kaoqinguanli "4".
		case R.id.beike://学校管理-->备课情况
			intent=new Intent(getActivity(), ClassListActivity.class);
			intent.putExtra("view_type", "6");
			startActivity(intent);
			break;
		case R.id.kechenjindu://学校管理-->学程情况
			intent=new Intent(getActivity(), ClassListActivity.class);
			intent.putExtra("view_type", "3");
			startActivity(intent);
			break;
		case R.id.buzhizuoye://学校管理-->作业布置
			intent=new Intent(getActivity(), ClassListActivity.class);
			intent.putExtra("view_type", "1");
			startActivity(intent);
			break;
		case R.id.chengjiguanli://成绩管理
			intent=new Intent(getActivity(), ClassListActivity.class);
			intent.putExtra("view_type", "8");
			startActivity(intent);
			break;
		case R.id.danganguanli://学生管理-->学生档案
			intent=new Intent(getActivity(), StudentFileActivity.class);
			startActivity(intent);
			break;
		case R.id.jiazhang_chengjichaxun://查询成绩
			intent=new Intent(getActivity(), ScoreQueryActivity.class);
			startActivity(intent);
			break;
		case R.id.kaoqinguanli://学生管理-->考勤管理
			intent=new Intent(getActivity(), ClassListActivity.class);
			intent.putExtra("view_type", "4");
			startActivity(intent);
			break;
		case R.id.jiazhang_teachershow://老师风采
			//跳转到老师风采页面
			intent=new Intent(getActivity(), TeacherShowActivity.class);
			startActivity(intent);
			break;
		// The three live entries, one per role's row group, fall through to the same launch of
		// ZhiboListActivity.
		case R.id.zhibo://直播列表
		case R.id.jiazhang_zhibo:
		case R.id.xiaozhang_zhibo:
			intent=new Intent(getActivity(), ZhiboListActivity.class);
			startActivity(intent);
			break;
		case R.id.xiaozhang_pingjia:
			 intent=new Intent(getActivity(), TeacherFansiListActivity.class);
			 intent.putExtra("teachershowtype", "2");
			 startActivity(intent);
			break;
		case R.id.qingjiashenpi://学生管理-->请假审批
			intent=new Intent(getActivity(), LeaveApprovalActivity.class);
			startActivity(intent);
			break;
		case R.id.jiaoshipingjia://教师评价
			intent=new Intent(getActivity(), ParentsEvaluationActivity.class);
			// TEACHER_MOBILE carries the value stored under "account", or "" when nothing is
			// stored.
			intent.putExtra("TEACHER_MOBILE", SPUtil.getString(getActivity(), "account", ""));
			startActivity(intent);
			break;
		default:
			break;
		}
	}

}
