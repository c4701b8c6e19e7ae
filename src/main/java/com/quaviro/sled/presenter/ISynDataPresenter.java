/*
 * Contract that starts a data sync for a user id and page number.
 */
package com.quaviro.sled.presenter;

public interface ISynDataPresenter {

	public void invoke(String userId,int pageNo);
	
}
