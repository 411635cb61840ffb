/*
 * Base type that makes each fragment supply a name through getFragmentName.
 */
package com.evretec.goldmedalnewconcept.fragment;

import android.support.v4.app.Fragment;

/**
 * 学习部分各页面 Fragment 的基类；每个页面给出自己的名字
 */
public abstract class BaseFragment extends Fragment {

	public abstract String getFragmentName();
}
