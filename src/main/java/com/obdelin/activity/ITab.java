package com.obdelin.activity;

import com.obdelin.model.MenuItemModel;

import org.json.JSONObject;

/**
 * TabActivity interface
 * 
 */
public interface ITab {
	/**
	 * set current tab item
	 * 
	 * @param key
	 */
	public void setCurrentTab(String key);

	/**
	 * add tab
	 * 
	 * @param item
	 */
	public void addTab(MenuItemModel item);

	/**
	 * add tab
	 * @param item
	 * @param param
	 */
	public void addTab(final MenuItemModel item, final JSONObject param);

	/**
	 * set menu notify view
	 * 
	 * @param key
	 * @param val
	 */
	public void setMenuNotify(final String key, final String val);
}
