/*
 * Base horizontal strip holding menu item views and keeping their checked state in step with
 * clicks that the items broadcast. The constructor registers a receiver for TAB_ITEM_CLICK and
 * hands each received key to the subclass's tabClick. The receiver is unregistered on detach and
 * registered again on a later attach, with receiverRegistered tracking which state holds.
 * Subclasses append to items in addMenuItem; normalItems is a lazily filled subset read by
 * getCount and getChildViewAt.
 */
package com.obdelin.view.tabview;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.LinearLayout;

import com.quaviro.BingoApplication;
import com.obdelin.CommonTabStatic;
import com.obdelin.view.itemview.CommonMenuItemView;
import com.obdelin.view.itemview.NormalMenuItemView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 由tabview中划分的区域，区域中包含一个或多个menuItemView
 * 
 */
public abstract class CommonTabMenu extends LinearLayout {

	/**
	 * Chooses the subclass layout scheme; the subclasses treat -1 as no template.
	 */
	protected int template;

	/**
	 * Total button count, compared with each item's orderNum to find the middle slot.
	 */
	protected int btnNum;
	
	public List<CommonMenuItemView> items = new ArrayList<CommonMenuItemView>();
	
	/**
	 * Only NormalMenuItemView entries of items, filled on the first getCount or getChildViewAt
	 * call while empty and emptied by clear.
	 */
	public List<NormalMenuItemView> normalItems = new ArrayList<NormalMenuItemView>();

	private BroadcastReceiver broadcastReceiver;

	/**
	 * Prevents registering twice or unregistering a receiver that is not registered, which throws
	 * IllegalArgumentException.
	 */
	private boolean receiverRegistered;

	public CommonTabMenu(Context context, int template, int btnNum) {
		super(context);
		this.template = template;
		this.btnNum = btnNum;
		
		IntentFilter filter = new IntentFilter(CommonTabStatic.TAB_ITEM_CLICK);
		broadcastReceiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				// A missing extra yields a null key, which is still passed on to tabClick.
				if (intent != null) {
					String key = intent.getStringExtra("TAB_KEY");
					tabClick(key);
				}
			}
		};
		// Registered at construction, so a menu that is never attached still receives clicks.
		BingoApplication.getInstance().registerReceiver(broadcastReceiver, filter);
		receiverRegistered = true;
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (!receiverRegistered) {
			BingoApplication.getInstance().registerReceiver(broadcastReceiver,
					new IntentFilter(CommonTabStatic.TAB_ITEM_CLICK));
			receiverRegistered = true;
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		if (receiverRegistered) {
			BingoApplication.getInstance().unregisterReceiver(broadcastReceiver);
			receiverRegistered = false;
		}
	}

	protected abstract void tabClick(String key);

	public void onFragmentChecked(String key) {

	}

	/**
	 * Checks only the item at nPos; an out-of-range nPos unchecks all of them.
	 */
	protected void setChecked(int nPos) {
		int nSize = items.size();
		for (int i = 0; i < nSize; i++) {
			CommonMenuItemView item = items.get(i);
			item.setChecked(nPos == i);
		}
	}

	public abstract CommonMenuItemView addMenuItem(String key, int nIconid, int pIconid, String title, JSONObject jsonObj);

	public void clear() {
		items.clear();
		normalItems.clear();
		removeAllViews();
	}

	public List<CommonMenuItemView> getItems() {
		return items;
	}
	
	/**
	 * The cache is built only while empty, so items added after the first call are not counted.
	 * With no normal items it falls back to the child count, e.g. one MiddleMenuItemView alone
	 * gives 1.
	 */
	public int getCount() {
		if(normalItems.size() == 0) {
			for(CommonMenuItemView temp : items) {
				if(temp instanceof NormalMenuItemView) {
					normalItems.add((NormalMenuItemView)temp);
				}
			}
		}
		return normalItems.size() == 0 ? getChildCount() : normalItems.size();
	}
	
	/**
	 * index counts normal items only, not child views; an index beyond them throws
	 * IndexOutOfBoundsException.
	 */
	public View getChildViewAt(int index) {
		if(normalItems.size() == 0) {
			for(CommonMenuItemView temp : items) {
				if(temp instanceof NormalMenuItemView) {
					normalItems.add((NormalMenuItemView)temp);
				}
			}
		}
		return normalItems.get(index);
	}
}
