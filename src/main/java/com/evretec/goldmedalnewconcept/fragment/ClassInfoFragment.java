/*
 * Lists a user's classes with summary figures, loaded lazily from a form POST. lazyInit reads
 * user_id, sets up the row-expansion state and starts the request. The OkHttp callback runs off
 * the main thread. It parses the reply with Gson into up to ten class slots and collects the
 * non-null ones into classlist, highest slot first. Only then does it post to the UI thread to
 * hide the loading view and attach the adapter. Each row can be expanded or collapsed, tracked by
 * the positions kept in plist. Its details link opens PayDetailActivity for that class.
 */
package com.evretec.goldmedalnewconcept.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.squareup.okhttp.Call;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.squareup.picasso.Picasso;
import com.evretec.goldmedalnewconcept.R;
import com.evretec.goldmedalnewconcept.activity.PayDetailActivity;
import com.evretec.goldmedalnewconcept.adapter.LazyBaseFragment;
import com.evretec.goldmedalnewconcept.bean.ClassManageinfoResponse;
import com.evretec.goldmedalnewconcept.bean.ClassManageinfoResponse.ClassManageinfo;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ClassInfoFragment extends LazyBaseFragment{

	private LinearLayout llLoading;
	private ListView lv_classlist;
	private String user_id;
	private ClassInfoAdapter mAdapter;
	/**
	 * Filled on the network thread before the adapter exists; the adapter reads it by position
	 * afterwards.
	 */
	private List<ClassManageinfo> classlist;
	/**
	 * Holds the list positions whose detail area is expanded; each position appears at most once,
	 * because the toggle adds one only when it is absent.
	 */
	private List<Integer> plist;
	/**
	 * Indexed by a class's icon string minus one, so icon values "1" to "10" map to class1 to
	 * class10.
	 */
	int[] classIcons = { R.drawable.class1,  R.drawable.class2,
			R.drawable.class3, R.drawable.class4, R.drawable.class5,
			R.drawable.class6, R.drawable.class7, R.drawable.class8,
			R.drawable.class9, R.drawable.class10};
	@Override
	protected int getLayoutId() {
		return R.layout.fragment_classinfo;
	}

	@Override
	public void lazyInit(View view, Bundle savedInstanceState) {
		// The arguments must carry a "user_id" entry; it is read as a Serializable and cast to
		// String.
		user_id = (String) getArguments().getSerializable("user_id");
		llLoading=(LinearLayout) view.findViewById(R.id.ll_loading);
		lv_classlist=(ListView) view.findViewById(R.id.lv_classlist);
		classlist=new ArrayList<ClassManageinfo>();
		plist=new ArrayList<Integer>();
		// Position 0 starts in the list, so the first class row opens already expanded.
		plist.add(0);
		initData();
	}
	
	private void initData()
	{
		// 创建okHttpClient对象
		OkHttpClient mOkHttpClient = new OkHttpClient();
		FormEncodingBuilder builder = new FormEncodingBuilder();
		// The form sends type 29, the user id as c, and role 2 in the POST body.
		builder.add("type", "29");
		builder.add("c", user_id);
		builder.add("role", "2");
		Request request = new Request.Builder()
				.url("http://m.service.example/ycsj_count/MessageCenter").post(builder.build()).build();

		// new call
		Call call = mOkHttpClient.newCall(request);
		// 请求加入调度
		call.enqueue(new Callback() {
			@Override
			public void onFailure(Request arg0, IOException arg1) {
				// getActivity() returns null once the fragment is detached; the try keeps a late
				// failure from crashing the callback, as in onResponse.
				try {
					getActivity().runOnUiThread(new Runnable() {
						@Override
						public void run() {
							llLoading.setVisibility(View.GONE);
							Toast.makeText(getActivity(), "网络无响应，请检查网络连接", Toast.LENGTH_SHORT).show();
						}
					});
				} catch (Exception e1) {
					Log.e("test", "错误");
				}
			}

			@Override
			public void onResponse(final Response response) throws IOException {
				// The body is read before the status check, so it is consumed even when the reply
				// is an error.
				final String Json = response.body().string();
				if (!response.isSuccessful()) {
					// A non-success status reuses the failure path with a null exception, which
					// hides the loading view and shows the network toast.
					onFailure(response.request(), null);
					return;
				}
				Gson gson=new Gson();
				// If Gson yields null, for example on an empty body, nothing further runs: the
				// loading view stays shown and no adapter is set.
				ClassManageinfoResponse bean = gson.fromJson(Json, ClassManageinfoResponse.class);
				Log.e("test", Json);
				if (bean != null) {
					// classcount becomes the highest slot number that is non-null. For example,
					// with slots 1, 2 and 4 present it is 4, so the switch adds class4, class3
					// (null), class2 and class1. Removing the nulls then leaves [class4, class2,
					// class1].
					int classcount=0;
					if(bean.class1!=null)
					{
						classcount=1;
					}
					if(bean.class2!=null)
					{
						classcount=2;
					}
					if(bean.class3!=null)
					{
						classcount=3;
					}
					if(bean.class4!=null)
					{
						classcount=4;
					}
					if(bean.class5!=null)
					{
						classcount=5;
					}
					if(bean.class6!=null)
					{
						classcount=6;
					}
					if(bean.class7!=null)
					{
						classcount=7;
					}
					if(bean.class8!=null)
					{
						classcount=8;
					}
					if(bean.class9!=null)
					{
						classcount=9;
					}
					if(bean.class10!=null)
					{
						classcount=10;
					}
					
					// 从最后一个班级开始依次向下添加（贯穿执行）
					switch (classcount) {
					case 10:
						classlist.add(bean.class10);
					case 9:
						classlist.add(bean.class9);
					case 8:
						classlist.add(bean.class8);
					case 7:
						classlist.add(bean.class7);
					case 6:
						classlist.add(bean.class6);
					case 5:
						classlist.add(bean.class5);
					case 4:
						classlist.add(bean.class4);
					case 3:
						classlist.add(bean.class3);
					case 2:
						classlist.add(bean.class2);
					case 1:
						classlist.add(bean.class1);
						break;

					default:
						break;
					}	
					// A class the reply leaves out below the highest one is not listed.
					classlist.removeAll(Collections.singleton(null));
				try {
					// runOnUiThread is needed because this callback runs on OkHttp's worker
					// thread, and views may only be touched on the main thread.
					getActivity().runOnUiThread(new Runnable() {
						@Override
						public void run() {
							llLoading.setVisibility(View.GONE);
							Log.e("test", "classlist"+classlist.size());
							mAdapter = new ClassInfoAdapter(
									getActivity());
							lv_classlist.setAdapter(mAdapter);
						}
					});
				} catch (Exception e1) {
					Log.e("test", "错误");
				}
				}
			}
		});
	}
	
	/**
	 * Rows map one-to-one onto classlist; expansion state is read from and written to the
	 * fragment's plist.
	 */
	class ClassInfoAdapter extends BaseAdapter
	{
		private LayoutInflater mInflater = null;

		private ClassInfoAdapter(Context context) {
			mInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return classlist.size();
		}

		@Override
		public Object getItem(int position) {
			// This returns the position itself, not the ClassManageinfo at that position.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			final ViewHolder holder ;
			// Views are looked up once per inflated row and cached in a ViewHolder tag; recycled
			// rows reuse them.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.item_lv_classinfo, null);
				holder.iv_img = (ImageView) convertView.findViewById(R.id.iv_img);
				holder.iv_pull = (ImageView) convertView.findViewById(R.id.iv_pull);
				holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
				holder.tv_jiaofeibili = (TextView) convertView.findViewById(R.id.tv_jiaofeibili);
				holder.tv_chuqinlv = (TextView)convertView.findViewById(R.id.tv_chuqinlv);
				holder.tv_beikeshu = (TextView) convertView.findViewById(R.id.tv_beikeshu);
				holder.tv_score = (TextView) convertView.findViewById(R.id.tv_score);
				holder.tv_detail = (TextView) convertView.findViewById(R.id.tv_detail);
				holder.rl_dowmview = (RelativeLayout) convertView.findViewById(R.id.rl_dowmview);
				holder.rl_pull = (RelativeLayout) convertView.findViewById(R.id.rl_pull);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// A recycled row may still show another row's expanded state, so every row is reset to
			// collapsed first and reopened only if plist holds its position.
			holder.rl_dowmview.setVisibility(View.GONE);
			holder.iv_pull.setImageResource(R.drawable.down_pull);
			for(int i=0; i<plist.size();i++)
			{
				if(position==plist.get(i))
				{
					holder.rl_dowmview.setVisibility(View.VISIBLE);
					holder.iv_pull.setImageResource(R.drawable.up_pull);
				}
			}
			
			// icon must parse as an integer from 1 to 10; any other value throws before Picasso
			// loads anything. The header drawable is used only when loading the chosen resource
			// fails.
			Picasso.with(getActivity())
			.load(classIcons[Integer
					.parseInt(classlist.get(position).icon) - 1])
			.error(R.drawable.header).into(holder.iv_img);
			holder.tv_name.setText(classlist.get(position).name);
			// The total is paid plus unpaid; payyes "12" and payno "3" show "缴费比例：12/15". Both
			// fields must be integer strings.
			int zonge=Integer.parseInt(classlist.get(position).payyes)+Integer.parseInt(classlist.get(position).payno);
			holder.tv_jiaofeibili.setText("缴费比例："+classlist.get(position).payyes+"/"+zonge);
			holder.tv_chuqinlv.setText("学生出勤率："+classlist.get(position).averageAttendance);
			holder.tv_beikeshu.setText("备课数："+classlist.get(position).averageSelef);
			holder.tv_score.setText("平均成绩："+classlist.get(position).averageExam);
			
			holder.rl_pull.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// Toggles this row's expansion: if plist holds its position, the row collapses
					// and the entry is removed. Otherwise the row expands and the position is
					// added.
					boolean pull=false;
					for(int i=0; i<plist.size();i++)
					{
						if(position==plist.get(i))
						{
							holder.rl_dowmview.setVisibility(View.GONE);
							holder.iv_pull.setImageResource(R.drawable.down_pull);
							// i is an int, so List.remove(int) deletes the entry at index i rather
							// than the value i.
							plist.remove(i);
							pull=true;
						}
					}
					if(pull!=true)
					{
						holder.rl_dowmview.setVisibility(View.VISIBLE);
						holder.iv_pull.setImageResource(R.drawable.up_pull);
						plist.add(position);
					}
				}
			});
			
			holder.tv_detail.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent(getActivity(), PayDetailActivity.class);
					// The class number is turned into a string extra; the user id is passed along
					// unchanged.
					intent.putExtra("classnum", classlist.get(position).num+"");
					intent.putExtra("user_id", user_id);
					getActivity().startActivity(intent);
				}
			});
			
			return convertView;
		}
	}
	
	/**
	 * Caches one row's child views so getView can skip findViewById on recycled rows.
	 */
	class ViewHolder {
		public ImageView iv_img,iv_pull;
		public TextView tv_name,tv_jiaofeibili,tv_chuqinlv,tv_beikeshu,tv_score,tv_detail;
		public RelativeLayout rl_dowmview,rl_pull;
	}
}
