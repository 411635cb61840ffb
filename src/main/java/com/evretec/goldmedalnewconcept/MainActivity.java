/*
 * Hosts four bottom-tab fragments in one container. Each fragment is created the first time its
 * tab is selected, and after that it is only hidden or shown, so it keeps its state across tab
 * switches. onCreate wires the tab widget to onTabSelected and starts the RongIM connection with
 * the token stored under "token2". It then selects tab mIndex and marks that tab in the widget.
 * Each selection runs one transaction that first hides every existing fragment and then adds or
 * shows the chosen one.
 */
package com.evretec.goldmedalnewconcept;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.evretec.goldmedalnewconcept.fragment.AddressListFragment;
import com.evretec.goldmedalnewconcept.fragment.FriendsFragment;
import com.evretec.goldmedalnewconcept.fragment.HelperFragment;
import com.evretec.goldmedalnewconcept.fragment.NewManageFragment;
import com.evretec.goldmedalnewconcept.utils.SPUtil;
import com.evretec.goldmedalnewconcept.view.MyTabWidget;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;

/**
 * 家校管理主界面（家长、教师、校长）：管理、圈子、通讯录、我的 四个页面，由底部 MyTabWidget 切换
 */
public class MainActivity extends FragmentActivity implements MyTabWidget.OnTabSelectedListener {

	private FragmentManager mFragmentManager;
	private NewManageFragment mManageFragment;
	private FriendsFragment mFriendsFragment;
	private AddressListFragment mAddressListFragment;
	private HelperFragment mHelperFragment;
	private MyTabWidget mTabWidget;
	/**
	 * Index of the last selected tab; starts at 0, so the first tab opens on launch.
	 */
	private int mIndex = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		mFragmentManager = getSupportFragmentManager();
		mTabWidget = (MyTabWidget) findViewById(R.id.tab_widget);
		mTabWidget.setOnTabSelectedListener(this);

		// 通讯录中的聊天需要先连接融云
		RongIM.connect(SPUtil.getString(this, "token2", ""), new RongIMClient.ConnectCallback() {
			// All three connection callbacks are empty, so the result of the connection is not
			// acted on here.
			@Override
			public void onTokenIncorrect() {
			}

			@Override
			public void onSuccess(String userid) {
			}

			@Override
			public void onError(RongIMClient.ErrorCode errorCode) {
			}
		});

		onTabSelected(mIndex);
		mTabWidget.setTabsDisplay(this, mIndex);
	}

	@Override
	public void onTabSelected(int index) {
		FragmentTransaction transaction = mFragmentManager.beginTransaction();
		// Hiding every created fragment first means only the chosen one stays visible, whichever
		// tab was showing before.
		hideFragments(transaction);
		// An index outside 0 to 3 matches no case, so the transaction only hides fragments and
		// mIndex still takes that index.
		switch (index) {
		case 0:
			if (mManageFragment == null) {
				mManageFragment = new NewManageFragment();
				transaction.add(R.id.center_layout, mManageFragment);
			} else {
				transaction.show(mManageFragment);
			}
			break;
		case 1:
			if (mFriendsFragment == null) {
				mFriendsFragment = new FriendsFragment();
				transaction.add(R.id.center_layout, mFriendsFragment);
			} else {
				transaction.show(mFriendsFragment);
			}
			break;
		case 2:
			if (mAddressListFragment == null) {
				mAddressListFragment = new AddressListFragment();
				transaction.add(R.id.center_layout, mAddressListFragment);
			} else {
				transaction.show(mAddressListFragment);
			}
			break;
		case 3:
			if (mHelperFragment == null) {
				mHelperFragment = new HelperFragment();
				transaction.add(R.id.center_layout, mHelperFragment);
			} else {
				transaction.show(mHelperFragment);
			}
			break;
		}
		mIndex = index;
		// Allowing state loss lets a tab switch commit even after the activity state was saved, at
		// the risk of that switch not surviving a restore.
		transaction.commitAllowingStateLoss();
	}

	private void hideFragments(FragmentTransaction transaction) {
		if (mManageFragment != null) {
			transaction.hide(mManageFragment);
		}
		if (mFriendsFragment != null) {
			transaction.hide(mFriendsFragment);
		}
		if (mAddressListFragment != null) {
			transaction.hide(mAddressListFragment);
		}
		if (mHelperFragment != null) {
			transaction.hide(mHelperFragment);
		}
	}
}
