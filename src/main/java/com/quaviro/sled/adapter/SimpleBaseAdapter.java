/*
 * Generic row adapter: getView inflates a row only when the list offers no recycled one, and
 * otherwise reuses the ViewHolder kept in the row's tag, so lookups by id run once per row view.
 * getItemResource is indexed by getItemViewType. A subclass with several layouts must therefore
 * also override getItemViewType and getViewTypeCount, keeping the type values inside the array.
 */
package com.quaviro.sled.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * List adapter base: rows are inflated from getItemResource()[getItemViewType(position)] and bound
 * by getItemView, with a ViewHolder that caches the row's views by id.
 */
public abstract class SimpleBaseAdapter<T> extends BaseAdapter {

	protected Context context;
	/**
	 * Handed out as is by getDataSource; changes made through that list show only after
	 * notifyDataSetChanged.
	 */
	protected List<T> dataSource = new ArrayList<T>();

	public SimpleBaseAdapter(Context context) {
		this.context = context;
	}

	public abstract int[] getItemResource();

	public abstract View getItemView(int position, View convertView, ViewHolder holder, int viewType);

	@Override
	public int getCount() {
		return dataSource.size();
	}

	@Override
	public T getItem(int position) {
		return dataSource.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public List<T> getDataSource() {
		return dataSource;
	}

	/**
	 * Copies the given items, so the caller may keep changing its own list.
	 */
	public void replaceAll(List<T> list) {
		dataSource.clear();
		if (list != null) {
			dataSource.addAll(list);
		}
		notifyDataSetChanged();
	}

	/**
	 * Appends the given items after those shown (the next page of a list).
	 */
	public void addData(List<T> list) {
		dataSource.addAll(list);
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int viewType = getItemViewType(position);
		ViewHolder holder;
		if (convertView == null) {
			// Inflated against parent but not attached, so the row gets layout params suited to
			// the parent while the list attaches it itself.
			convertView = LayoutInflater.from(context).inflate(getItemResource()[viewType], parent, false);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			// The list recycles a view of the same view type, so the holder in its tag belongs to
			// this layout.
			holder = (ViewHolder) convertView.getTag();
		}
		return getItemView(position, convertView, holder, viewType);
	}

	public class ViewHolder {
		/**
		 * Keyed by view id; each lookup result is cached, so findViewById runs once per id for a
		 * row.
		 */
		private final SparseArray<View> views = new SparseArray<View>();
		private final View convertView;

		public ViewHolder(View convertView) {
			this.convertView = convertView;
		}

		@SuppressWarnings("unchecked")
		public <V extends View> V getView(int id) {
			View v = views.get(id);
			if (v == null) {
				v = convertView.findViewById(id);
				views.put(id, v);
			}
			// Unchecked cast: the type the caller expects must match the view with that id, or a
			// ClassCastException is thrown where the result is assigned.
			return (V) v;
		}
	}
}
