/*
 * Shows one score's text and up to nine score pictures. onCreate reads the content, score and pic1
 * to pic9 extras from the launching Intent, and initpic keeps the non-empty picture strings in
 * order in imglist. initView must find the views and attach the header before setOnListener and
 * initData use them. initData fills the header with the score and content and sets
 * GongaoInfoAdapter, which gives one ListView row per imglist entry and loads it with Picasso. The
 * back icon finishes the activity.
 */
package com.evretec.goldmedalnewconcept.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.evretec.goldmedalnewconcept.R;
import com.evretec.goldmedalnewconcept.bean.ScoreDetailResponse;
import com.evretec.goldmedalnewconcept.utils.SPUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 成绩查询  详细信息界面
 * 
 */

public class ScoreQueryDetailActivity extends Activity implements View.OnClickListener{

	private ImageView iv_back;// 返回图片
	private ListView lv_gonggao;// 公告list

	private GongaoInfoAdapter mAdapter;// 适配器

	private String role; // 用户权限
	private String account; // 用户账号
	private String userid;// 用户id
	private String userclass; // 用户班级

	private String content; // 成绩信息
	private String score; // 成绩信息
	private String pic1; // 成绩图片
	private String pic2; // 成绩图片
	private String pic3; // 成绩图片
	private String pic4; // 成绩图片
	private String pic5; // 成绩图片
	private String pic6; // 成绩图片
	private String pic7; // 成绩图片
	private String pic8; // 成绩图片
	private String pic9; // 成绩图片

	private TextView tv_score;// 分数
	private TextView tv_content;// 成绩信息
	private TextView tv_time; // 时间
	private String name; // 用户名
	private String tagid;// 页面标识
	private Intent intent; // 意图
	private int position; // 当前的position

	private TextView title; // 标题

	private List<ScoreDetailResponse.ScoreDetail> scorelist;// 成绩数据
	private List<String> imglist;// 适配器图片数据

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_scoredetail);

		role = SPUtil.getString(this, "role", "");
		account = SPUtil.getString(this, "account", "");

		intent = getIntent();
		// Each getStringExtra returns null when the launcher put no such extra; initpic filters
		// those out.
		content = intent.getStringExtra("content");
		score = intent.getStringExtra("score");
		pic1 = intent.getStringExtra("pic1");
		pic2 = intent.getStringExtra("pic2");
		pic3 = intent.getStringExtra("pic3");
		pic4 = intent.getStringExtra("pic4");
		pic5 = intent.getStringExtra("pic5");
		pic6 = intent.getStringExtra("pic6");
		pic7 = intent.getStringExtra("pic7");
		pic8 = intent.getStringExtra("pic8");
		pic9 = intent.getStringExtra("pic9");

		// The list is created before initpic appends to it, and the adapter's row count is read
		// from it.
		imglist = new ArrayList<String>();

		initpic();
		initView();
		setOnListener();
		initData();
	}

	/**
	 * 成绩图片添加到list
	 */
	private void initpic() {
		// Null and empty values are skipped, so gaps close up while order is kept: with only pic2
		// and pic5 set, imglist is [pic2, pic5] and the list shows two picture rows.
		if (pic1 != null && !"".equals(pic1)) {
			imglist.add(pic1);
		}
		if (pic2 != null && !"".equals(pic2)) {
			imglist.add(pic2);
		}
		if (pic3 != null && !"".equals(pic3)) {
			imglist.add(pic3);
		}
		if (pic4 != null && !"".equals(pic4)) {
			imglist.add(pic4);
		}
		if (pic5 != null && !"".equals(pic5)) {
			imglist.add(pic5);
		}
		if (pic6 != null && !"".equals(pic6)) {
			imglist.add(pic6);
		}
		if (pic7 != null && !"".equals(pic7)) {
			imglist.add(pic7);
		}
		if (pic8 != null && !"".equals(pic8)) {
			imglist.add(pic8);
		}
		if (pic9 != null && !"".equals(pic9)) {
			imglist.add(pic9);
		}

	}

	/**
	 * 初始化view
	 */
	private void initView() {
		iv_back = (ImageView) findViewById(R.id.iv_back);

		lv_gonggao = (ListView) findViewById(R.id.lv_gonggao);

		title = (TextView) findViewById(R.id.title);
		// The title is only replaced when name is non-empty; otherwise the layout's own text
		// stays.
		if (name != null && !"".equals(name)) {
			title.setText(name + "的成绩");
		}

		// The header is inflated without a parent and added here, before initData calls
		// setAdapter, which is the order older ListView versions require.
		View headerView = LayoutInflater.from(getBaseContext()).inflate(
				R.layout.scoredetail_header, null);

		tv_score = (TextView) headerView.findViewById(R.id.tv_score);
		tv_content = (TextView) headerView.findViewById(R.id.tv_content);

		// The header occupies the ListView's first row, but ListView wraps the adapter, so getView
		// still receives position 0 for the first picture.
		lv_gonggao.addHeaderView(headerView);

	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		mAdapter = new GongaoInfoAdapter();
		// initData is called from onCreate on the main thread, so runOnUiThread runs this block
		// immediately rather than queueing it.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				tv_score.setText("测试分数：" + score);
				tv_content.setText(content);
				lv_gonggao.setAdapter(mAdapter);
			}
		});

	}

	/**
	 * 设置监听
	 */

	private void setOnListener() {
		iv_back.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;

		}
	}

	/**
	 * 成绩查询列表的适配器
	 * 
	 * 
	 */
	class GongaoInfoAdapter extends BaseAdapter {

		/**
		 * One holder field is shared by all rows; each getView call reassigns it to the row being
		 * bound.
		 */
		ViewHolder vh = null;

		@Override
		public int getCount() {

			// Between 0 and 9 rows; with no pictures only the header shows.
			return imglist.size();// 成绩图片的数据长度
		}

		@Override
		public Object getItem(int position) {

			// Rows are addressed by position into imglist, so no item object or id is supplied.
			return null;
		}

		@Override
		public long getItemId(int position) {

			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// New rows cache their ImageView in a ViewHolder tag, and recycled rows read it back
			// instead of calling findViewById.
			if (convertView == null) {
				convertView = View.inflate(parent.getContext(),
						R.layout.item_gonggaodetail, null);
				vh = new ViewHolder();

				vh.iv_img = (ImageView) convertView.findViewById(R.id.iv_img);

				convertView.setTag(vh);
			} else {
				vh = (ViewHolder) convertView.getTag();
			}
			// Picasso loads the string at the same index asynchronously, and a new request on a
			// recycled row replaces the image it held.
			Picasso.with(ScoreQueryDetailActivity.this).load(imglist.get(position)).into(vh.iv_img);
			

			return convertView;
		}

		class ViewHolder {
			private ImageView iv_img;

		}

	}

}
