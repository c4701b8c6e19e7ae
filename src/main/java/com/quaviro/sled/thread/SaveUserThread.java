/*
 * Uploads the profile fields of a UserModel as form items through ComUserInfoDS. Once the server
 * accepts them, it persists the same model locally with save and returns the server's message as
 * the result.
 */
package com.quaviro.sled.thread;

import com.quaviro.http.FormItem;
import com.quaviro.http.StringFormItem;
import com.quaviro.sled.datasource.ComUserInfoDS;
import com.quaviro.sled.model.UserModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 用户数据线程
 */
public class SaveUserThread extends CommonThread<String> {
	
	private UserModel userModel;
	
	public SaveUserThread(UserModel userModel) {
		this.userModel = userModel;
	}

	@Override
	public String loadData() throws Exception {
		List<FormItem> params = new ArrayList<FormItem>();

        params.add(new StringFormItem("userId", userModel.getUserId()));
        
        params.add(new StringFormItem("fullName", userModel.getFullName()));

        params.add(new StringFormItem("chineseSurname", userModel.getChineseSurname()));

        params.add(new StringFormItem("chineseName", userModel.getChineseName()));

        params.add(new StringFormItem("spellSurname", userModel.getSpellSurname()));

        params.add(new StringFormItem("spellName", userModel.getSpellName()));

        params.add(new StringFormItem("cardNum", userModel.getCardNum()));

        params.add(new StringFormItem("socialNum", userModel.getSocialNum()));

        params.add(new StringFormItem("sex", userModel.getSex()));

        params.add(new StringFormItem("nation", userModel.getNation()));

        params.add(new StringFormItem("marriage", userModel.getMarriage()));

        params.add(new StringFormItem("regaddress", userModel.getRegaddress()));

        params.add(new StringFormItem("curaddress", userModel.getCuraddress()));

        params.add(new StringFormItem("birthPlace", userModel.getBirthPlace()));
        
		String data = ComUserInfoDS.saveUserInfo(params);
		JSONObject jsonObject = new JSONObject(data);
		String code = jsonObject.getString("code");
		String msg = jsonObject.getString("message");
		// Only code "0" counts as failure; any other code, including unexpected ones, is treated
		// as success and leads to the local save. A missing code or message key makes getString
		// throw first.
		if("0".equals(code))
			throw new Exception(msg);
		
		// Runs only after the server accepted the data, so the local copy stays unchanged when the
		// upload fails.
		userModel.save();
		return msg;
	}

	@Override
	public void success(String data) {
	}

	@Override
	public void error(Exception e) {
	}
}
