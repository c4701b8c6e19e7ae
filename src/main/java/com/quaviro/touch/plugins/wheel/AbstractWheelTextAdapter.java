/*
 * The base for wheel item views. Subclasses supply the count and each item's text, and getItem
 * builds a view or reuses the one passed in, then fills in its text. With TEXT_VIEW_ITEM_RESOURCE
 * the view is a bare TextView styled by configureTextView. Otherwise it is inflated from a layout,
 * and the text goes to the child with id itemTextResourceId, or to the root when that id is 0.
 */
package com.quaviro.touch.plugins.wheel;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * The items of a WheelView as texts: each item is inflated from itemResource (its text view is
 * itemTextResource), or is a plain TextView styled by configureTextView when itemResource is
 * TEXT_VIEW_ITEM_RESOURCE.
 */
public abstract class AbstractWheelTextAdapter {
	/**
	 * Marks that items are plain TextViews rather than inflated layouts.
	 */
	public static final int TEXT_VIEW_ITEM_RESOURCE = -1;

	protected Context context;
	protected LayoutInflater inflater;
	protected int itemResourceId;
	protected int itemTextResourceId;

	protected AbstractWheelTextAdapter(Context context) {
		this(context, TEXT_VIEW_ITEM_RESOURCE, 0);
	}

	protected AbstractWheelTextAdapter(Context context, int itemResource, int itemTextResource) {
		this.context = context;
		this.itemResourceId = itemResource;
		this.itemTextResourceId = itemTextResource;
		inflater = LayoutInflater.from(context);
	}

	public abstract int getItemsCount();

	protected abstract CharSequence getItemText(int index);

	public View getItem(int index, View convertView, ViewGroup parent) {
		// An out-of-range index gives null; WheelView fills such rows with empty views.
		if (index < 0 || index >= getItemsCount())
			return null;
		if (convertView == null)
			convertView = itemResourceId == TEXT_VIEW_ITEM_RESOURCE ? new TextView(context)
					: inflater.inflate(itemResourceId, parent, false);
		// With a layout, a text id of 0 means the inflated root is itself the TextView.
		TextView textView = (TextView) (itemTextResourceId == 0 ? convertView
				: convertView.findViewById(itemTextResourceId));
		textView.setText(getItemText(index));
		// Styling applies only to the built-in TextViews; inflated layouts keep their own styling.
		if (itemResourceId == TEXT_VIEW_ITEM_RESOURCE)
			configureTextView(textView);
		return convertView;
	}

	protected void configureTextView(TextView view) {
		view.setTextColor(0xFF585858);
		view.setGravity(Gravity.CENTER);
		view.setTextSize(18);
		view.setLines(1);
	}
}
