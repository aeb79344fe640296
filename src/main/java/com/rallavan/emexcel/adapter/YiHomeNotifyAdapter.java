/*
 * Lists member registrations and their review state. Each item_yihome_member_notify row shows the
 * username, a status label and the add time. getView turns the member's numeric flag into the
 * label and a text colour: 0 means under review in rgb(235, 79, 56), 1 means approved in rgb(0,
 * 187, 156), and 2 means not approved in rgb(235, 79, 56).
 */
package com.rallavan.emexcel.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.rallavan.carservice.R;
import com.rallavan.emexcel.bean.Member;

import java.util.List;

/**
 * 会员注册审核通知适配器
 *
 */
public class YiHomeNotifyAdapter extends THBaseAdapter<Member> {
    public YiHomeNotifyAdapter(Context context, List<Member> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (null == convertView) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_yihome_member_notify, parent, false);
        }
        // The holder is stored as the row's tag, so the three findViewById lookups run once per
        // inflated row.
        ViewHolder holder = (ViewHolder) convertView.getTag();
        if (null == holder) {
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        }
        Member bean = getList().get(position);
        holder.tv_name.setText(bean.getUsername());
        // Integer.parseInt throws NumberFormatException for a null, empty or non-numeric flag, and
        // getView does not catch it.
        int code = Integer.parseInt(bean.getFlag());
        // A code other than 0, 1 or 2 matches no case, so tv_flag keeps the text and colour this
        // row view already had.
        switch (code){
            case 0:
                holder.tv_flag.setText("审核中");
                holder.tv_flag.setTextColor( Color.rgb(235, 79, 56));
                break;
            case 1:
                holder.tv_flag.setText("审核通过");
                holder.tv_flag.setTextColor( Color.rgb(0, 187, 156));
                break;
            case 2:
                holder.tv_flag.setText("审审核不通过");
                holder.tv_flag.setTextColor( Color.rgb(235, 79, 56));
                break;

        }
        holder.tv_time.setText(bean.getAddtime());


        return convertView;
    }

    class ViewHolder {

        private TextView tv_name;//用户姓名
        private TextView tv_flag;//注册审核状态
        private TextView tv_time;//注册时间

        public ViewHolder(View itemView) {
            tv_name=(TextView)itemView.findViewById(R.id.member_name);
            tv_flag=(TextView)itemView.findViewById(R.id.member_flag);
            tv_time=(TextView)itemView.findViewById(R.id.member_time);
        }
    }

}
