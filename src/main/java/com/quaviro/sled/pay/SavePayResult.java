/*
 * Posts one payment outcome to the server's "pay/savePay" endpoint as form fields on its own
 * thread. The constructor only stores the eight values. run builds the form list, stamps the
 * current time in milliseconds, adds a fixed appType of "1" and the logged-in user's id, then
 * sends it. Failures are printed and swallowed, so the caller gets no result back.
 */
package com.quaviro.sled.pay;

import com.quaviro.http.FormItem;
import com.quaviro.http.HttpRequest;
import com.quaviro.http.StringFormItem;
import com.quaviro.sled.authentication.AuthManager;
import com.quaviro.sled.authentication.LoginInfo;
import com.quaviro.sled.httpclient.HttpRequestClient;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 将支付的结果保存到服务端中
 */
public class SavePayResult extends Thread{
	private String payResult; 	//支付结果对应的编码
	private String payMoney; 	//实付款金额
	private String payBusOrder; //商市系统订单号
	private String platformMchId; //第三方支付平台用户Id
	private String platformPayOrder; //第三方平台订单号
	private String platformType; //支付类型
	private String platformResult; //第三方平台回调结果
	private String appCode; //设定的app代码
	
	public SavePayResult(String payResult, String payMoney, String payBusOrder, String platformMchId, 
			String platformPayOrder, String platformType, String platformResult, String appCode) {
		this.payResult = payResult;
		this.payMoney = payMoney;
		this.payBusOrder = payBusOrder;
		this.platformMchId = platformMchId;
		this.platformPayOrder = platformPayOrder;
		this.platformType = platformType;
		this.platformResult = platformResult;
		this.appCode = appCode;
	}

	@Override
	public void run() {
		List<FormItem> list = new ArrayList<FormItem>();
		// The time is read when run executes, not at construction, so a delayed start shifts the
		// recorded payTimeMs.
		list.add(new StringFormItem("payTimeMs", String.valueOf(new Date().getTime())));
		list.add(new StringFormItem("payResult",payResult));
		list.add(new StringFormItem("payMoney",payMoney));
		list.add(new StringFormItem("payBusOrder",payBusOrder));
		list.add(new StringFormItem("platformMchId",platformMchId));
		list.add(new StringFormItem("platformPayOrder",platformPayOrder));
		list.add(new StringFormItem("platformType",platformType));
		list.add(new StringFormItem("platformResult",platformResult));
		list.add(new StringFormItem("appCode",appCode));
		list.add(new StringFormItem("appType","1"));
		LoginInfo userInfo = AuthManager.getLoginInfo();
		// With no login info, payUser is still sent as an empty string, so the form always has the
		// same field set.
		if(userInfo != null)
			list.add(new StringFormItem("payUser", userInfo.getUserId()));
		else
			list.add(new StringFormItem("payUser", ""));
		try {
			HttpRequestClient.doWebRequest("pay/savePay", HttpRequest.HttpType.FORM, list, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
