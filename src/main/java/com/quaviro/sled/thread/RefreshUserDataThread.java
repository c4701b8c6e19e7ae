/*
 * Refetches the current user's profile from the server and returns true, failing with an exception
 * when AuthManager reports no login; the value getUserInfo returns is not kept here.
 */
package com.quaviro.sled.thread;

import com.quaviro.sled.authentication.AuthManager;
import com.quaviro.sled.datasource.UserInfoDS;

/**
 * 获取用户数据线程
 */
public class RefreshUserDataThread extends CommonThread<Boolean> {
	
	@Override
	public Boolean loadData() throws Exception {
		if(!AuthManager.isLogin())
			throw new Exception("without login !");
		UserInfoDS.getUserInfo();
		return true;
	}


	@Override
	public void success(Boolean data) {

	}

	@Override
	public void error(Exception e) {

	}

}
