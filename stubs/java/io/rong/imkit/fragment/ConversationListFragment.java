// Stand-in for the IM kit's conversation-list screen (io.rong.imkit.fragment.ConversationListFragment):
// a plain stand-in. The IM service is not rebuilt and no message ever arrives, so this support
// Fragment keeps the list address the app gives it and shows that there are no conversations.
package io.rong.imkit.fragment;

import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class ConversationListFragment extends Fragment {

	private Uri uri;

	public void setUri(Uri uri) {
		this.uri = uri;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		TextView empty = new TextView(inflater.getContext());
		empty.setGravity(Gravity.CENTER);
		empty.setTextColor(Color.parseColor("#999999"));
		empty.setText("暂无会话");
		return empty;
	}
}
