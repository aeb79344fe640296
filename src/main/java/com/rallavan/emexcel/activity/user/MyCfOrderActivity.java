/*
 * Shows the goods chosen for an order, fetched from the server by the ids passed in, under a list
 * header where the user picks a delivery address, with a total at the bottom. initViews reads the
 * ids and a gold amount from the intent. loadData posts the ids and hands the returned list to
 * MyCfOrderAdapter, whose total callback subtracts the gold and routes the figure through a
 * Handler to the total label. Picking an address goes through AddressActivity and
 * onActivityResult, which fill the header and address_id. Settlement passes address_id and the
 * adapter's ids on, but only once an address name is shown.
 */
package com.rallavan.emexcel.activity.user;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.rallavan.carservice.R;
import com.rallavan.emexcel.activity.AppBaseActivity;
import com.rallavan.emexcel.adapter.MyCfOrderAdapter;
import com.rallavan.emexcel.bean.AdressBean;
import com.rallavan.emexcel.bean.MyCfOrderBean;
import com.rallavan.emexcel.cache.SharedPfUtils;
import com.rallavan.emexcel.httputils.HttpStatusUtil;
import com.rallavan.emexcel.httputils.JsonObjectPostRequest;
import com.rallavan.emexcel.httputils.RequestUtil;
import com.rallavan.emexcel.httputils.SingleRequestQueue;
import com.rallavan.emexcel.ui.LoadingDiaLog;
import com.rallavan.emexcel.uicontroller.UIControler;
import com.rallavan.library.utils.LogUtil;
import com.rallavan.library.utils.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 确认订单
 *
 */

public class MyCfOrderActivity extends AppBaseActivity implements View.OnClickListener {



	private TextView adress,name,phone;
	private Intent date;
	private ListView mlv;
	private RelativeLayout mAddressLayout;
	private List<MyCfOrderBean> beans;
	private MyCfOrderAdapter mAdapter;
	private static final int REQUEST_CODE = 101;
	private TextView mtvTotal;
	/**
	 * Static; set from the adapter's bean callback each time it reports a clicked item.
	 */
	private static MyCfOrderBean myBean=null;
	private Button mSettlement;
	/**
	 * Static; the ids string last reported by the adapter's total callback, forwarded as "ids" on
	 * settlement.
	 */
	private static String GIDS = "";
	private static double totalprice=0.0;
	private String id="";
	/**
	 * Amount taken off the adapter's total; stays 0 when the intent carries no "value".
	 */
	private int gold=0;
    /**
     * Filled from the AddressBean that comes back from AddressActivity; 0 until an address is
     * chosen.
     */
    private int address_id=0;
	@Override
	protected void initViews(Bundle savedInstanceState) {
		setContentView(R.layout.ac_confrim_order_layout);
		// The address fields live in a list header, so they scroll together with the order items.
		View view= LayoutInflater.from(this).inflate(R.layout.item_header_confrim_order,null);
		mlv = (ListView) findViewById(R.id.lv);
		mlv.addHeaderView(view);
		mAddressLayout = (RelativeLayout) view.findViewById(R.id.linearlayout);
		name = (TextView) view.findViewById(R.id.name);
		phone = (TextView) view.findViewById(R.id.phone);
		adress = (TextView) view.findViewById(R.id.adress);
		mtvTotal = (TextView) findViewById(R.id.total);
		mSettlement = (Button) findViewById(R.id.settlement);
		mSettlement.setOnClickListener(this);

		beans = new ArrayList<>();


		mLeftImage = (ImageButton) findViewById(R.id.left);
		mCenterText = (TextView) findViewById(R.id.center);
		mLeftImage.setImageResource(R.drawable.ic_left);
		mCenterText.setText("我的订单");

		mLeftImage.setOnClickListener(this);
		mAddressLayout.setOnClickListener(this);
		// Without a "Bundle" extra, getBundleExtra returns null and the NullPointerException is
		// caught, leaving gold at 0 and id at "".
		try {
		Bundle bundle = getIntent().getBundleExtra("Bundle");
		gold = bundle.getInt("value");
		id = bundle.getString("ids");
		LogUtil.i("info", "----------->ids:"+id);
		}catch (NullPointerException e){
		e.printStackTrace();
		}


	}

	@Override
	protected void initVariables() {

		beans.clear();
		mAdapter = new MyCfOrderAdapter(this,beans);
		mlv.setAdapter(mAdapter);

		mAdapter.setCallBackBean(new MyCfOrderAdapter.CallBACKBEAN() {
			/**
			 * 返回点击的bean对象
			 * @param bean
			 */
			@Override
			public void bean(MyCfOrderBean bean) {
               myBean = bean;

			}
		});
	}

	@Override
	protected void loadData() {
		getData();
		/**
		 * 返回总钱数
		 */
		mAdapter.setCallback(new MyCfOrderAdapter.CallBack() {
			@Override
			public void totalprice(double total,String ids) {

				if(total!=0.0){
					"".equals(total);
				}
				// Gold is subtracted as plain currency units: a total of 120.5 with gold 20 gives
				// 100.5, and with gold 0 the total passes through unchanged.
				if(gold>0){

					totalprice=total-gold;
					LogUtil.i("传递过来的要抵消的金币个数",gold+"");
				}else{
					totalprice=total;
				}
				GIDS=ids;
				// The figure goes through the Handler, so the label is set in handleMessage rather
				// than inside the adapter's callback.
				Message msg = new Message();
				Bundle b = new Bundle();
				b.putDouble("totalprice",totalprice);
				msg.setData(b);
				handler.sendMessage(msg);

			}
		});
	}
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			double price = msg.getData().getDouble("totalprice");
			// Rounds to two decimals: 100.456 becomes 10046 cents and shows as "100.46￥", while a
			// whole 100 shows as "100.0￥".
			double cents = Math.round(price*100);
			mtvTotal.setText(cents/100+"￥");
		}
	};
	@Override
	public void onClick(View v) {
		switch (v.getId()){
			case R.id.left:
				finish();
				break;
			case R.id.settlement:
				Bundle bundle = new Bundle();
				bundle.putInt("adress_id", address_id);
				if(GIDS!=null){
				bundle.putSerializable("ids",GIDS);
				}
                // name is set in onActivityResult from the chosen address; while it is empty,
                // settlement is refused with a toast.
                if(!name.getText().toString().equals("")){
				UIControler.intentActivity(MyCfOrderActivity.this, MySetleActivityy.class,bundle,true);
                 }else{
					ToastUtil.toast(MyCfOrderActivity.this,"你还没有填写收货地址哦！");
				}
				break;
			case R.id.linearlayout:
				Intent intent = new Intent(MyCfOrderActivity.this,AddressActivity.class);
				Bundle bundle1 = new Bundle();
				// The chosen address comes back to onActivityResult under REQUEST_CODE, where the
				// "bean" extra is read.
				bundle1.putBoolean("isResponse",true);
				intent.putExtra("Bundle",bundle1);
				startActivityForResult(intent,REQUEST_CODE);
				break;
		}

	}

	private void getData() {
		// The dialog is dismissed in both the success and the error callback; on error the list
		// simply stays empty.
		final AlertDialog dialog = LoadingDiaLog.createLoadingDialog(MyCfOrderActivity.this, "正在加载。。");;
		String uri="/chart/api/calculate";
		JsonObjectPostRequest request = new JsonObjectPostRequest(
				RequestUtil.getRequestUrl(uri),
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(final JSONObject jsonObject) {
						dialog.dismiss();
						parseJson(jsonObject);

					}
				}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError volleyError) {
				dialog.dismiss();
			}
		}, getCartmap());
		SingleRequestQueue.getInstance(this).add(request);
	}
	private HashMap<String , String > getCartmap(){
		HashMap<String , String> map=new HashMap<>();
		System.out.println("ids  "+id);
		map.put("ids",id);
		// The token is read from the "user_login_file" preferences with mode 0 and posted together
		// with the ids.
		map.put("token", SharedPfUtils.getDatas(this, "user_login_file", 0, "token"));
		return map;
	}
	/**
	 * Returns false when HttpStatusUtil rejects the response, which leaves the current list
	 * untouched. Otherwise it replaces the list with the "result" array and refreshes the adapter.
	 * getData ignores the return value.
	 */
	private boolean parseJson(JSONObject jsonObject) {
		boolean flag=false;
		if (!HttpStatusUtil.isSucceed(this, jsonObject)) {
			return false;
		}
		if(beans.size()>0){
			beans.clear();
		}
		try {
				beans.addAll(JSON.parseArray(jsonObject.getJSONArray("result").toString(),MyCfOrderBean.class));
				mAdapter.notifyDataSetChanged();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		flag=true;
		return flag;

	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
			switch (requestCode){
				case REQUEST_CODE:
					// A null data leaves the header and address_id as they were; otherwise the
					// header text and address_id are taken from the returned AddressBean.
					if(data!=null){
					Bundle extras = data.getExtras();
					AdressBean bean = (AdressBean) extras.getSerializable("bean");
					name.setText(bean.getContacts());
					phone.setText("手机号："+bean.getPhone());
					adress.setText("收货地址："+bean.getProvince()+bean.getCity()+bean.getArea()+bean.getDetail());
					   address_id=bean.getId();
					}
						break;
			}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
