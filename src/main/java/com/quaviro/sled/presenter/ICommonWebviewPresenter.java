/*
 * Contract for opening a shared web view page from a URL and title.
 */
package com.quaviro.sled.presenter;

public interface ICommonWebviewPresenter {
	public void openCommonWebview(String url, String title);
}
