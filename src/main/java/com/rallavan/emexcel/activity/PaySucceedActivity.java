/*
 * Shows a fixed payment-success screen. initViews inflates the layout and binds the title bar
 * first, because initVariables then writes to those fields and would fail on nulls otherwise. The
 * back button is the only view given this listener, and onClick closes the screen for any click.
 * loadData does nothing.
 */
package com.rallavan.emexcel.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.rallavan.carservice.R;

/**
 * 支付成功
 */
public class PaySucceedActivity extends AppBaseActivity implements View.OnClickListener {

	@Override
	protected void initViews(Bundle savedInstanceState) {
		setContentView(R.layout.ac_pay_succeed_layout);
		mLeftImage = (ImageButton) findViewById(R.id.left);
		mCenterText = (TextView) findViewById(R.id.center);
	}

	@Override
	protected void initVariables() {
		mLeftImage.setImageResource(R.drawable.ic_left);
		mLeftImage.setOnClickListener(this);
		mCenterText.setText("支付结果");
		((TextView) findViewById(R.id.pay_result)).setText("支付成功");
	}

	@Override
	protected void loadData() {
	}

	@Override
	public void onClick(View v) {
		finish();
	}
}
