/*
 * Binds saved delivery addresses to list rows and handles three actions per row. Tapping the row
 * hands its AdressBean to the MyCallBack set through setCallBack. The edit icon opens
 * ChangepsdsActivity with the address id. The delete icon posts the id and the stored login token
 * to the address delete endpoint; when the status check passes, it removes the bean from the
 * shared list and redraws. Row views are recycled, with a ViewHolder cached in each view's tag.
 */
package com.rallavan.emexcel.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.rallavan.carservice.R;
import com.rallavan.emexcel.activity.user.ChangepsdsActivity;
import com.rallavan.emexcel.bean.AdressBean;
import com.rallavan.emexcel.cache.SharedPfUtils;
import com.rallavan.emexcel.httputils.HttpStatusUtil;
import com.rallavan.emexcel.httputils.JsonObjectPostRequest;
import com.rallavan.emexcel.httputils.RequestUtil;
import com.rallavan.emexcel.httputils.SingleRequestQueue;
import com.rallavan.emexcel.ui.LoadingDiaLog;
import com.rallavan.emexcel.uicontroller.UIControler;
import com.rallavan.library.utils.ToastUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class AddressAdapter extends THBaseAdapter<AdressBean>{
	private MyCallBack callBack;
	
	/**
	 * Receives the tapped address. The row click calls it without a null check, so it must be set
	 * before rows can be tapped.
	 */
	public interface MyCallBack{
		public void onClick(AdressBean bean);
	}
	public MyCallBack getCallBack() {
		return callBack;
	}
	
	public void setCallBack(MyCallBack callBack) {
		this.callBack = callBack;
	}
	public AddressAdapter(Context context, List<AdressBean> list) {
		super(context, list);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		View view = convertView;
		if (view == null)
		{
			view = LayoutInflater.from(getContext()).inflate(R.layout.ac_address_lv, parent, false);
		}

		// A recycled view already carries its holder, so the findViewById lookups run only once
		// per inflated row.
		ViewHolder holder = (ViewHolder) view.getTag();
		if (holder == null)
		{
			holder = new ViewHolder(view);
			view.setTag(holder);
		}

		final AdressBean bean = getList().get(position);
		holder.username.setText(bean.getContacts());
		holder.adress.setText(bean.getDetail());
		// Label numbers start at 1: position 0 shows 地址1 and position 2 shows 地址3.
		holder.adressnum.setText("地址"+(position+1));
		holder.phone.setText(bean.getPhone());
		// Listeners are replaced on every bind, so a recycled row always acts on the bean it now
		// shows, not the one it was first built for.
		holder.mMypeng.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Bundle bundle=new Bundle();
				bundle.putInt("id", bean.getId());
              UIControler.intentActivity(getContext(), ChangepsdsActivity.class, bundle, false);				
			}
		});
		holder.delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Map<String, String> params=new HashMap<String, String>();
				params.put("id",bean.getId()+"");
				params.put("token",SharedPfUtils.getDatas(getContext(), "user_login_file", 0, "token"));
				// The dialog stays up until one of the two listeners runs, and both of them
				// dismiss it.
				final AlertDialog	dialog=LoadingDiaLog.createLoadingDialog(getContext(), "正在删除收获地址。。。");
				String uri="/address/api/delete";
				JsonObjectPostRequest request=new JsonObjectPostRequest(RequestUtil.getRequestUrl(uri),new Response.Listener<JSONObject>(){

					@Override
					public void onResponse(JSONObject response) {
						dialog.dismiss();
						if(HttpStatusUtil.isSucceed(getContext(), response)){
							// Removes this row's bean, wherever it now sits. It then redraws so
							// the "地址N" numbers shift down.
							getList().remove(bean);
							ToastUtil.toast(getContext(), "删除成功");
							notifyDataSetChanged();
						}
					}}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// On a network error the bean stays in the list, and the only visible
						// change is the dialog closing.
						dialog.dismiss();
					}
				}, params);
				SingleRequestQueue.getInstance(getContext()).add(request);
				
			}
		});
		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(null!=bean){
					callBack.onClick(bean);
				}
				
			}
		});
		return view;
	}

	class ViewHolder
	{
		private ImageView mMypeng; 
		private TextView  username;
		private TextView  adress;
		private TextView phone;
		private TextView adressnum;
		private  ImageView delete;
		public ViewHolder (View view)
		{     
			
			mMypeng=(ImageView) view.findViewById(R.id.peng);
			adress=(TextView) view.findViewById(R.id.adress);
			username=(TextView) view.findViewById(R.id.name);
			phone=(TextView) view.findViewById(R.id.phone);
			adressnum=(TextView) view.findViewById(R.id.adress_num);
			delete=(ImageView) view.findViewById(R.id.delete);

		}
	}
}
