/*
 * Contract with a single load call that takes no arguments.
 */
package com.quaviro.sled.presenter;

/**
 * 系统接口
 * 
 *
 */
public interface ISysInterfacePresenter {

	public void load();
	
}
