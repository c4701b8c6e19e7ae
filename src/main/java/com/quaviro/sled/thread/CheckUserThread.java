/*
 * Asks LoginDS to check a user name on a background thread and reports through overridable hooks:
 * onUser with the source code when checkStatus is 0 or 1, onSuccess("true") for any other status
 * or an empty reply, onError on any exception, and finish always last.
 */
package com.quaviro.sled.thread;

import android.text.TextUtils;

import com.quaviro.sled.datasource.LoginDS;

import org.json.JSONObject;

public class CheckUserThread extends JMTThread {
	private String userName;
	public CheckUserThread(String userName) {
		this.userName = userName;
	}
	@Override
	public void run() {
		super.run();
		try {
			String response = LoginDS.loginForCheckUser(userName);
			// An empty or null reply counts as a pass and is not parsed.
			if(TextUtils.isEmpty(response)){
				onSuccess("true");
				return;
			}
			JSONObject object =  new JSONObject(response);
			int checkStatus = object.getInt("checkStatus");
			String userSourceCode = object.getString("userSourceCode");
			if(checkStatus == 0 || checkStatus == 1){
				onUser(userSourceCode);
			}else{
				onSuccess("true");
			}
		}catch (Exception e) {
			e.printStackTrace();
			onError(e.getMessage());
		}finally {
			finish();
		}
	}
	protected void onSuccess(String success) {}
	protected void onError(String error) {}
	protected void finish() {}
	protected void onUser(String userSourceCode){};
}
