/*
 * Binds trading records to list rows. getView inflates or reuses an item_trading_record_listview
 * row and caches its TextViews in a ViewHolder stored as the row's tag. It then copies the buyer
 * name, state, product name, total, quantity and creation time of the record at that position into
 * those views. The record list and context come from THBaseAdapter's getList and getContext, which
 * are read on every bind.
 */
package com.rallavan.emexcel.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.rallavan.carservice.R;
import com.rallavan.emexcel.bean.TradingRecordBean;
import com.rallavan.library.utils.LogUtil;

import java.util.List;

/**
 * 交易信息记录适配器
 *
 */
public class TradingRecordAdapter extends THBaseAdapter<TradingRecordBean> {

    public TradingRecordAdapter(Context context, List<TradingRecordBean> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A non-null convertView is a row the ListView scrolled away and hands back for reuse. A
        // new row is inflated only when there is none, with parent given but attachToRoot false so
        // the ListView adds the row itself.
        if (null == convertView) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_trading_record_listview, parent, false);
        }
        // The holder rides on the row's tag, so findViewById runs once per inflated row and not on
        // every bind. A freshly inflated row has no tag yet and gets one here.
        ViewHolder holder = (ViewHolder) convertView.getTag();
        if (null == holder) {
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        }
        TradingRecordBean bean = getList().get(position);
        // Logs each bound record's creation time at info level under a fixed tag.
        LogUtil.i("适配器适配器", bean.getCreate_time());
        holder.trading_record_name.setText(bean.getRealname());//姓名
        holder.trading_record_state.setText(bean.getFlag());//状态
        holder.trading_record_product_name.setText(bean.getName());//商品名称
        //利润
        holder.cp_total.setText(bean.getRe_total());
        //数量
        holder.cp_num.setText(bean.getGoods_num());
        //时间
        holder.trading_record_time.setText(bean.getCreate_time());

        return convertView;
    }

    class ViewHolder {

        private TextView trading_record_name;//购买人姓名
        private TextView trading_record_state;//交易状态
        private TextView trading_record_product_name;//商品名称
        private TextView trading_record_time;//交易时间
        private TextView trading_record_product_detail;//商品详情
        private TextView cp_total;//收益
        private TextView cp_num;//数量


        /**
         * Looks every view up once, when the row is first bound; cp_num is bound to the view whose
         * id is cp_num1.
         */
        public ViewHolder(View itemView) {
            trading_record_name = (TextView) itemView.findViewById(R.id.trading_record_name);
            trading_record_state = (TextView) itemView.findViewById(R.id.trading_record_state);
            trading_record_product_name = (TextView) itemView.findViewById(R.id.trading_record_product_name);
            trading_record_time = (TextView) itemView.findViewById(R.id.trading_record_time);
            trading_record_product_detail = (TextView) itemView.findViewById(R.id.trading_record_product_detail);
            cp_total = (TextView) itemView.findViewById(R.id.cp_total);
            cp_num = (TextView) itemView.findViewById(R.id.cp_num1);

        }
    }
}
