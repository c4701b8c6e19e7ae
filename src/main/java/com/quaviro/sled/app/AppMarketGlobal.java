/*
 * Holds the platform code that version queries send as their platform parameter.
 */
package com.quaviro.sled.app;

public class AppMarketGlobal {
	/**
	 * APP应用支持的平台
	 */
	public static final int SUPPORT_PLAT = 2;
}
