/*
 * Static "About us" screen. initViews inflates the layout and binds the title bar before
 * initVariables sets the back icon, the title and a listener that closes the screen. Nothing is
 * loaded.
 */
package com.rallavan.emexcel.activity.user;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.rallavan.carservice.R;
import com.rallavan.emexcel.activity.AppBaseActivity;

/**
 * 关于我们
 */
public class AboutActivity extends AppBaseActivity {

	@Override
	protected void initViews(Bundle savedInstanceState) {
		setContentView(R.layout.ac_about_layout);
		mLeftImage = (ImageButton) findViewById(R.id.left);
		mCenterText = (TextView) findViewById(R.id.center);
	}

	@Override
	protected void initVariables() {
		mLeftImage.setImageResource(R.drawable.ic_left);
		mCenterText.setText("关于我们");
		mLeftImage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void loadData() {
	}
}
