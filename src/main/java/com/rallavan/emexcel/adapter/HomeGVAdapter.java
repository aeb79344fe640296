/*
 * Fills a grid of product categories, one cell per HomeGVBean, with the category name, a product
 * count line and an image loaded from the server. Cells are recycled through a ViewHolder stored
 * in each view's tag.
 */
package com.rallavan.emexcel.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.rallavan.carservice.R;
import com.rallavan.emexcel.bean.HomeGVBean;
import com.rallavan.emexcel.httputils.RequestUtil;
import com.rallavan.emexcel.ui.XCRoundRectImageView;
import com.rallavan.library.utils.StringUtils;

import java.util.List;

public class HomeGVAdapter extends THBaseAdapter<HomeGVBean> {

    public HomeGVAdapter(Context context, List<HomeGVBean> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_home_gv_layout, parent, false);
        }
        ViewHolder holder = (ViewHolder) convertView.getTag();
        if (holder == null) {
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        }
        HomeGVBean bean = getList().get(position);
        // The shade view is set to 30% opacity on each bind so that it only partly darkens the
        // cell.
        holder.shade.setAlpha(0.3f);
        // A bean with product_count 12 shows the count text with 12 between the fixed prefix and
        // suffix.
        holder.type_count.setText("共" + bean.getProduct_count() + "个产品");
        holder.type_text.setText(bean.getType());
        String bitUrl = bean.getImg();

        // Picasso is called only for a non-empty path; on a load failure the large placeholder
        // drawable is shown instead.
        if (!StringUtils.isEmpty(bitUrl)) {
            Picasso.with(getContext()).load(RequestUtil.getImgUrl(bitUrl)).resize(300, 180).error(R.drawable.zhanwei_big)
                    .into(holder.type_image);
        }

        return convertView;
    }

    final class ViewHolder {
        XCRoundRectImageView type_image;
        TextView type_text;
        TextView type_count;
        TextView shade;

        public ViewHolder(View convertView) {
            type_image = (XCRoundRectImageView) convertView
                    .findViewById(R.id.type_image);
            type_text = (TextView) convertView.findViewById(R.id.type_text);
            type_count = (TextView) convertView
                    .findViewById(R.id.type_count);
            shade = (TextView)convertView.findViewById(R.id.pha_textview);

        }
    }
}
