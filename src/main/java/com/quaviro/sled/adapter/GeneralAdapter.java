/*
 * Keeps row items in one untyped list that getCount, getItem and getItemId read directly, so
 * subclasses supply only getView and cast each item themselves.
 */
package com.quaviro.sled.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * List adapter base holding its rows' items; subclasses build the rows in getView. setDatas
 * replaces the items and addDatas appends a page, both copying the given list (null counts as
 * empty) and refreshing the list.
 */
public abstract class GeneralAdapter extends BaseAdapter {
	protected Context context;
	protected LayoutInflater inflater;
	/**
	 * Typed Object so rows of any kind fit; getItem results must be cast by subclasses.
	 */
	protected List<Object> datas = new ArrayList<Object>();

	public GeneralAdapter(Context context) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
	}

	public GeneralAdapter(Context context, List<?> datas) {
		this(context);
		if (datas != null) {
			this.datas.addAll(datas);
		}
	}

	public void setDatas(List<?> datas) {
		this.datas.clear();
		// Goes through addDatas, so a null list simply leaves the rows empty and still refreshes
		// the list view.
		addDatas(datas);
	}

	public void addDatas(List<?> datas) {
		if (datas != null) {
			this.datas.addAll(datas);
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public Object getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so an item's id changes when rows before it are added or
		// removed.
		return position;
	}
}
