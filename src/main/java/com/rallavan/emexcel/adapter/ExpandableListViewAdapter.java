/*
 * Feeds a one-level category list inside a PopupWindow to an ExpandableListView. Groups come from
 * proClassList and no group has children, so expanding a group works as choosing it. When
 * getGroupView draws an expanded group, it sets the popup's animation and, if a CallBack is set,
 * dismisses the popup and passes that category's id. Collapsed groups just show the add icon.
 */
package com.rallavan.emexcel.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.rallavan.carservice.R;
import com.rallavan.emexcel.bean.ProductClassify;
import com.rallavan.emexcel.ui.MyGridView;

import java.util.List;

public class ExpandableListViewAdapter  extends BaseExpandableListAdapter{
	private CallBack callback;

	private Context parentContext;
	private List<ProductClassify> proClassList;		//保存分类的一级数据

	private MyGridView toolbarGrid;
	private LayoutInflater layoutInflater;			//填充器

	private PopupWindow mPopup;

	// item的高度
	public int ItemHeight = 48;
	public int PaddingLeft = 36;	//偏移量
/**
 * 定义一个接口来回传ID值
 */
	public interface CallBack{
		public void getData(String data);
	}

	/**
	 * 设置回调
	 */
	public void setCallBack(CallBack callBack) {
		this.callback = callBack;	
	}
	/**
	 * The caller's PaddingLeft replaces the default of 36. mPopup is the window that is dismissed
	 * on selection.
	 */
	public ExpandableListViewAdapter(Context context, List<ProductClassify> proClassList,int PaddingLeft,PopupWindow mPopup) {
		this.parentContext = context;
		this.proClassList = proClassList;
		this.PaddingLeft = PaddingLeft;
		this.mPopup = mPopup;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return 0;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		return null;
	}

	/**
	 * Every group has zero children, so an expanded group draws no rows beneath it.
	 */
	@Override
	public int getChildrenCount(int groupPosition) {
		return 0;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return proClassList.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return proClassList.size();
	}

	@Override
	public long getGroupId(int groupPosition) {

		return groupPosition;
	}

	@SuppressLint("ResourceAsColor")
	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		// A new view is inflated on every call and convertView is not reused, so no icon or
		// background from another group carries over.
		View view=LayoutInflater.from(parentContext).inflate(R.layout.item_popupwindow_listview, parent, false);
		TextView textView = (TextView) view.findViewById(R.id.item_popupwindow_classify_name);
		textView.setText(proClassList.get(groupPosition).getCategory());
		final ImageView parentImageViw = (ImageView) view.findViewById(R.id.item_popupwindow_iv_add);
		if (!isExpanded) {
			parentImageViw.setBackgroundResource(R.drawable.add);

		}
		else {
			view.setBackgroundColor(R.color.app_color);
			mPopup.setAnimationStyle(R.style.popwin_anim_style);
			String id=proClassList.get(groupPosition).getId();
			// Without a callback, an expanded group only changes its look; the popup stays open
			// and no id is sent.
			if(callback!=null){
				//点击一级菜单后PopupWindow消失并回调ID
				mPopup.dismiss();
				callback.getData(id);
			}
		}
		return view;
	}

	@Override
	public boolean hasStableIds() {

		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {

		return false;
	}
	
}
