/*
 * Contract with one entry point taking an untyped container and a refresh flag.
 */
package com.quaviro.sled.presenter;

public interface IDictionaryPresenter {

	public void doBusiness(Object listContainer, boolean isRefresh);
	
}
