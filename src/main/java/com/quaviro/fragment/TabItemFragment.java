/*
 * BaseFragment subtype whose menu-notify hooks default to off: canClearMenuNotify returns false
 * and onMenuNotifyClear does nothing.
 */
package com.quaviro.fragment;

public abstract class TabItemFragment extends BaseFragment {
	public TabItemFragment() {
		super();
	}

	/**
	 * 是否支持清除菜单通知数
	 */
	public boolean canClearMenuNotify() {
		return false;
	}

	public void onMenuNotifyClear() {

	}
}
