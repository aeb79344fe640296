/*
 * Binds each OederWholeBean order to a list row. The row shows a description rendered from HTML,
 * two totals with a trailing ￥ (one struck through), product and buyer names, a status label
 * chosen by the order's flag, and product and avatar images loaded through RequestUtil. A tap on
 * the details area opens ProductDetailActivity for the ordered goods, but only when the flag is 1.
 * Rows inflate once and keep their views in a ViewHolder tag.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.rallavan.carservice.R;
import com.rallavan.emexcel.activity.goods.ProductDetailActivity;
import com.rallavan.emexcel.bean.OederWholeBean;
import com.rallavan.emexcel.httputils.RequestUtil;
import com.rallavan.emexcel.uicontroller.UIControler;
import com.rallavan.library.utils.LogUtil;
import com.rallavan.library.utils.StringUtils;

import java.util.List;

public class OrderAdapter extends THBaseAdapter<OederWholeBean> {

    public OrderAdapter(Context context, List<OederWholeBean> list) {
        super(context, list);
    }

    @Override
    public View getView(final int position, View converView, ViewGroup parent) {
        View view = converView;
        // 1.拿到控件
        if (view == null) {
            view = LayoutInflater.from(getContext()).inflate(R.layout.order_whole_listview, parent, false);
        }
        ViewHolder holder = (ViewHolder) view.getTag();
        if (holder == null) {
            holder = new ViewHolder(view);
            view.setTag(holder);
        }
        final OederWholeBean bean = getList().get(position);

        // An empty description shows as blank text. A non-empty one is parsed as HTML, so its
        // markup becomes styled text instead of visible tags.
        holder.descripace.setText(StringUtils.isEmpty(bean.getDescription()) ? "" : Html.fromHtml(bean.getDescription()));
        // getTotal is drawn struck through three lines below, and getRe_total is drawn plainly.
        // Both get a trailing ￥, so a total of 99 reads "99￥".
        holder.money1.setText(bean.getTotal() + "￥");
        holder.title.setText(bean.getName());
        holder.order_amount.setText(bean.getRe_total() + "￥");
        // setFlags replaces the paint's flags with the strike-through flag alone. It runs on every
        // bind, so reused rows keep money1 crossed out.
        holder.money1.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        holder.good_name.setText(bean.getRealname());


        // Flags 0 through 5 each map to one label. Any other value sets no text, so the label
        // keeps what the row showed before.
        switch (bean.getFlag()) {
            case 0:
                holder.mShowstatus.setText("已取消");
                break;
            case 1:
                holder.mShowstatus.setText("待支付");
                break;
            case 2:
                holder.mShowstatus.setText("待发货");
                break;
            case 3:
                holder.mShowstatus.setText("待收货");
                break;
            case 4:
                holder.mShowstatus.setText("待评价");
                break;
            case 5:
                holder.mShowstatus.setText("已完成");
                break;
        }
        // The goods path goes to RequestUtil.getImgUrl as given, while the avatar path gets a
        // leading "/" first. An empty path starts no load and leaves that image as it was.
        if (!StringUtils.isEmpty(bean.getGoods_img())) {
            Picasso.with(getContext()).load(RequestUtil.getImgUrl(bean.getGoods_img())).resize(300, 180).error(R.drawable.zhanwei_zheng).into(holder.img);
        }
        LogUtil.i("图片的地址图片的地址", bean.getGoods_img());
        if (!StringUtils.isEmpty(bean.getAvatar())) {
            Picasso.with(getContext()).load(RequestUtil.getImgUrl("/"+bean.getAvatar())).resize(300, 180).error(R.drawable.userinfo_atter).into(holder.avater);
        }
        holder.mDetials.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taps on rows with any flag other than 1 do nothing. The goods id goes through
                // parseInt and back to a string, so "007" becomes "7". A non-numeric id makes
                // parseInt throw NumberFormatException.
                if (bean.getFlag() == 1) {

                    Bundle bundle = new Bundle();
                    int goodsId = Integer.parseInt(bean.getGoods_id());
                    bundle.putString("extId", String.valueOf(goodsId));
                    UIControler.intentActivity(getContext(), ProductDetailActivity.class, bundle, false);
                }
            }
        });
        return view;
    }

    /**
     * Some field names differ from their layout ids: mDetials is item_alloder_details, and
     * mShowstatus is showstatus.
     */
    class ViewHolder {
        private ImageView avater;
        private TextView money1;
        private ImageView img;
        private TextView good_name;
        private TextView title;
        private TextView order_amount;
        private TextView descripace;
        private TextView mShowstatus;
        private RelativeLayout mDetials;


        public ViewHolder(View view) {
            this.descripace = (TextView) view.findViewById(R.id.descripace);
            this.money1 = (TextView) view.findViewById(R.id.money1);
            this.title = (TextView) view.findViewById(R.id.title);
            this.order_amount = (TextView) view.findViewById(R.id.order_amount);
            this.img = (ImageView) view.findViewById(R.id.img);
            this.avater = (ImageView) view.findViewById(R.id.avater);
            this.mShowstatus = (TextView) view.findViewById(R.id.showstatus);
            this.mDetials=(RelativeLayout) view.findViewById(R.id.item_alloder_details);
            this.good_name=(TextView) view.findViewById(R.id.good_name);
        }
    }

}
