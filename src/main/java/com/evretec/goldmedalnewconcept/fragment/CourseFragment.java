/*
 * Shows a grid of course entries taken from a CourseInfo passed in through the arguments:
 * newInstance stores the info under "data", and lazyInit reads it back, measures the screen width
 * and hands both to CourseGvAdapter.
 */
package com.evretec.goldmedalnewconcept.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.evretec.goldmedalnewconcept.R;
import com.evretec.goldmedalnewconcept.adapter.CourseGvAdapter;
import com.evretec.goldmedalnewconcept.adapter.LazyBaseFragment;
import com.evretec.goldmedalnewconcept.bean.CourseInfo;
import com.evretec.goldmedalnewconcept.view.MyGridView;

import java.util.List;

public class CourseFragment extends LazyBaseFragment{
	private List<CourseInfo.Data> datas;
	private CourseGvAdapter adapter;
	private MyGridView mgv;
	private int screenWidth;
	public static CourseFragment newInstance(CourseInfo info){
		Bundle bundle = new Bundle();
		bundle.putSerializable("data", info);
		CourseFragment courseFragment = new CourseFragment();
		courseFragment.setArguments(bundle);
		return courseFragment;
	}

	@Override
	protected int getLayoutId() {
		return R.layout.framgent_course;
	}

	private LinearLayout llLoading;
	@Override
	public void lazyInit(View view, Bundle savedInstanceState) {
		mgv = (MyGridView) view.findViewById(R.id.mgv);
		llLoading = (LinearLayout) view.findViewById(R.id.ll_loading);
		// Fragments created without newInstance have no "data" argument.
		CourseInfo info = (CourseInfo) getArguments().getSerializable("data");
		datas = info.getmDatas();
		WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
		// The adapter receives the display width in pixels, presumably to size its cells.
		screenWidth = wm.getDefaultDisplay().getWidth();
		initGv(datas);
	}

	private void initGv(List<CourseInfo.Data> datas) {
		// With a null or empty list no adapter is set and the loading layout stays visible.
		if(!(datas != null && datas.size() != 0)){
			return;
		}
		adapter = new CourseGvAdapter(getActivity(),datas,R.layout.item_mgv_course,screenWidth);
		llLoading.setVisibility(View.GONE);
		mgv.setAdapter(adapter);
	}


}
