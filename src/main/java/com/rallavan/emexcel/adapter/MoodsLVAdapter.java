/*
 * Shows a ranked list of products, each row with its rank number, title, price, description and an
 * image loaded from the server. The rank comes from the row position, so the list's order decides
 * the ranking. Rows are recycled through a ViewHolder kept in each view's tag.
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
import com.rallavan.emexcel.bean.MoodsListBean;
import com.rallavan.emexcel.httputils.RequestUtil;
import com.rallavan.library.utils.StringUtils;

import java.util.List;

public class MoodsLVAdapter extends THBaseAdapter<MoodsListBean> {
    public MoodsLVAdapter(Context context, List<MoodsListBean> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_hot_rank_product, parent, false);
        }
        ViewHolder viewHolder = (ViewHolder) convertView.getTag();
        if (viewHolder == null) {
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        }
        MoodsListBean bean = getList().get(position);
        // Ranks count from 1, so position 0 shows "1".
        viewHolder.rank.setText((position+1) + "");
        viewHolder.title.setText(bean.getTitle());
        // A price containing any of these three characters is treated as text and shown as it is;
        // getPrice must not be null, or contains throws.
        if(bean.getPrice().contains("面")||bean.getPrice().contains("谈")||bean.getPrice().contains("议")){

            viewHolder.price.setText(bean.getPrice());

        }else {
            // Any other price gets a leading yuan sign, for example "2500" becomes "¥2500".
            viewHolder.price.setText(new StringBuffer().append("¥").append(bean.getPrice()));
        }
        viewHolder.describe.setText(bean.getDescription());

        // The image is loaded only for a non-empty path, resized to 200 by 350, with the portrait
        // placeholder shown on failure.
        if (!StringUtils.isEmpty(bean.getImgurl())) {
            Picasso.with(getContext()).load(RequestUtil.getImgUrl(bean.getImgurl())).resize(200, 350)
                    .error(R.drawable.zhanwei_zheng).into(viewHolder.pinzi);
        }
        return convertView;
    }

    class ViewHolder {
        TextView title;
        TextView level;
        TextView price;
        TextView describe;
        ImageView pinzi;
        TextView rank;
        public ViewHolder(View convertView) {
            title = (TextView)convertView.findViewById(R.id.title);
            level = (TextView)convertView.findViewById(R.id.level);
            price = (TextView)convertView.findViewById(R.id.price);
            describe = (TextView)convertView.findViewById(R.id.describe);
            pinzi = (ImageView)convertView.findViewById(R.id.pinzi);
            rank = (TextView)convertView.findViewById(R.id.rank);

        }
    }
}
