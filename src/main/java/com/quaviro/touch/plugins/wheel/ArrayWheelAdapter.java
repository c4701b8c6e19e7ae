/*
 * A wheel adapter over a fixed array: the item count is the array length, and item i shows
 * items[i].toString().
 */
package com.quaviro.touch.plugins.wheel;

import android.content.Context;

/**
 * Wheel items from an array: each shows its toString().
 */
public class ArrayWheelAdapter<T> extends AbstractWheelTextAdapter {
	private final T[] items;

	public ArrayWheelAdapter(Context context, T[] items) {
		super(context);
		this.items = items;
	}

	@Override
	public int getItemsCount() {
		return items.length;
	}

	@Override
	protected CharSequence getItemText(int index) {
		return items[index].toString();
	}
}
