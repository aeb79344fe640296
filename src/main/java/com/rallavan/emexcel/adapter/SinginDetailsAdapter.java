/*
 * Lists dates on which a missed sign-in can still be made up, and handles making one up. Tapping a
 * row's make-up view opens a confirmation dialog. Confirming shows a loading dialog and posts the
 * user id and the date to the re-sign endpoint through the shared Volley queue. When the server
 * answers with status code "200", the row is removed through clear, which also refreshes the list.
 */
package com.rallavan.emexcel.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.rallavan.carservice.R;
import com.rallavan.emexcel.bean.EntityClass;
import com.rallavan.emexcel.cache.SharedPfUtils;
import com.rallavan.emexcel.httputils.JsonObjectPostRequest;
import com.rallavan.emexcel.httputils.RequestUtil;
import com.rallavan.emexcel.httputils.SingleRequestQueue;
import com.rallavan.emexcel.ui.LoadingDiaLog;
import com.rallavan.library.utils.LogUtil;
import com.rallavan.library.utils.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SinginDetailsAdapter extends BaseAdapter {

	/**
	 * The constructor replaces this with its argument, so the adapter works on the caller's own
	 * list and clear removes entries from it too.
	 */
	private ArrayList<EntityClass> datas = new ArrayList<EntityClass>();
	private Context context;

	public SinginDetailsAdapter(Context context, ArrayList<EntityClass> datas) {
		this.context = context;
		this.datas = datas;
	}

	/**
	 * Removes the entry at position from the shared list and redraws; an index outside the list
	 * throws IndexOutOfBoundsException.
	 */
	public void clear(int position) {
		datas.remove(position);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public Object getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so ids cannot tell rows apart.
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.singin_item, parent, false);
			holder = new ViewHolder();
			holder.mtvDate = (TextView) convertView.findViewById(R.id.singin_item_date);
			holder.mtvRetroactive = (TextView) convertView.findViewById(R.id.singin_item_retroactive);
			holder.tv1=(TextView) convertView.findViewById(R.id.tv1);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final EntityClass entity = datas.get(position);
		if (entity.getTime() != null) {
			holder.mtvDate.setText("可补签日期： " + entity.getTime());
		}
		// Only the last row shows tv1; the else branch hides it again on recycled rows.
		if (position+1==datas.size()) {
			holder.tv1.setVisibility(View.VISIBLE);
		}else {
			holder.tv1.setVisibility(View.GONE);
		}

		holder.mtvRetroactive.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final AlertDialog Altrdialog = new AlertDialog.Builder(v.getContext()).create();
				View view = LayoutInflater.from(v.getContext()).inflate(R.layout.retroactive_dialog, null);
				Button ok = (Button) view.findViewById(R.id.ok);
				Button cancle = (Button) view.findViewById(R.id.cancel);
				ok.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Created before the request so that both callbacks can dismiss it.
						final AlertDialog dialog = LoadingDiaLog.createLoadingDialog(context, "正在补签中。。");
						String uri = "/userSign/api/reSign";
						Map<String, String> map = new HashMap<String, String>();
						map.put("uid", SharedPfUtils.getDatas(context, "user_login_file", 0, "id"));
						// Double quotes are stripped from the stored time before it is sent as
						// signDate.
						String replaceTime=entity.getTime().replace("\"", "");
						map.put("signDate", replaceTime);
						JsonObjectPostRequest request = new JsonObjectPostRequest((RequestUtil.getRequestUrl(uri)),
								new Response.Listener<JSONObject>() {
									@Override
									public void onResponse(JSONObject response) {
										dialog.dismiss();
										Altrdialog.dismiss();
										LogUtil.i("info","-------------补签数据-->" + response.toString());
										try {
											String messageString = response.getString("message");
											ToastUtil.toast(context, messageString);
											// The message is toasted whatever the status, and only
											// "200" removes the row. A missing key lands in the
											// JSONException branch, which only prints the trace
											// and leaves both dialogs closed.
											if (response.getString("statusCode").equals("200")) {
												clear(position);
											}
										} catch (JSONException e) {
											e.printStackTrace();
										}
									}
								}, new Response.ErrorListener() {
									@Override
									public void onErrorResponse(VolleyError error) {
										// On a network error only the loading dialog closes. The
										// confirmation dialog stays open, where OK can be pressed
										// again.
										dialog.dismiss();
									}
								}, map);
						SingleRequestQueue.getInstance(context).add(request);
					}
				});
				cancle.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Altrdialog.dismiss();
					}
				});
				// The custom layout is set after show() because AlertDialog installs its own
				// content when first shown, which would replace a view set earlier.
				Altrdialog.show();
				Altrdialog.setContentView(view);
			}
		});
		return convertView;
	}

	private class ViewHolder {
		private TextView mtvDate;
		private TextView mtvRetroactive;
		private TextView tv1;
	}

}
