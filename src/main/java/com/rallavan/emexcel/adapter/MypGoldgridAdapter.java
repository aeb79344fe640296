/*
 * Shows a grid of members with name and avatar and lets the user toggle a pick on each one by
 * tapping the avatar. Picked ids are kept in list_id. Each tap flips that cell's mark, updates
 * list_id and hands the whole list to the CallBackId set through setBackId. getView reads list_id
 * to decide whether a mark shows, so picks survive scrolling and cell reuse. addAll and clean
 * change only the members and leave list_id as it is.
 */
package com.rallavan.emexcel.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.rallavan.carservice.R;
import com.rallavan.emexcel.bean.MypGoldBean;
import com.rallavan.library.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class MypGoldgridAdapter extends BaseAdapter {
	/**
	 * The constructor replaces this with the caller's list object, so addAll and clean also change
	 * that caller's list.
	 */
	private List<MypGoldBean> beans = new ArrayList<MypGoldBean>();
	/**
	 * Receives the current picked ids after each tap, so it has to be set before any avatar can be
	 * tapped.
	 */
	private CallBackId backId;
	/** The ids picked in every cell, in the order picked. */
	private List<String> list_id = new ArrayList<String>();

	private Context context;

	public MypGoldgridAdapter(Context context, List<MypGoldBean> beans) {
		this.context = context;
		this.beans = beans;
	}

	public CallBackId getBackId() {
		return backId;
	}

	public void setBackId(CallBackId backId) {
		this.backId = backId;
	}

	public void addAll(List<MypGoldBean> beans) {
		this.beans.addAll(beans);
		notifyDataSetChanged();
	}

	public void clean() {
		this.beans.clear();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the grid shows no cells.
		return beans == null ? 0 : beans.size();
	}

	@Override
	public Object getItem(int position) {
		return beans == null ? null : beans.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Item ids are positions, so they shift when members are added or removed.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view = null;
		ViewHold hold;
		// On first use, a cell inflates the layout and caches its three views in a ViewHold tag; a
		// recycled cell reuses that holder.
		if (convertView == null) {
			view = LayoutInflater.from(context).inflate(R.layout.item_mypgold_lv, parent, false);
			hold = new ViewHold();
			hold.avater = (ImageView) view.findViewById(R.id.avater);
			hold.select_avater = (ImageView) view.findViewById(R.id.select_avater);
			hold.username = (TextView) view.findViewById(R.id.username);
			view.setTag(hold);
		} else {
			view = convertView;
			hold = (ViewHold) view.getTag();
		}
		final MypGoldBean bean = beans.get(position);

		if (!bean.getRealname().isEmpty()) {
			hold.username.setText(bean.getRealname());
		} else {
			hold.username.setText("");
		}

		// A recycled cell shows this member's avatar, or the placeholder, and whether this member
		// is picked, never another member's.
		if (!StringUtils.isEmpty(bean.getAvater())) {
			Picasso.with(context).load(bean.getAvater()).resize(300, 180).error(R.drawable.zhanwei_zheng).into(hold.avater);
		} else {
			Picasso.with(context).cancelRequest(hold.avater);
			hold.avater.setImageResource(R.drawable.zhanwei_zheng);
		}
		hold.select_avater.setVisibility(list_id.contains(bean.getId()) ? View.VISIBLE : View.GONE);
		// A new Myclick is made on each bind, tied to this cell's mark view and this member, so a
		// tap toggles the member shown now.
		hold.avater.setOnClickListener(new Myclick(hold.select_avater, bean));

		return view;
	}

	class ViewHold {

		private ImageView avater;
		private ImageView select_avater;
		private TextView username;
	}

	class Myclick implements View.OnClickListener {
		private ImageView select_avater;
		private MypGoldBean bean;


		public Myclick(ImageView select_avater, MypGoldBean bean) {
			this.select_avater = select_avater;
			this.bean = bean;
		}

		@Override
		public void onClick(View v) {
			// An id already picked is unpicked: its mark hides and its entry leaves list_id.
			// Otherwise the mark shows and the id is appended. Ids are added only when absent, so
			// each appears once. For example, with picks ["3"], tapping member 7 gives ["3","7"],
			// and tapping 3 again then gives ["7"].
			if (list_id.contains(bean.getId())) {
				select_avater.setVisibility(View.GONE);
				for (int i=0; i<list_id.size(); i++){
					if (list_id.get(i).equals(bean.getId())){
						list_id.remove(i);
					}
				}
				// The same list_id object is passed every time, so a receiver that keeps the
				// reference sees later changes too.
				backId.getId(list_id);
			} else {
				select_avater.setVisibility(View.VISIBLE);
				list_id.add(bean.getId());
				backId.getId(list_id);
			}

		}

	}

	public interface CallBackId {
		void getId(List<String> list_id);
	}

}
