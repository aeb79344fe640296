/*
 * Shows want-to-buy entries in want_buy_item rows, each with an image, name and description plus
 * two buttons. Each button gets an OnClikLisener tagged by type. Type 1 asks for confirmation and
 * opens the dialer on the entry's contact phone; any other type asks for confirmation and calls
 * getDeleteCollect. That method posts the entry id with the logged-in user's uid and token from
 * getCollectMap to the collection delete endpoint. On success it removes the entry from the list
 * and refreshes the ListView.
 */
package com.rallavan.emexcel.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.squareup.picasso.Picasso;
import com.rallavan.carservice.R;
import com.rallavan.emexcel.bean.WantBuy;
import com.rallavan.emexcel.cache.SharedPfUtils;
import com.rallavan.emexcel.httputils.AlertDialogUtil;
import com.rallavan.emexcel.httputils.HttpStatusUtil;
import com.rallavan.emexcel.httputils.JsonObjectPostRequest;
import com.rallavan.emexcel.httputils.RequestUtil;
import com.rallavan.emexcel.httputils.SingleRequestQueue;
import com.rallavan.library.utils.ToastUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 求购列表适配器
 *
 */
public class WantBuyAdapter extends THBaseAdapter<WantBuy> {

   public WantBuyAdapter(Context context, List<WantBuy> list) {
        super(context, list);
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A non-null convertView is a recycled row, so inflation happens only for new rows. The
        // ViewHolder tag below saves the findViewById lookups on later binds.
        if (null == convertView) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.want_buy_item, parent, false);
        }
        ViewHolder holder = (ViewHolder) convertView.getTag();
        if (null == holder) {
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        }
        WantBuy bean = getList().get(position);
        // getImgUrl turns the stored image path into the URL to load, and no load starts when that
        // URL is empty. Picasso loads asynchronously and shows zhanwei_zheng if the load fails.
        if(!TextUtils.isEmpty(RequestUtil.getImgUrl(bean.getGimg()))){
            Picasso.with(getContext()).load(RequestUtil.getImgUrl(bean.getGimg())).error(R.drawable.zhanwei_zheng).into(holder.imgview);
        }

        holder.mTvName.setText(bean.getGname());
        holder.mTvDetail.setText(bean.getDescription());
        // Fresh listeners are made on every bind so each carries the position of the row this
        // recycled view now shows. Type 1 marks the phone button and type 2 the delete button.
        holder.mImagPhone.setOnClickListener(new OnClikLisener(position,1));
        holder.mImagRabege.setOnClickListener(new OnClikLisener(position,2));
        return convertView;
    }
    /**
     * position is fixed at bind time, and the entry is read only on click. The phone branch reads
     * the list again inside the confirm callback, so it uses whatever entry sits at that position
     * when the user confirms.
     */
    class OnClikLisener implements View.OnClickListener{
         int position;
        int type;

        public OnClikLisener(int position, int type) {
            this.position = position;
            this.type = type;
        }

        @Override
        public void onClick(View v) {
            if(type==1){
                AlertDialogUtil.Builder builder = new AlertDialogUtil.Builder(getContext());
                builder.setMessage("是否拨打电话给" + getList().get(position).getLinkphone());
                builder.setTitle("联系发布者");
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // A null or empty number gets a toast instead of an intent. ACTION_DIAL
                        // only opens the dialer with the number filled in, so nothing is called
                        // until the user presses call there, and no call permission is needed.
                        if(!TextUtils.isEmpty(getList().get(position).getLinkphone())){
                            Intent dialIntent =  new Intent(Intent.ACTION_DIAL,Uri.parse("tel:"+getList().get(position).getLinkphone()));
                            getContext().startActivity(dialIntent);
                        }else{
                            ToastUtil.toast(getContext(),"获取号码失败");
                        }

                    }
                });
                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        dialog.dismiss();
                    }
                });
                builder.create().show();
            }else {
                // Same confirm-then-delete flow as the phone branch, but the delete goes to the
                // bean shown, wherever an answer that came meanwhile has moved it.
                final WantBuy bean = getList().get(position);
                AlertDialogUtil.Builder builder = new AlertDialogUtil.Builder(getContext());
                builder.setMessage("是否删除" + getList().get(position).getGname());
                builder.setTitle("删除");
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (getList().contains(bean)) {
                            getDeleteCollect(getList().indexOf(bean));
                        }
                    }
                });
                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        dialog.dismiss();
                    }
                });
                builder.create().show();
            }


        }
    }
    class ViewHolder {

        private ImageView imgview;//商品图片
        private TextView mTvName;//类别名称
        private TextView mTvDetail;//出售详情
        private ImageView mImagPhone;//电话图片
        private ImageView mImagRabege;//删除
        public ViewHolder(View itemView) {
            imgview=(ImageView)itemView.findViewById(R.id.want_buy_item_avatter);
            mTvName=(TextView)itemView.findViewById(R.id.want_buy_item_name);
            mTvDetail=(TextView)itemView.findViewById(R.id.want_buy_item_detail);
            mImagPhone=(ImageView)itemView.findViewById(R.id.want_buy_item_phone);
            mImagRabege=(ImageView)itemView.findViewById(R.id.want_buy_item_rabege);
        }
    }
    //取消收藏
    public void getDeleteCollect(final int position) {
        // Takes the bean before the request is queued, because the success callback runs later and
        // removes by object. getCollectMap reads the same position now, so the posted id and the
        // removed bean match.
        final WantBuy bean = getList().get(position);
        String url = "/userCollection/api/delete";
        JsonObjectPostRequest postRequest = new JsonObjectPostRequest(
                RequestUtil.getRequestUrl(url), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                if (HttpStatusUtil.isSucceed(getContext(), response)) {
                    ToastUtil.toast(getContext(), "删除成功");
                    // Removed by its bean, as earlier answers may have shifted the rows;
                    // notifyDataSetChanged rebinds them with their new positions.
                    getList().remove(bean);
                    notifyDataSetChanged();

                } else {
                    ToastUtil.toast(getContext(), "删失败");


                }
            }

        }, new Response.ErrorListener() {

            // A network or server error reaches this empty handler, so no toast appears and the
            // entry stays in the list.
            @Override
            public void onErrorResponse(VolleyError arg0) {

            }
        }, getCollectMap(position));
        // The request is queued on the shared SingleRequestQueue, and getDeleteCollect returns
        // before any answer arrives.
        SingleRequestQueue.getInstance(getContext()).add(postRequest);
    }

    //取消收藏
    public Map<String, String> getCollectMap(int position) {
        // Builds the POST body from the entry at position plus the stored login data.
        Map<String, String> map = new HashMap<>();
        map.put("id", getList().get(position).getId());
        // uid and token are read from the saved login data in the user_login_file store, so the
        // request carries the signed-in user's id and token alongside the entry id.
        map.put("uid", SharedPfUtils.getDatas(getContext(),"user_login_file",0,"id"));
        map.put("token", SharedPfUtils.getDatas(getContext(),"user_login_file",0,"token"));
        return map;
  
    }
}
