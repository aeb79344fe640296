/*
 * Shopping-cart screen that only hosts BuyCarFragment in the content root; the fragment supplies
 * all of the UI.
 */
package com.rallavan.emexcel.activity.user;

import android.os.Bundle;

import com.rallavan.emexcel.activity.AppBaseFragmentActivity;
import com.rallavan.emexcel.fragment.BuyCarFragment;

/**
 * 购物车：BuyCarFragment的宿主
 */
public class BuyCarActivity extends AppBaseFragmentActivity {

	@Override
	protected void initViews(Bundle savedInstanceState) {
		// The fragment is added only on first creation. After recreation the fragment manager
		// restores it, and adding it again would stack a second copy.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction().add(android.R.id.content, new BuyCarFragment()).commit();
		}
	}

	@Override
	protected void initVariables() {
	}

	@Override
	protected void loadData() {
	}
}
