/*
 * Binds withdrawal records to list rows. Each row shows the amount prefixed with ¥, a review
 * status text, the time, a fixed remark and the account.
 */
package com.rallavan.emexcel.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.rallavan.carservice.R;
import com.rallavan.emexcel.bean.TXRecordBean;
import com.rallavan.library.utils.StringUtils;

import java.util.List;

/**
 * 提现记录
 *
 */
public class TXRecordLVAdapter extends THBaseAdapter<TXRecordBean> {

	public TXRecordLVAdapter(Context context, List<TXRecordBean> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_record_lv_layout, parent, false);
		}
		ViewHolder holder = (ViewHolder) convertView.getTag();
		if (holder == null) {
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		}
		TXRecordBean bean = getList().get(position);
		holder.money.setText(new StringBuffer().append("¥").append(bean.getMoney()));
		// Status codes 0 to 3 map to pending review, approved, rejected and withdrawal succeeded.
		// Any other code sets no text, so the view keeps what it showed before.
		switch (bean.getStatus()) {
		case 0:
			holder.status.setText("待审核");
			break;
		case 1:
			holder.status.setText("审核通过");
			break;
		case 2:
			holder.status.setText("审核未通过");
			break;
		case 3:
			holder.status.setText("提现成功");
			break;
		}
		holder.time.setText(bean.getAddtime());
		// The remark is always the same placeholder text; no field of the record is shown in it.
		holder.remark.setText("暂无备注");
		// An empty account falls back to a text saying the withdrawal account is unknown.
		if (!StringUtils.isEmpty(bean.getAccount())) {
			holder.username.setText(bean.getAccount());
		}else {
			holder.username.setText("提现账户不详");
		}
		return convertView;
	}

	class ViewHolder {

		public ViewHolder(View view) {
			money = (TextView) view.findViewById(R.id.money);
			status = (TextView) view.findViewById(R.id.status);
			time = (TextView) view.findViewById(R.id.time);
			remark = (TextView) view.findViewById(R.id.remark);
			username = (TextView) view.findViewById(R.id.username);
		}

		TextView money;// 金额
		TextView status;// 审核状态
		TextView time;// 时间
		TextView remark;// 备注
		TextView username;//账户
	}
}
