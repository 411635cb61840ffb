/*
 * Home page with three entry texts. onViewCreated records the page name in preferences and makes
 * this fragment the click listener of all three texts. onClick builds the matching
 * PreviewFragment, DetectionFragment or GrammarFragment and swaps it into center_layout, pushing
 * the change onto the back stack.
 */
package com.evretec.goldmedalnewconcept.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evretec.goldmedalnewconcept.R;
import com.evretec.goldmedalnewconcept.utils.SPUtils;

/**
 * 首页：预习、检测、微课三个入口，各自在 center_layout 中打开选级页面
 */
public class HomeFragment extends BaseFragment implements View.OnClickListener {

	private static final String TAG = "HomeFragment";

	private TextView tv_preview, tv_detection, tv_grammar;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_home, container, false);
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// This runs each time the view is created again, including on return from the back stack,
		// so the stored name is reset to this page whenever it reappears.
		SPUtils.put(getActivity(), "currentfragment", "HomeFragment");
		tv_preview = (TextView) view.findViewById(R.id.tv_preview);
		tv_detection = (TextView) view.findViewById(R.id.tv_detection);
		tv_grammar = (TextView) view.findViewById(R.id.tv_grammar);
		tv_preview.setOnClickListener(this);
		tv_detection.setOnClickListener(this);
		tv_grammar.setOnClickListener(this);
	}

	@Override
	public String getFragmentName() {
		return TAG;
	}

	@Override
	public void onClick(View v) {
		Fragment f;
		switch (v.getId()) {
		case R.id.tv_preview:
			f = new PreviewFragment();
			break;
		case R.id.tv_detection:
			f = new DetectionFragment();
			break;
		case R.id.tv_grammar:
			f = new GrammarFragment();
			break;
		// Any other view id leaves the page unchanged.
		default:
			return;
		}
		// getFragmentManager is the manager that holds this fragment, so the new page replaces
		// whatever currently fills center_layout.
		FragmentTransaction ft = getFragmentManager().beginTransaction();
		ft.replace(R.id.center_layout, f);
		// The back-stack entry lets the back key restore the earlier content of center_layout.
		ft.addToBackStack(null);
		ft.commit();
	}
}
