/*
 * Shows a user's published car listings in item_of_index_2_1 rows and, in delete mode, lets each
 * row be removed on the server. getView fills the cached ViewHolder with the cover image, title,
 * price, date and view count. It shows a delete button wired to OnClikLisener only when mode is
 * "delete". A confirmed click goes to deletePublish, which posts the listing's id through the
 * shared request queue and, on a successful answer, drops that bean from the list and refreshes
 * the ListView.
 */
package com.rallavan.emexcel.adapter;

import android.content.Context;
import android.content.DialogInterface;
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
import com.rallavan.emexcel.bean.AdressBean;
import com.rallavan.emexcel.bean.carinfos;
import com.rallavan.emexcel.httputils.AlertDialogUtil;
import com.rallavan.emexcel.httputils.HttpStatusUtil;
import com.rallavan.emexcel.httputils.JsonObjectPostRequest;
import com.rallavan.emexcel.httputils.RequestUtil;
import com.rallavan.emexcel.httputils.SingleRequestQueue;
import com.rallavan.library.utils.LogUtil;
import com.rallavan.library.utils.ToastUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 车辆发布列表适配器
 *
 */
public class UserGrideAdapter extends THBaseAdapter<carinfos> {

    /**
     * Set once by the constructor. Only the exact string "delete" turns the per-row delete button
     * on, and a null value would throw in getView's equals call.
     */
    private String mode;
    public UserGrideAdapter(Context context, List<carinfos> list,String delete) {
        super(context, list);
        mode=delete;
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (null == convertView) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_of_index_2_1, parent, false);
        }
        ViewHolder holder = (ViewHolder) convertView.getTag();
        if (null == holder) {
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        }
        carinfos bean = getList().get(position);
        // getImgUrl turns the listing's stored image path into the URL Picasso loads, and no load
        // starts when that URL is empty. Picasso loads asynchronously and puts zhanwei_zheng in
        // the ImageView if the load fails.
        if(!TextUtils.isEmpty(RequestUtil.getImgUrl(bean.getImgurl()))){
            String coverurl=RequestUtil.getImgUrl(bean.getImgurl());
            LogUtil.i("info","-----------getImgurl-----"+coverurl);
            Picasso.with(getContext()).load(coverurl).error(R.drawable.zhanwei_zheng).into(holder.carImage);
        }
        holder.carName.setText(bean.getTitle());
        // A price containing 面, 谈 or 议 is treated as text and shown unchanged. Anything else gets
        // a yuan sign in front, so "12.5" shows as "￥12.5".
        if(bean.getPrice().contains("面")||bean.getPrice().contains("谈")||bean.getPrice().contains("议")){
            holder.carPrice.setText(bean.getPrice());
        }else {
            holder.carPrice.setText("￥"+bean.getPrice());
        }

        holder.carDate.setText(bean.getCreated());
		// The view count is wrapped in fixed text, so a scannum of 7 shows as "浏览7次".
		holder.mScanner.setText("浏览"+bean.getScannum()+"次");
        // The listener is created anew on each bind so it carries the position of the row this
        // recycled view now shows.
        if(mode.equals("delete")){
            holder.mDelete.setVisibility(View.VISIBLE);
            holder.mDelete.setOnClickListener(new OnClikLisener(position));
        }else{
            holder.mDelete.setVisibility(View.GONE);
        }
        return convertView;
    }
    /**
     * Holds the position from the bind that created it. The bean is looked up from that position
     * only when the button is clicked, then kept as a final reference so a confirm acts on the
     * listing named in the message.
     */
    class OnClikLisener implements View.OnClickListener{
        int position;

        public OnClikLisener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            final carinfos bean = getList().get(position);
            AlertDialogUtil.Builder builder = new AlertDialogUtil.Builder(getContext());
            builder.setMessage("是否删除" + getList().get(position).getTitle());
            builder.setTitle("删除");
            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    // An answer that came while the dialog was open may have moved or removed it.
                    if (getList().contains(bean)) {
                        deletePublish(getList().indexOf(bean));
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
    class ViewHolder {

        private ImageView carImage;//车辆图片
        private TextView carName;//车辆名称
        private TextView carPrice;//车辆价格
        private TextView carDate;//车辆客户端发布时间
        private TextView mScanner;//浏览
       	private TextView mDelete;//删除
        public ViewHolder(View itemView) {
            carImage=(ImageView)itemView.findViewById(R.id.item_of_index_image);
            carName=(TextView)itemView.findViewById(R.id.item_of_index_name);
            carPrice=(TextView)itemView.findViewById(R.id.item_of_index_price);
            carDate=(TextView)itemView.findViewById(R.id.item_of_index_date);
			mScanner=(TextView)itemView.findViewById(R.id.item_of_index_scanner);
			mDelete=(TextView)itemView.findViewById(R.id.item_of_index_delete);
        }
    }
    //删除我的发布
    public void deletePublish(final int position) {
        // Reads the bean now, while position still points at it, because the success callback runs
        // later and removes by object. The request's id comes from getDeletePublishMap with the
        // same position, so both refer to one listing.
        final carinfos bean = getList().get(position);
        String url = "/carinfo/api/deleteMyPublish";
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
            // row stays in the list.
            @Override
            public void onErrorResponse(VolleyError arg0) {

            }
        }, getDeletePublishMap(position));
        // The request is added to the shared queue from SingleRequestQueue, and deletePublish
        // returns before any answer arrives.
        SingleRequestQueue.getInstance(getContext()).add(postRequest);
    }

    //删除我的发布的请求参数
    public Map<String, String> getDeletePublishMap(int position) {
        // The body carries only the listing's id, under the key "id", taken from the bean at the
        // given position.
        Map<String, String> map = new HashMap<>();
        map.put("id", getList().get(position).getId());
        return map;

    }
    public interface MyCallBack {
        void onClick(AdressBean bean);
    }
}
