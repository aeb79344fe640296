/*
 * Shows orders awaiting receipt as list rows and lets the user confirm receipt from a row. getView
 * binds an OrderPmentBean's text, prices and images into a cached ViewHolder and attaches two
 * click listeners that capture that bean. Tapping the order area opens the product detail screen,
 * but only when the order's flag is 1. Tapping the cancel-named button posts the user's id, token
 * and the order id through the shared request queue. On success the response handler removes the
 * captured bean from the shared list and refreshes the view.
 */
package com.rallavan.emexcel.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.squareup.picasso.Picasso;
import com.rallavan.carservice.R;
import com.rallavan.emexcel.activity.goods.ProductDetailActivity;
import com.rallavan.emexcel.bean.OrderPmentBean;
import com.rallavan.emexcel.cache.SharedPfUtils;
import com.rallavan.emexcel.httputils.HttpStatusUtil;
import com.rallavan.emexcel.httputils.JsonObjectPostRequest;
import com.rallavan.emexcel.httputils.RequestUtil;
import com.rallavan.emexcel.httputils.SingleRequestQueue;
import com.rallavan.emexcel.uicontroller.UIControler;
import com.rallavan.library.utils.StringUtils;
import com.rallavan.library.utils.ToastUtil;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class HarvestedAdapter extends THBaseAdapter<OrderPmentBean> {

    public HarvestedAdapter(Context context, List<OrderPmentBean> list) {
        super(context, list);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // The holder is looked up by tag even for a newly inflated view; a fresh view has no tag
        // yet, so the null check below creates the holder for it.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.order_harvested_listview, parent, false);
        }
        ViewHolder viewHolder = (ViewHolder) convertView.getTag();
        if (viewHolder == null) {
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        }
        final OrderPmentBean bean = getList().get(position);

        // An empty description becomes an empty string, so a recycled row does not keep old text;
        // otherwise the description is rendered as HTML markup.
        viewHolder.cpdescripace.setText(StringUtils.isEmpty(bean.getDescription()) ? "" : Html.fromHtml(bean.getDescription()));
        viewHolder.cprice_totle.setText(bean.getTotal() + "￥");
        // cprice shows re_total and is struck through below, while cprice_totle shows total; both
        // get a trailing yuan sign, so 99 appears as "99￥".
        viewHolder.cprice.setText(bean.getRe_total() + "￥");
        viewHolder.cpname.setText(bean.getName());
        viewHolder.username.setText(bean.getRealname());
        // setFlags replaces every paint flag with strike-through alone, and it runs on every bind,
        // so recycled rows keep the same look.
        viewHolder.cprice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        if (!StringUtils.isEmpty(bean.getAvatar())) {
            // The avatar path gets a leading "/" before RequestUtil builds the full image URL,
            // unlike the goods image path below, which is passed as is.
            Picasso.with(getContext()).load(RequestUtil.getImgUrl("/"+bean.getAvatar())).resize(300, 180).into(viewHolder.maomi);
        }
        if (!StringUtils.isEmpty(bean.getGoods_img())) {
            Picasso.with(getContext()).load(RequestUtil.getImgUrl(bean.getGoods_img())).resize(300, 180)
                    .error(R.drawable.zhanwei_zheng).into(viewHolder.imageView);
        } else {
            // A recycled row must not keep, or still receive, another order's picture.
            Picasso.with(getContext()).cancelRequest(viewHolder.imageView);
            viewHolder.imageView.setImageResource(R.drawable.zhanwei_zheng);
        }
        // Listeners are replaced on every bind, so a recycled row always acts on the bean now
        // shown rather than on the bean it showed before.
        viewHolder.linear_receive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // A flag other than 1 makes the tap do nothing; a flag that is not an integer
                // string throws NumberFormatException here.
                if (Integer.parseInt(bean.getFlag()) == 1) {
                    Bundle bundle = new Bundle();
                    // The id goes through int and back to a string, so for example "007" is sent
                    // as "7" and a non-numeric id throws.
                    int goodsId = Integer.parseInt(bean.getGoods_id());
                    bundle.putString("extId", goodsId + "");
                    UIControler.intentActivity(getContext(), ProductDetailActivity.class, bundle, false);
                }

            }
        });
        viewHolder.mCancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Relative path; RequestUtil.getRequestUrl turns it into the full address used for
                // the POST.
                String requestUrl = "/order/api/receiveOrder";
                JsonObjectPostRequest jsonObjectPostRequest = new JsonObjectPostRequest(RequestUtil.getRequestUrl(requestUrl), new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // Only a confirmed receipt removes the row, by its bean, since earlier
                        // removals may have shifted the positions.
                        if (HttpStatusUtil.isSucceed(getContext(), response)) {
                            getList().remove(bean);
                            notifyDataSetChanged();
                            ToastUtil.toast(getContext(), "收获成功");

                        } else {
                            ToastUtil.toast(getContext(), "收获失败");
                        }

                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }
                }, getOwhorder());

                // The request runs asynchronously on the shared queue; the row stays in the list
                // until the success branch above removes it.
                SingleRequestQueue.getInstance(getContext()).add(jsonObjectPostRequest);
            }

            // Builds the POST form from the stored login record (user id and token) and the
            // captured order's id, read at the moment of the tap.
            private HashMap<String, String> getOwhorder() {
                HashMap<String, String> hashMap = new HashMap<>();
                hashMap.put("uid", SharedPfUtils.getDatas(getContext(), "user_login_file", 0, "id"));
                hashMap.put("token", SharedPfUtils.getDatas(getContext(), "user_login_file", 0, "token"));
                hashMap.put("oid", bean.getId());
                return hashMap;
            }
        });

        return convertView;
    }


    /**
     * Holds the row's child views so that each bind after the first skips the findViewById
     * lookups.
     */
    class ViewHolder {
        private TextView cpdescripace;
        private TextView cpname;
        private TextView cprice;
        private ImageView imageView;
        private TextView cprice_totle;
        private TextView username;
        private TextView mCancle;
        private ImageView maomi;
        private LinearLayout linear_receive;

        public ViewHolder(View convertView) {
            cpdescripace = (TextView) convertView.findViewById(R.id.cpdescripace);
            cpname = (TextView) convertView.findViewById(R.id.cpname);
            cprice = (TextView) convertView.findViewById(R.id.cprice);
            cprice_totle = (TextView) convertView.findViewById(R.id.cprice_totle);
            username = (TextView) convertView.findViewById(R.id.username);
            mCancle = (TextView) convertView.findViewById(R.id.mCancle);
            maomi = (ImageView) convertView.findViewById(R.id.maomi);
            imageView = (ImageView) convertView.findViewById(R.id.img);
            linear_receive = (LinearLayout) convertView.findViewById(R.id.linear_wait_receive);
        }
    }
}
