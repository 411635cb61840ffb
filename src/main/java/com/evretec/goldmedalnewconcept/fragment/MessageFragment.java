package com.evretec.goldmedalnewconcept.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evretec.goldmedalnewconcept.R;
import com.evretec.goldmedalnewconcept.utils.SPUtils;

import io.rong.imkit.fragment.ConversationListFragment;

/**
 * 消息页面：融云会话列表（私聊、群聊、讨论组、系统消息）
 */
public class MessageFragment extends BaseFragment {

	private static final String TAG = "\uff2dessageFragment";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_message, container, false);
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// TAG serves as both the stored current-fragment value and the name returned by
		// getFragmentName, so the two always match.
		SPUtils.put(getActivity(), "currentfragment", TAG);

		ConversationListFragment listFragment = new ConversationListFragment();
		// The list fragment reads these four type flags from the URI, so changing one of them
		// changes how that conversation type is listed.
		Uri uri = Uri.parse("rong://" + getActivity().getApplicationInfo().packageName).buildUpon()
				.appendPath("conversationlist")
				.appendQueryParameter("private", "false")
				.appendQueryParameter("group", "false")
				.appendQueryParameter("discussion", "false")
				.appendQueryParameter("system", "false")
				.build();
		listFragment.setUri(uri);
		// The child fragment manager ties the list to this fragment's lifecycle, and replace
		// avoids stacking a second list when the view is created again.
		getChildFragmentManager().beginTransaction()
				.replace(R.id.conversationlist, listFragment).commit();
	}

	@Override
	public String getFragmentName() {
		return TAG;
	}
}
