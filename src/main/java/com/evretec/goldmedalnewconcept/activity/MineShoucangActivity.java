/*
 * Shows the user's saved items in two tabs, swapping a video fragment and a test fragment in one
 * container as the SegmentView selection changes. The video fragment is placed first in init, and
 * each selection replaces whatever the container holds. svselect records which tab was last picked
 * so onResume can tell the SegmentView to show its matching state.
 */
package com.evretec.goldmedalnewconcept.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.TextView;

import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.evretec.goldmedalnewconcept.R;
import com.evretec.goldmedalnewconcept.bean.UserVedioListInfo;
import com.evretec.goldmedalnewconcept.fragment.MineShoucangTestFragment;
import com.evretec.goldmedalnewconcept.fragment.MineShoucangVideoFragment;
import com.evretec.goldmedalnewconcept.ui.SegmentView;

import java.util.ArrayList;

@SuppressLint("NewApi")
public class MineShoucangActivity extends BaseActivity{

	private ListView lv_favor;
	private TextView tv_main_back;
	private SegmentView sv;

	private ArrayList<UserVedioListInfo> leftNums = new ArrayList<UserVedioListInfo>();
	private ArrayList<UserVedioListInfo> rightNums = new ArrayList<UserVedioListInfo>();
	/**
	 * Starts true even though the video fragment is shown first, so the first onResume also calls
	 * settvtrue.
	 */
	Boolean svselect = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mine_shoucang);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			setTranslucentStatus(true);
		}
		SystemBarTintManager tintManager = new SystemBarTintManager(this);
		tintManager.setStatusBarTintEnabled(true);
		tintManager.setStatusBarTintResource(R.color.base_color);
		init();
	}

	
	protected void init() {
		tv_main_back = (TextView) findViewById(R.id.tv_main_back);
		lv_favor = (ListView) findViewById(R.id.lv_favor);
		sv = (SegmentView)findViewById(R.id.sv);
		
		sv.setOnSegmentSelectedListener(listener);
		
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		// replace rather than add keeps at most one fragment in the container at a time.
		ft.replace(R.id.shoucang_fragment_container, new MineShoucangVideoFragment()).commit();
		
		getAssets();
		
		tv_main_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	private SegmentView.OnSegmentSelectedListener listener = new SegmentView.OnSegmentSelectedListener() {
		
		@Override
		public void onSegmentSelected(boolean isUnlockSelected) {
			// true swaps in the test fragment and sets svselect, false swaps in the video fragment
			// and clears it.
			if(isUnlockSelected) {
				FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
				ft.replace(R.id.shoucang_fragment_container, new MineShoucangTestFragment()).commit();
				svselect = true;
			}else{
				FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
				ft.replace(R.id.shoucang_fragment_container, new MineShoucangVideoFragment()).commit();
				svselect = false;
			}
		}
	};
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// Only the true case calls into the SegmentView; a false svselect leaves it as it is.
		if(svselect){
			sv.settvtrue();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	/**
	 * Turns only the translucent status flag on or off; onCreate uses it on KitKat and later
	 * before the tint manager colours the bar.
	 */
	@TargetApi(Build.VERSION_CODES.KITKAT)
	private void setTranslucentStatus(boolean on) {
		Window win = getWindow();
		WindowManager.LayoutParams winParams = win.getAttributes();
		final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
		if (on) {
			winParams.flags |= bits;
		} else {
			winParams.flags &= ~bits;
		}
		win.setAttributes(winParams);
	}
	
}
