/*
 * Lays out product category labels in a grid and highlights one of them. setSelection stores the
 * highlighted index, and getView compares each position against it when choosing the text color.
 * The divider is hidden on every fourth cell, and an arrow is shown only on the cell whose
 * category text equals the fixed "more" label.
 */
package com.rallavan.emexcel.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.rallavan.carservice.R;
import com.rallavan.emexcel.bean.GoodsTypeBean;

import java.util.List;

public class HotTypeGVAdapter extends THBaseAdapter<GoodsTypeBean> {

    //默认选择的position
    private int selectedPosition = 0;


    public HotTypeGVAdapter(Context context, List<GoodsTypeBean> list) {
        super(context, list);
    }

    /**
     * 选中的Item
     * @param position
     */
    public void setSelection(int position) {
        // Only a selection of the last item is adjusted; any other position is stored as given.
        if(getList().size()-1==position){
            if (getList().size()>7){
                // With more than seven items, picking the last one stores the index after it; for
                // a list of 8, position 7 stores 8, which matches no row, so no cell is
                // highlighted.
                selectedPosition = position+1;
            }else {
                selectedPosition = position;
            }
        }else {
            selectedPosition = position;
        }

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.hot_type_item, parent, false);
        }
        ViewHolder viewHolder = (ViewHolder) convertView.getTag();
        if (viewHolder == null) {
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        }

        GoodsTypeBean bean = getList().get(position);

        viewHolder.mTvType.setText(bean.getCategory());
        viewHolder.mTvType.setTextColor(getContext().getResources().getColor(R.color.red_dark));
        // Positions 3, 7, 11 and so on, the 4th, 8th and 12th cells, hide their divider; all other
        // cells show it.
        if ((position+1)%4 ==0){
            viewHolder.divider.setVisibility(View.GONE);
        }else {
            viewHolder.divider.setVisibility(View.VISIBLE);
        }

        // The arrow is shown or hidden explicitly on every bind, so a recycled cell never keeps a
        // stale arrow.
        if ("更多".equals(bean.getCategory())){
            viewHolder.mArrowView.setVisibility(View.VISIBLE);
        }else {
            viewHolder.mArrowView.setVisibility(View.GONE);
        }
        // This color replaces the one set a few lines above, so only the selected index gets the
        // highlight color and every other cell gets the default font color.
        if(selectedPosition==position){
            viewHolder.mTvType.setTextColor(getContext().getResources().getColor(R.color.top_navigation_bg));
        }else{
            viewHolder.mTvType.setTextColor(getContext().getResources().getColor(R.color.default_font_color));
        }
        return convertView;
    }


    class ViewHolder {
        private TextView mTvType;
        private View divider;
        private ImageView mArrowView;

        public ViewHolder(View convertView) {
            mTvType = (TextView) convertView.findViewById(R.id.hot_type_item_tv_type);
            divider = convertView.findViewById(R.id.hot_type_item_view_type);
            mArrowView = (ImageView)convertView.findViewById(R.id.hot_type_item_iv_arrow);
        }
    }
}
