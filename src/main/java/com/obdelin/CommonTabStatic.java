package com.obdelin;

import com.quaviro.AppGlobal;

/**
 * TAB_ITEM_CLICK is prefixed with AppGlobal.packageName, read once when this class initializes.
 */
public class CommonTabStatic {
	/**
	 * tab item click key
	 */
	public static final String TAB_KEY = "TAB_KEY";

	/**
	 * tab item click action
	 */
	public static final String TAB_ITEM_CLICK = AppGlobal.packageName
			+ ".action.TAB_ITEM_CLICK";
}
