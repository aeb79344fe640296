/*
 * Shows five order-list fragments in a ViewPager under a row of five tab TextViews, each paired
 * with an underline view. initViews builds the fragment list and the pager adapter; initVariables,
 * which needs the viewPager set there, wires the tabs and a page listener. Tapping a tab
 * highlights it and moves the pager to the matching index, and any page change reaches
 * onPageSelected, which recolours the row. Tabs whole_tv, fukuai_tv, fahuo_tv, shouhuo_tv and
 * dianping_tv map to page indices 0 to 4 in both handlers.
 */
package com.rallavan.emexcel.activity.user;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.rallavan.carservice.R;
import com.rallavan.emexcel.activity.AppBaseFragmentActivity;
import com.rallavan.emexcel.fragment.ComentFragment;
import com.rallavan.emexcel.fragment.HarvestedFragment;
import com.rallavan.emexcel.fragment.OpFragment;
import com.rallavan.emexcel.fragment.OwholeFragment;
import com.rallavan.emexcel.fragment.ShippedFragment;

import java.util.ArrayList;

/**
 * 我的订单
 *
 */
public class MyOrderActivity extends AppBaseFragmentActivity implements View.OnClickListener{
	
	private FragmentAdapter adapter;
	private ArrayList<Fragment> fragments;
	private ViewPager viewPager;
	private TextView whole,fukuai,fahuo,shouhuo,dianping;
	private View whole_view,fukuai_view,fahuo_view,shouhuo_view,dianping_view;
	
	
	@Override 
	protected void initViews(Bundle savedInstanceState) {
		setContentView(R.layout.ac_myorder);
		viewPager = (ViewPager)findViewById(R.id.viewpager);
		mLeftImage = (ImageButton) findViewById(R.id.left);
		mCenterText = (TextView) findViewById(R.id.center);

		mLeftImage.setImageResource(R.drawable.ic_left);
		mCenterText.setText("我的订单");

		mLeftImage.setOnClickListener(this);
		
		initFragments();
		// FragmentAdapter receives the support fragment manager and the list built just above;
		// initFragments must run first or the list is null.
		adapter = new FragmentAdapter(getSupportFragmentManager(), fragments);
		viewPager.setAdapter(adapter);
	}

	/**
	 * A fragment's position here is the page index both switch statements use, so reordering it
	 * means updating both onPageSelected and onClick.
	 */
	private void initFragments() {
		fragments = new ArrayList<Fragment>();
		fragments.add(new OwholeFragment());
		fragments.add(new OpFragment());
		fragments.add(new ShippedFragment());
		fragments.add(new HarvestedFragment());
		fragments.add(new ComentFragment());
		
	}

	@Override
	protected void initVariables() {
		// Each tab TextView is paired with a view used as its underline; every case below leaves
		// exactly one underline VISIBLE and the other four GONE.
		whole = (TextView)findViewById(R.id.whole_tv);
		whole_view = findViewById(R.id.whole_view);
		whole.setOnClickListener(this);
		fukuai = (TextView)findViewById(R.id.fukuai_tv);
		fukuai_view = findViewById(R.id.fukuai_view);
		fukuai.setOnClickListener(this);
		fahuo = (TextView)findViewById(R.id.fahuo_tv);
		fahuo_view = findViewById(R.id.fahuo_view);
		fahuo.setOnClickListener(this);
		shouhuo = (TextView)findViewById(R.id.shouhuo_tv);
		shouhuo_view = findViewById(R.id.shouhuo_view);
		shouhuo.setOnClickListener(this);
		dianping = (TextView)findViewById(R.id.dianping_tv);
		dianping_view = findViewById(R.id.dianping_view);
		dianping.setOnClickListener(this);
		
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				// The selected tab's text and underline take rgb(78, 171, 206), except page 0
				// whose text turns red; the other four tabs go black with hidden underlines.
				// Example: swiping from page 0 to 2 colours fahuo_tv and shows fahuo_view, while
				// whole_tv turns black and whole_view goes GONE.
				switch (position) {
				case 0:
					whole.setTextColor(Color.RED);
					whole_view.setBackgroundColor(Color.rgb(78, 171, 206));
					whole_view.setVisibility(View.VISIBLE);
					fukuai.setTextColor(Color.BLACK);
					fukuai_view.setVisibility(View.GONE);
					fahuo.setTextColor(Color.BLACK);
					fahuo_view.setVisibility(View.GONE);
					shouhuo.setTextColor(Color.BLACK);
					shouhuo_view.setVisibility(View.GONE);
					dianping.setTextColor(Color.BLACK);
					dianping_view.setVisibility(View.GONE);
					break;
				case 1:
					fukuai.setTextColor(Color.rgb(78, 171, 206));
					fukuai_view.setBackgroundColor(Color.rgb(78, 171, 206));
					fukuai_view.setVisibility(View.VISIBLE);
					whole.setTextColor(Color.BLACK);
					whole_view.setVisibility(View.GONE);
					fahuo.setTextColor(Color.BLACK);
					fahuo_view.setVisibility(View.GONE);
					shouhuo.setTextColor(Color.BLACK);
					shouhuo_view.setVisibility(View.GONE);
					dianping.setTextColor(Color.BLACK);
					dianping_view.setVisibility(View.GONE);
					break;
				case 2:
					fahuo.setTextColor(Color.rgb(78, 171, 206));
					fahuo_view.setBackgroundColor(Color.rgb(78, 171, 206));
					fahuo_view.setVisibility(View.VISIBLE);
					whole.setTextColor(Color.BLACK);
					whole_view.setVisibility(View.GONE);
					fukuai.setTextColor(Color.BLACK);
					fukuai_view.setVisibility(View.GONE);
					shouhuo.setTextColor(Color.BLACK);
					shouhuo_view.setVisibility(View.GONE);
					dianping.setTextColor(Color.BLACK);
					dianping_view.setVisibility(View.GONE);
					break;
				case 3:
					shouhuo.setTextColor(Color.rgb(78, 171, 206));
					shouhuo_view.setBackgroundColor(Color.rgb(78, 171, 206));
					shouhuo_view.setVisibility(View.VISIBLE);
					whole.setTextColor(Color.BLACK);
					whole_view.setVisibility(View.GONE);
					fukuai.setTextColor(Color.BLACK);
					fukuai_view.setVisibility(View.GONE);
					fahuo.setTextColor(Color.BLACK);
					fahuo_view.setVisibility(View.GONE);
					dianping.setTextColor(Color.BLACK);
					dianping_view.setVisibility(View.GONE);
					break;
				case 4:
					dianping.setTextColor(Color.rgb(78, 171, 206));
					dianping_view.setBackgroundColor(Color.rgb(78, 171, 206));
					dianping_view.setVisibility(View.VISIBLE);
					whole.setTextColor(Color.BLACK);
					whole_view.setVisibility(View.GONE);
					fukuai.setTextColor(Color.BLACK);
					fukuai_view.setVisibility(View.GONE);
					fahuo.setTextColor(Color.BLACK);
					fahuo_view.setVisibility(View.GONE);
					shouhuo.setTextColor(Color.BLACK);
					shouhuo_view.setVisibility(View.GONE);
					break;
				// Positions outside 0 to 4 leave the tabs as they are; the adapter holds five
				// pages.
				default:
					break;
				}
				// Asking for the page already selected leaves the pager where it is, so this call
				// does not re-enter the listener.
				viewPager.setCurrentItem(position);
			}
			
			// Only completed page changes matter; scroll progress and drag state are ignored.
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				
			}
			
			@Override
			public void onPageScrollStateChanged(int state) {
				
			}
		});
	}

	/**
	 * No activity-level data is loaded here.
	 */
	@Override
	protected void loadData() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left:
			finish();
			break;
		// Taps use red for both text and underline, unlike onPageSelected. When setCurrentItem
		// below changes the page, ViewPager reports it to onPageSelected, whose colours then
		// replace these, so the red look stays only when the tapped tab's page was already
		// showing.
		case R.id.whole_tv:
			whole.setTextColor(Color.RED);
			whole_view.setBackgroundColor(Color.RED);
			whole_view.setVisibility(View.VISIBLE);
			fukuai.setTextColor(Color.BLACK);
			fukuai_view.setVisibility(View.GONE);
			fahuo.setTextColor(Color.BLACK);
			fahuo_view.setVisibility(View.GONE);
			shouhuo.setTextColor(Color.BLACK);
			shouhuo_view.setVisibility(View.GONE);
			dianping.setTextColor(Color.BLACK);
			dianping_view.setVisibility(View.GONE);
			// Index 0 is OwholeFragment's place in fragments.
			viewPager.setCurrentItem(0);
			break;
		case R.id.fukuai_tv:
			fukuai.setTextColor(Color.RED);
			fukuai_view.setBackgroundColor(Color.RED);
			fukuai_view.setVisibility(View.VISIBLE);
			whole.setTextColor(Color.BLACK);
			whole_view.setVisibility(View.GONE);
			fahuo.setTextColor(Color.BLACK);
			fahuo_view.setVisibility(View.GONE);
			shouhuo.setTextColor(Color.BLACK);
			shouhuo_view.setVisibility(View.GONE);
			dianping.setTextColor(Color.BLACK);
			dianping_view.setVisibility(View.GONE);
			// Index 1 is OpFragment.
			viewPager.setCurrentItem(1);
			break;
		case R.id.fahuo_tv:
			fahuo.setTextColor(Color.RED);
			fahuo_view.setBackgroundColor(Color.RED);
			fahuo_view.setVisibility(View.VISIBLE);
			whole.setTextColor(Color.BLACK);
			whole_view.setVisibility(View.GONE);
			fukuai.setTextColor(Color.BLACK);
			fukuai_view.setVisibility(View.GONE);
			shouhuo.setTextColor(Color.BLACK);
			shouhuo_view.setVisibility(View.GONE);
			dianping.setTextColor(Color.BLACK);
			dianping_view.setVisibility(View.GONE);
			// Index 2 is ShippedFragment.
			viewPager.setCurrentItem(2);
			break;
		case R.id.shouhuo_tv:
			shouhuo.setTextColor(Color.RED);
			shouhuo_view.setBackgroundColor(Color.RED);
			shouhuo_view.setVisibility(View.VISIBLE);
			whole.setTextColor(Color.BLACK);
			whole_view.setVisibility(View.GONE);
			fukuai.setTextColor(Color.BLACK);
			fukuai_view.setVisibility(View.GONE);
			fahuo.setTextColor(Color.BLACK);
			fahuo_view.setVisibility(View.GONE);
			dianping.setTextColor(Color.BLACK);
			dianping_view.setVisibility(View.GONE);
			// Index 3 is HarvestedFragment.
			viewPager.setCurrentItem(3);
			break;
		case R.id.dianping_tv:
			dianping.setTextColor(Color.RED);
			dianping_view.setBackgroundColor(Color.RED);
			dianping_view.setVisibility(View.VISIBLE);
			whole.setTextColor(Color.BLACK);
			whole_view.setVisibility(View.GONE);
			fukuai.setTextColor(Color.BLACK);
			fukuai_view.setVisibility(View.GONE);
			fahuo.setTextColor(Color.BLACK);
			fahuo_view.setVisibility(View.GONE);
			shouhuo.setTextColor(Color.BLACK);
			shouhuo_view.setVisibility(View.GONE);
			// Index 4 is ComentFragment, the last of the five pages.
			viewPager.setCurrentItem(4);
			break;

		default:
			break;
		}
	}

}
