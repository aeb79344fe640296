/*
 * Lists the items of an order being confirmed, one row per MyCfOrderBean showing buyer, product,
 * price, quantity and freight. Each getView passes the bound bean to the CallBACKBEAN listener and
 * then sums the whole list, reporting the total and a comma-separated id list to the CallBack
 * listener. Both listeners must be set before the list is first shown, because getView calls them
 * without a null check. The total is recomputed on every row bind, so each bind sends the latest
 * total to the callback.
 */
package com.rallavan.emexcel.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.rallavan.carservice.R;
import com.rallavan.emexcel.bean.MyCfOrderBean;
import com.rallavan.emexcel.httputils.RequestUtil;
import com.rallavan.emexcel.uicontroller.RoundImageView;
import com.rallavan.library.utils.StringUtils;

import java.util.List;

public class MyCfOrderAdapter extends THBaseAdapter<MyCfOrderBean> {
    /**
     * Receives each bean as its row is bound.
     */
    CallBACKBEAN callBackBean;
    public MyCfOrderAdapter(Context context, List<MyCfOrderBean> list) {
        super(context, list);
    }
    public CallBACKBEAN getCallBackBean() {
        return callBackBean;
    }

    public void setCallBackBean(CallBACKBEAN callBackBean) {
        this.callBackBean = callBackBean;
    }
    /**
     * Receives the order total and the joined item ids after each row bind.
     */
    CallBack callback;
    public interface CallBACKBEAN {
        public void bean(MyCfOrderBean bean);
    }
    public CallBack getCallback() {
        return callback;
    }

    public void setCallback(CallBack callback) {
        this.callback = callback;
    }

    public interface CallBack {
        public void totalprice(double totalprice, String ids);
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_confrim_order_lv, parent, false);
        }
        Viewholder viewholder = (Viewholder) convertView.getTag();
        if (viewholder == null) {
            viewholder = new Viewholder(convertView);
            convertView.setTag(viewholder);
        }

        MyCfOrderBean myCfOrderBean = getList().get(position);
        viewholder.realname.setText(myCfOrderBean.getUrealname());
        viewholder.cp_des.setText(myCfOrderBean.getGdesc());
        viewholder.cp_name.setText(myCfOrderBean.getGname());
        viewholder.cp_num.setText("x"+myCfOrderBean.getNum());
        viewholder.money1.setText(myCfOrderBean.getGprice() + "￥");
        viewholder.cp_price.setText(myCfOrderBean.getGrePrice() + "￥");
        // A null freight leaves the text as it is; a non-null value must be an integer string, or
        // parseInt throws.
        if(myCfOrderBean.getFreight() != null){
            int freight=Integer.parseInt(myCfOrderBean.getFreight());
            if(freight==0){
                viewholder.freight.setText("快递免邮");
            }else {
                // Freight is shown per item times the quantity, for example "3 x 5￥" for three
                // items at 5 freight each.
                viewholder.freight.setText(myCfOrderBean.getNum() + " x " + myCfOrderBean.getFreight() + "￥");
            }

        }
        if (!StringUtils.isEmpty(myCfOrderBean.getGimg())) {
            Picasso.with(getContext()).load(RequestUtil.getImgUrl(myCfOrderBean.getGimg())).resize(300, 180)
                    .error(R.drawable.zhanwei_zheng).into(viewholder.cp_img);
        } else {
            Picasso.with(getContext()).cancelRequest(viewholder.cp_img);
            viewholder.cp_img.setImageResource(R.drawable.zhanwei_zheng);
        }
        // Runs on every bind, so the listener may get the same bean several times as rows scroll
        // back into view.
        callBackBean.bean(myCfOrderBean);
        // Recomputes the total over the whole list, not just this row, each time a row is bound.
        totalprice();
        return convertView;
    }


    /**
     * 计算总价钱
     */
    private void totalprice() {
        // Adds up (unit price + freight) × quantity for every item and collects their ids. Because
        // it is only called from getView, the list has at least one item when it runs.
        double totalprice=0.0;
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < getList().size(); i++) {
            MyCfOrderBean bean =getList().get(i);
            double price = bean.getGrePrice(); //每件单品钱
            // num and freight are parsed as int, so a non-integer string throws
            // NumberFormatException. A missing freight counts as 0.
            int num = Integer.parseInt(bean.getNum());//商品件数

            int freight = bean.getFreight() == null ? 0 : Integer.parseInt(bean.getFreight());
            // Each id is followed by a comma, and the last comma is stripped when the result is
            // reported.
            builder.append(bean.getId()).append(",");
            // Freight is charged per item: price 10.5, freight 2 and quantity 3 add (10.5 + 2) × 3
            // = 37.5.
            totalprice += (price+freight)*num;

        }
        // For ids 7 and 9 the builder holds "7,9,", and deleting the last comma reports "7,9".
        callback.totalprice(totalprice, builder.deleteCharAt(builder.lastIndexOf(",")).toString());
    }
    class Viewholder{
        private RoundImageView avatar;
        private TextView realname;
        private ImageView cp_img;
        private TextView cp_name;
        private TextView cp_des;
        private TextView cp_price;
        private TextView cp_num;
        private TextView freight;
        private TextView money1;

        public Viewholder(View convertView) {
            avatar = (RoundImageView)convertView.findViewById(R.id.avater);
            realname = (TextView)convertView.findViewById(R.id.realname);
            cp_img = (ImageView)convertView.findViewById(R.id.cp_img);
            cp_name = (TextView)convertView.findViewById(R.id.cp_name);
            cp_des = (TextView)convertView.findViewById(R.id.cp_des);
            cp_price = (TextView)convertView.findViewById(R.id.cp_price);
            cp_num = (TextView)convertView.findViewById(R.id.cp_num);
            freight = (TextView)convertView.findViewById(R.id.freight);
            money1 = (TextView)convertView.findViewById(R.id.money1);
        }
    }
}
