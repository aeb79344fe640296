/*
 * Base fragment that calls initViews and then initDatas once its view exists, so subclasses find
 * their views before loading data.
 */
package com.rallavan.emexcel.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

/**
 * 初始化布局的方法
 */
public abstract class BaseFragment extends Fragment {

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initViews(view);
		initDatas();
	}

	protected abstract void initViews(View view);
	protected abstract void initDatas();
}
