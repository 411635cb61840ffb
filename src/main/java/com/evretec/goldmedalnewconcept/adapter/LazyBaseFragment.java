/*
 * Defers a fragment's setup until it is both created and visible: init and setUserVisibleHint each
 * call tryLazyInit, which runs lazyInit once when the view exists and the hint is true.
 */
package com.evretec.goldmedalnewconcept.adapter;

import android.os.Bundle;
import android.view.View;

/**
 * 懒加载的 Fragment：页面第一次对用户可见时才调用一次 lazyInit（在 ViewPager 里
 * 未显示的页面不提前加载数据）。
 */
public abstract class LazyBaseFragment extends CommonFragment {
	private View rootView;
	private Bundle savedInstanceState;
	private boolean isViewCreated;
	private boolean isInited;

	public abstract void lazyInit(View rootView, Bundle savedInstanceState);

	@Override
	protected void init(View view, Bundle savedInstanceState) {
		this.rootView = view;
		this.savedInstanceState = savedInstanceState;
		isViewCreated = true;
		// Each new view resets isInited, so lazyInit runs again after the view is recreated.
		isInited = false;
		tryLazyInit();
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		tryLazyInit();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		isViewCreated = false;
	}

	private void tryLazyInit() {
		if (isViewCreated && !isInited && getUserVisibleHint()) {
			isInited = true;
			lazyInit(rootView, savedInstanceState);
		}
	}
}
