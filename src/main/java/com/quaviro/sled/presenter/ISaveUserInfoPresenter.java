/*
 * Contract with a single entry point that takes an untyped bundle of user information.
 */
package com.quaviro.sled.presenter;

/**
 * 保存用于信息
 *
 */
public interface ISaveUserInfoPresenter {

	public void doBusiness(Object bundle);
	
}
