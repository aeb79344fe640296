/*
 * Generic base for list adapters. It holds a context and a list, answers count, item and id from
 * that list, and leaves only getView to subclasses. upData swaps the list and add appends to it,
 * and both notify the view so it redraws.
 */
package com.rallavan.emexcel.adapter;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * 列表适配器基类，子类只实现getView
 */
public abstract class THBaseAdapter<T> extends BaseAdapter {
	private Context context;
	/**
	 * The list is held, not copied, so changes made by the caller or by add are shared between the
	 * caller and the adapter.
	 */
	private List<T> list;

	public THBaseAdapter(Context context, List<T> list) {
		this.context = context;
		this.list = list;
	}

	public Context getContext() {
		return context;
	}

	public List<T> getList() {
		return list;
	}

	/** 换成新的数据并刷新 */
	public void upData(List<T> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	public void add(T t) {
		list.add(t);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null list counts as zero rows, so the view can show an empty list before any data is
		// set.
		return list == null ? 0 : list.size();
	}

	@Override
	public T getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Item ids are just positions, so they are not stable across changes in the data.
		return position;
	}
}
