/*
 * Shows the user's saved product entries as list rows and lets each row be deleted or opened.
 * getView reuses the row view and keeps its child views in a ViewHolder stored as the view's tag,
 * then fills the row from the bean at that position. The delete icon posts the entry id and stored
 * token to a delete endpoint and shows a loading dialog until a reply or error comes back. On
 * success the entry is removed, the list refreshes, and the new size goes to CallbackCount.
 * Tapping the row opens the product detail screen with the entry's gid.
 */
package com.rallavan.emexcel.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.squareup.picasso.Picasso;
import com.rallavan.carservice.R;
import com.rallavan.emexcel.activity.goods.ProductDetailActivity;
import com.rallavan.emexcel.bean.MyColleBean;
import com.rallavan.emexcel.cache.SharedPfUtils;
import com.rallavan.emexcel.httputils.HttpStatusUtil;
import com.rallavan.emexcel.httputils.JsonObjectPostRequest;
import com.rallavan.emexcel.httputils.RequestUtil;
import com.rallavan.emexcel.httputils.SingleRequestQueue;
import com.rallavan.emexcel.ui.LoadingDiaLog;
import com.rallavan.emexcel.uicontroller.UIControler;
import com.rallavan.library.utils.StringUtils;
import com.rallavan.library.utils.ToastUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 我的收藏 适配器
 * 
 */
public class MyColleAdapter extends THBaseAdapter<MyColleBean> {
	/**
	 * Receives the item count left after a successful delete; set it before any delete can
	 * succeed, because the success handler calls it directly.
	 */
	private CallbackCount callbackCount;

	public interface CallbackCount {
		public void getCount(int count);
	}

	public MyColleAdapter(Context context, List<MyColleBean> list) {
		super(context, list);
	}

	public CallbackCount getCallbackCount() {
		return callbackCount;
	}

	public void setCallbackCount(CallbackCount callbackCount) {
		this.callbackCount = callbackCount;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view = convertView;
		if (view == null) {
			view = LayoutInflater.from(getContext()).inflate(
					R.layout.collection_listview, parent, false);
		}
		// A reused row already carries its holder as the tag; a freshly inflated row has none, so
		// one is built and stored once.
		ViewHolder holder = (ViewHolder) view.getTag();
		if (holder == null) {
			holder = new ViewHolder(view);
			view.setTag(holder);
		}
		final MyColleBean bean = getList().get(position);
		holder.gname.setText(bean.getGname());
		holder.gprice.setText(bean.getGreprice() + "￥");
		holder.greprice.setText(bean.getGprice() + "￥");
		holder.volume.setText(bean.getVolume() + "人购买");
		// An image is requested only when the bean has an image path, and it is resized to 300x180
		// before being put into the view.
		if (!StringUtils.isEmpty(bean.getGimg())) {
			Picasso.with(getContext())
					.load(RequestUtil.getImgUrl(bean.getGimg())).resize(300,180)
					.into(holder.gimg);
		}
		holder.delete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Map<String, String> map = new HashMap<String, String>();
				map.put("id", bean.getId());
				map.put("token", SharedPfUtils.getDatas(getContext(),
						"user_login_file", 0, "token"));

				// The dialog stays open until one of the two listeners below dismisses it.
				final AlertDialog dialog = LoadingDiaLog.createLoadingDialog(
						getContext(), "正在从列表中删除。。");
				String url = "/userCollection/api/delete";
				JsonObjectPostRequest request = new JsonObjectPostRequest(
						RequestUtil.getRequestUrl(url),
						new Response.Listener<JSONObject>() {

							@Override
							public void onResponse(JSONObject response) {
								dialog.dismiss();
								notifyDataSetChanged();
								// Only a response judged successful changes the data: the entry at
								// the captured position is removed, so a list of 5 becomes 4 and 4
								// is reported.
								if (HttpStatusUtil.isSucceed(getContext(),
										response)) {
									getList().remove(position);
									ToastUtil.toast(getContext(), "删除成功");
									notifyDataSetChanged();
									callbackCount.getCount(getList().size());
								}
							}
						}, new Response.ErrorListener() {

							@Override
							public void onErrorResponse(VolleyError error) {
								dialog.dismiss();
							}
						}, map);
				SingleRequestQueue.getInstance(getContext()).add(request);
			}
		});

		holder.mRelative.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				// gid goes from string to int and back to string, so a gid that is not a number
				// throws NumberFormatException here.
				int gid = Integer.parseInt(bean.getGid());
				bundle.putString("extId", gid + "");
				UIControler.intentActivity(getContext(),
						ProductDetailActivity.class, bundle, false);
			}
		});
		return view;
	}

	/**
	 * Looks up the row's child views once per inflated row, so rebinding a reused row skips
	 * findViewById.
	 */
	class ViewHolder {
		private TextView gname;
		private TextView volume;
		private TextView gprice;
		private TextView greprice;
		private ImageView gimg;
		private ImageView delete;
		private RelativeLayout mRelative;

		public ViewHolder(View view) {
			gname = (TextView) view.findViewById(R.id.gname);
			volume = (TextView) view.findViewById(R.id.volume);
			gprice = (TextView) view.findViewById(R.id.gprice);
			greprice = (TextView) view.findViewById(R.id.greprice);
			gimg = (ImageView) view.findViewById(R.id.gimg);
			delete = (ImageView) view.findViewById(R.id.delete);
			mRelative = (RelativeLayout) view.findViewById(R.id.relative);
		}
	}
}
