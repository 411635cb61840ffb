/*
 * Page shown in place of the conversation page when not signed in. It inflates a fixed layout and
 * records its own name as the current fragment in shared preferences. A tap on the login text
 * opens LoginActivity.
 */
package com.evretec.goldmedalnewconcept.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evretec.goldmedalnewconcept.R;
import com.evretec.goldmedalnewconcept.activity.LoginActivity;
import com.evretec.goldmedalnewconcept.utils.SPUtils;

/**
 * 未登录时的伙伴页面：提示需要登录，点击去登录
 */
public class ClassConversationNotloginFragment extends BaseFragment {

	private static final String TAG = "ClassConversationNotloginFragment";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_classconversation_notlogin, container, false);
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// The stored value is the same text as TAG, which getFragmentName returns.
		SPUtils.put(getActivity(), "currentfragment", "ClassConversationNotloginFragment");
		TextView tv_login = (TextView) view.findViewById(R.id.tv_login);
		tv_login.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// LoginActivity opens on top of this page; nothing here removes or refreshes this
				// fragment after login.
				Intent intent = new Intent(getActivity(), LoginActivity.class);
				startActivity(intent);
			}
		});
	}

	@Override
	public String getFragmentName() {
		return TAG;
	}
}
