/*
 * Lists OrderPmentBean orders as rows with three actions each. A tap on the pay area opens the
 * product page when the flag is 1. The cancel button posts a cancel request through Volley and
 * drops the row only after the server accepts it. The pay button passes the row position to a
 * callBackPay set by the owner. Every listener is rebuilt on each bind, so it acts on the order
 * the recycled row currently shows.
 */
package com.rallavan.emexcel.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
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
import com.rallavan.emexcel.bean.PrepaidBean;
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

public class OrderPmentAdapter extends THBaseAdapter<OrderPmentBean> {
    /**
     * Set by the owner through setCallback; while it is null, taps on the pay button do nothing.
     */
    private callBackPay callback;
    private PrepaidBean prepaidBean = new PrepaidBean();

    public OrderPmentAdapter(Context context, List<OrderPmentBean> list) {
        super(context, list);
    }

    public callBackPay getCallback() {
        return callback;
    }

    public void setCallback(callBackPay callback) {
        this.callback = callback;
    }

    @Override
    public View getView(final int position, View converView, ViewGroup parent) {
        View view = converView;
        // 1.拿到控件
        if (view == null) {
            view = LayoutInflater.from(getContext()).inflate(R.layout.order_pement_listview, parent, false);
        }
        ViewHolder holder = (ViewHolder) view.getTag();
        if (holder == null) {
            holder = new ViewHolder(view);
            view.setTag(holder);
        }
        final OrderPmentBean bean = getList().get(position);
        // An empty description sets no text, so a recycled row keeps its previous description.
        if (!TextUtils.isEmpty(bean.getDescription())) {
            holder.cpdescripace.setText(Html.fromHtml(bean.getDescription()));
        }
        holder.cprice_totle.setText(bean.getRe_total() + "￥");
        holder.cprice.setText(bean.getTotal() + "￥");
        holder.cpname.setText(bean.getName());
        holder.username.setText(bean.getRealname());
        // setFlags replaces the paint's flags with strike-through alone. It runs on every bind, so
        // cprice stays crossed out on reused rows.
        holder.cprice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        // The avatar path gets a leading "/" before RequestUtil.getImgUrl, but the goods path does
        // not. Each image has its own fallback drawable when loading fails.
        if (!StringUtils.isEmpty(bean.getAvatar())) {
            Picasso.with(getContext()).load(RequestUtil.getImgUrl("/"+bean.getAvatar())).resize(300, 180).error(R.drawable.pinzi).into(holder.maomi);
        }
        if (!StringUtils.isEmpty(bean.getGoods_img())) {
            Picasso.with(getContext()).load(RequestUtil.getImgUrl(bean.getGoods_img())).resize(300, 180).error(R.drawable.zhanwei_zheng).into(holder.imageView);
        } else {
            Picasso.with(getContext()).cancelRequest(holder.imageView);
            holder.imageView.setImageResource(R.drawable.zhanwei_zheng);
        }
        //点击去支付
        holder.linear_pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // getFlag is a string here and is parsed to int, so a non-numeric flag throws. For
                // flag 1, the goods id is passed under "extId" as its int value, so "007" becomes
                // "7".
                switch (Integer.parseInt(bean.getFlag())) {
                    case 1:
                        Bundle bundle = new Bundle();
                        int goodsId = Integer.parseInt(bean.getGoods_id());
                        bundle.putString("extId", String.valueOf(goodsId));
                        UIControler.intentActivity(getContext(), ProductDetailActivity.class, bundle, false);
                        break;
                }
            }
        });
        //点击取消订单，取消成功才删除当前bean
        holder.mCancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cancel is a POST to this path on the base built by
                // RequestUtil.getRequestUrl. Its body carries uid and token from the saved login
                // and the order id as oid.
                String uri = "/order/api/cancelOrder";

                JsonObjectPostRequest request = new JsonObjectPostRequest(RequestUtil.getRequestUrl(uri), new com.android.volley.Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // The bean captured at bind time is removed by object, not by position. So
                        // it still removes the right order if rows shifted while the request was
                        // in flight.
                        if (HttpStatusUtil.isSucceed(getContext(), response)) {
                            getList().remove(bean);
                            notifyDataSetChanged();
                            ToastUtil.toast(getContext(), "订单已取消");
                        }

                    }
                }, new Response.ErrorListener() {
                    // A network error changes nothing: the row stays in the list and no message is
                    // shown.
                    @Override
                    public void onErrorResponse(VolleyError error) {

                    }
                }, getOwhorder());
                // The request runs on the queue from SingleRequestQueue, and the listener fires
                // later. Until then the row stays visible and can be tapped again.
                SingleRequestQueue.getInstance(getContext()).add(request);
            }
            //封装订单的id和uid
            private HashMap<String, String> getOwhorder() {
                // uid and token are read from the login store on each tap, so they reflect the
                // login at the time of the tap.
                HashMap<String, String> map = new HashMap<>();
                map.put("uid", SharedPfUtils.getDatas(getContext(), "user_login_file", 0, "id"));
                map.put("token", SharedPfUtils.getDatas(getContext(), "user_login_file", 0, "token"));
                map.put("oid", bean.getId());
                return map;
            }
        });
        holder.mImpayment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the position captured at this bind is sent, not the bean itself.
                if (callback != null) {
                    callback.getBean(position);
                }
            }
        });
        return view;
    }

    /**
     * Some field names differ from their layout ids: mImpayment is impayment, imageView is img,
     * and linear_pay is linear_wait_pay.
     */
    class ViewHolder {
        private ImageView maomi;
        private ImageView imageView;
        private TextView username;
        private TextView cpname;
        private TextView cprice;
        private TextView cpdescripace;
        private TextView cprice_totle;
        private LinearLayout linear_pay;
        private TextView mCancle;
        private TextView mImpayment;


        public ViewHolder(View view) {
            this.cpdescripace = (TextView) view.findViewById(R.id.cpdescripace);
            this.cpname = (TextView) view.findViewById(R.id.cpname);
            this.cprice = (TextView) view.findViewById(R.id.cprice);
            this.cprice_totle = (TextView) view.findViewById(R.id.cprice_totle);
            this.username = (TextView) view.findViewById(R.id.username);
            this.mCancle = (TextView) view.findViewById(R.id.mCancle);
            this.mImpayment = (TextView) view.findViewById(R.id.impayment);
            this.maomi = (ImageView) view.findViewById(R.id.maomi);
            this.imageView = (ImageView) view.findViewById(R.id.img);
            this.linear_pay = (LinearLayout) view.findViewById(R.id.linear_wait_pay);
        }
    }

    /**
     * Implemented by the owner to handle the pay button. getBean receives the tapped row's
     * position, boxed to Integer.
     */
    public interface callBackPay {
        public void getBean(Integer position);
    }

}
