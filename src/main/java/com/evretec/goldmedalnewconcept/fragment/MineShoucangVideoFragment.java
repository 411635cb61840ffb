/*
 * Lists the user's favourite videos fetched from a server and opens a lesson screen when one is
 * tapped. onCreateView sends an asynchronous OkHttp GET carrying the stored account and token,
 * parses the JSON with Gson into GetCollectResq, and on the main thread fills rightNums before
 * attaching the adapter. rightNums is the one list shared by the adapter and the click listener,
 * so a row position indexes both. Tapping a row passes that entry's VEDIO_ID and LESSON_NAME to
 * ClassThirdActivity.
 */
package com.evretec.goldmedalnewconcept.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.squareup.okhttp.Call;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.squareup.picasso.Picasso;
import com.evretec.goldmedalnewconcept.R;
import com.evretec.goldmedalnewconcept.activity.ClassThirdActivity;
import com.evretec.goldmedalnewconcept.bean.GetCollectResq;
import com.evretec.goldmedalnewconcept.bean.UserVedioListInfo;
import com.evretec.goldmedalnewconcept.utils.SPUtils;

import java.io.IOException;
import java.util.ArrayList;

public class MineShoucangVideoFragment extends Fragment {

	View rootView;

	public MineShoucangVideoFragment() {

	}

	private ListView lv_favor;

	/**
	 * Same list object is handed to the adapter, so changes here are what the ListView shows.
	 */
	private ArrayList<UserVedioListInfo> rightNums = new ArrayList<UserVedioListInfo>();

	MyAdapter adapter = new MyAdapter();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_sc_right, null);
		lv_favor = (ListView) rootView.findViewById(R.id.lv_favor);
		getActivity().findViewById(R.id.sv).setVisibility(View.VISIBLE);

		// Created on the main thread inside onCreateView, so runnables posted from the OkHttp
		// worker thread run back on the UI thread.
		final Handler handler = new Handler();
		// 拿到OkHttpClient对象
		OkHttpClient mOkHttpClient = new OkHttpClient();
		// 构造Request对象,采用建造者模式
		Request request = new Request.Builder()
				.url("https://m.lessonhost.example:8080/User_Manage/UserFavor/GetUserVedioList.aspx?account="
						+ Uri.encode(SPUtils.getString(getActivity(), "username"))
						+ "&usertoken="
						+ Uri.encode(SPUtils.getString(getActivity(), "usertoken")))
				.build();
		// 一些配置完成后,调用HttpClient的newCall方法,并用新建的newCall()对象准备来执行请求.这里执行的是异步加载方法enqueue()
		Call call = mOkHttpClient.newCall(request);

		// enqueue returns at once; onFailure does nothing, so a failed request leaves the list
		// empty.
		call.enqueue(new Callback() {
			// 请求失败时调用

			@Override
			public void onFailure(Request arg0, IOException arg1) {
			}

			@Override
			public void onResponse(Response response) throws IOException {
				/**
				 * 此时的代码执行在子线程
				 */
				final String json = response.body().string();
				// The body is read in full first; any non-success status returns without touching
				// the list or the UI.
				if (!response.isSuccessful()) {
					return;
				}
				Gson gson = new Gson();
				final GetCollectResq getCollectResq = gson.fromJson(json,
						GetCollectResq.class);

				/**
				 * 若要进行UI操作,则需要回到主线程进行操作; the list behind the adapter is filled there too
				 */

				handler.postDelayed(new Runnable() {

					@Override
					public void run() {
						// Entries with an empty WEB_URL are skipped. After each entry the nested
						// loops remove index i whenever a later entry has the same VEDIO_ID: for
						// ids A, B, A the pass at i=0, j=2 removes the first A, leaving B, A.
						for (UserVedioListInfo userVedioListInfo : getCollectResq.VIDEO_LIST) {
							if (!"".equals(userVedioListInfo.WEB_URL)) {

								rightNums.add(userVedioListInfo);
							}
							for (int i = 0; i < rightNums.size() - 1; i++) {
								for (int j = rightNums.size() - 1; j > i; j--) {
									if (rightNums.get(j).VEDIO_ID
											.equals(rightNums.get(i).VEDIO_ID)) {
										rightNums.remove(i);
									}
								}
							}
						}

						// The adapter is attached only here, after setInfos, so getCount never
						// runs with adapterNums unset.
						adapter.setInfos(rightNums);
						lv_favor.setAdapter(adapter);

					}
				}, 100);

			}
		});
		// position indexes rightNums directly, since getItem returns null and the adapter shares
		// that list.
		lv_favor.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(getActivity(),
						ClassThirdActivity.class);
				intent.putExtra("lESSON_ID",
						rightNums.get(position).VEDIO_ID);
				intent.putExtra("LESSON_NAME", rightNums.get(position).LESSON_NAME);
				startActivity(intent);
			}
		});
		// Runs synchronously, before any response arrives, so entries left in the field from an
		// earlier view are dropped and the callback fills an empty list.
		rightNums.removeAll(rightNums);
		return rootView;
	}

	/**
	 * Backs the ListView with the list passed to setInfos; getItem and getItemId are unused
	 * placeholders, and callers read rows from the list itself.
	 */
	class MyAdapter extends BaseAdapter {
		ArrayList<UserVedioListInfo> adapterNums;

		public void setInfos(ArrayList<UserVedioListInfo> allNums) {
			this.adapterNums = allNums;
			notifyDataSetChanged();

		}

		@Override
		public int getCount() {
			return adapterNums.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHodler viewHodler = null;
			// A new row view is inflated only when none is recycled; its holder is stored as the
			// tag so recycled rows skip the findViewById lookups.
			if (convertView == null) {
				convertView = View.inflate(getActivity(),
						R.layout.items_video_shoucang, null);
				viewHodler = new ViewHodler();
				viewHodler.tv_sc_grade = (TextView) convertView
						.findViewById(R.id.tv_sc_grade);
				viewHodler.tv_sc_lesson = (TextView) convertView
						.findViewById(R.id.tv_sc_lesson);
				viewHodler.tv_sc_time = (TextView) convertView
						.findViewById(R.id.tv_sc_time);
				viewHodler.iv_video_sc = (ImageView) convertView
						.findViewById(R.id.iv_video_sc);
				convertView.setTag(viewHodler);
			} else {
				viewHodler = (ViewHodler) convertView.getTag();
			}
			viewHodler.tv_sc_grade.setText(adapterNums.get(position).GRADE_NAME);
			viewHodler.tv_sc_lesson.setText(adapterNums.get(position).LESSON_NAME);
			viewHodler.tv_sc_time.setText(adapterNums.get(position).DATETIME);
			
			// fit() scales the image to the ImageView's measured bounds; loading into a recycled
			// view replaces any earlier request for that view.
			Picasso.with(getActivity())
			.load(adapterNums.get(position).PIC_URL).fit()
			.into(viewHodler.iv_video_sc);
			
			return convertView;
		}

		class ViewHodler {
			public TextView tv_sc_grade;
			public TextView tv_sc_lesson;
			public TextView tv_sc_time;
			public ImageView iv_video_sc;
		}
	}

}
