/*
 * Same template as the plain-Activity base, but on a support FragmentActivity so subclasses can
 * use the support fragment manager. onCreate runs initViews, initVariables and loadData in that
 * order after the framework call. getContext returns the activity itself.
 */
package com.rallavan.emexcel.activity;

import android.support.v4.app.FragmentActivity;
import android.content.Context;
import android.os.Bundle;
import android.widget.ImageButton;
import android.widget.TextView;

/**
 * 界面基类：onCreate中依次调用initViews、initVariables、loadData
 */
public abstract class AppBaseFragmentActivity extends FragmentActivity {
	/** 标题栏左边按钮 */
	protected ImageButton mLeftImage;
	/** 标题栏标题 */
	protected TextView mCenterText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initViews(savedInstanceState);
		initVariables();
		loadData();
	}

	protected abstract void initViews(Bundle savedInstanceState);

	protected abstract void initVariables();

	protected abstract void loadData();

	public Context getContext() {
		return this;
	}
}
