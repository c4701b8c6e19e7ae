package com.quaviro.sled.log;

import com.quaviro.sled.JMTApplication;
import com.quaviro.sled.authentication.AuthManager;
import com.quaviro.sled.httpclient.HttpRequestClient;
import com.quaviro.sled.location.util.Location;
import com.quaviro.sled.model.AreaModel;
import com.quaviro.sled.model.BusLogModel;
import com.quaviro.sled.model.PlatLogModel;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Builds and saves tracking records. Each record is stamped with the selected area's id, the fixed
 * device type and the creation time in milliseconds.
 */
public class LogManager {
	private static final String DEVICETYPE = "1";
	/**
	 * Shared by every call and set on each call: the logged-in user's id, or null when no user is
	 * logged in.
	 */
	private static String userId = null;// （用户id（如果是未登录的用户填写null））
	/** 
	 *判断登录状态并且保存平台埋点日志  
	 * */
	public static void savePlatLog(String eventCode , String description  ) {
		// Delegates to the three-argument form with an empty app code.
		savePlatLog(eventCode, description, "");
	}
	/** 
	 *判断登录状态并且保存平台埋点日志 (新闻专用版)  
	 * */
	public static void savePlatLog(String eventCode , String description  , String appCode , String topicId) {
		if(AuthManager.isLogin()) {
			userId = AuthManager.getUserId();
		} else {
			userId = null;
		}
		
		PlatLogModel platLogModel = new PlatLogModel();
		
		platLogModel.setDescription(description);//操作说明
		platLogModel.setDeviceType(DEVICETYPE);//设备类型
		platLogModel.setEventCode(eventCode);// 被操作的事件编号
		platLogModel.setLocation(getLocation());// 发生位置
		platLogModel.setUserId(userId);// （用户id（如果是未登录的用户填写null））
		platLogModel.setAppCode(appCode);
		// Date.getTime() is milliseconds since the Unix epoch.
		platLogModel.setCreatedDateMs(new Date().getTime());// 操作时间
		platLogModel.setUserLatitude(Location.getLatitudeValue());//获取该用户所在的定位位置的纬度值。
		platLogModel.setUserLongitude(Location.getLongitudeValue());// 获取该用户所在的定位位置经度值
		platLogModel.setClientId(HttpRequestClient.SIGNATURE_CLIENT_ID); //客户端的id
		// The device id is read from the telephony service on every call.
		platLogModel.setDeviceId(JMTApplication.getTelephonyManager().getDeviceId()); //设备的id
		platLogModel.setExtCol1(topicId);
		platLogModel.save();
	}
	/**  
	 *判断登录状态并且保存平台埋点日志   
	 * */
	public static void savePlatLog(String eventCode , String description , String appCode) {
		if(AuthManager.isLogin()) {
			userId = AuthManager.getUserId();
		} else {
			userId = null;
		}
		
		PlatLogModel platLogModel = new PlatLogModel();
		
		platLogModel.setDescription(description);//操作说明
		platLogModel.setDeviceType(DEVICETYPE);//设备类型
		platLogModel.setEventCode(eventCode);// 被操作的事件编号
		platLogModel.setLocation(getLocation());// 发生位置
		platLogModel.setUserId(userId);// （用户id（如果是未登录的用户填写null））
		platLogModel.setAppCode(appCode);
		platLogModel.setCreatedDateMs(new Date().getTime());// 操作时间
		platLogModel.setUserLatitude(Location.getLatitudeValue());//获取该用户所在的定位位置的纬度值。
		platLogModel.setUserLongitude(Location.getLongitudeValue());// 获取该用户所在的定位位置经度值
		platLogModel.setClientId(HttpRequestClient.SIGNATURE_CLIENT_ID); //客户端的id
		platLogModel.setDeviceId(JMTApplication.getTelephonyManager().getDeviceId()); //设备的id
		platLogModel.save();
	}
	
	/**
	 * 
	 * @param opertionCode  操作编号
	 * @param description 操作说明
	 * @param appCode  应用注册码
	 */
	public static void saveBusLog(String opertionCode , String description , String appCode) {
		if(AuthManager.isLogin()) {
			userId = AuthManager.getUserId();
		} else {
			userId = null;
		}
		SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		
		BusLogModel busLogModel = new BusLogModel();
		
		busLogModel.setUserId(userId);// （用户id（如果是未登录的用户填写null））
		busLogModel.setLocation(getLocation());// 发生位置
		busLogModel.setDeviceType(DEVICETYPE);//设备类型
		busLogModel.setDescription(description);
		busLogModel.setOpertionCode(opertionCode);
		busLogModel.setCreatedDateMs(new Date().getTime());// 操作时间
		busLogModel.setAppCode(appCode);
		busLogModel.save();
	}
	
	/**
	 * The selected area's id, or null while no area is selected.
	 */
	public static String getLocation() { //获取选择的区域的编号
		AreaModel area = Location.getSelectArea();
		return area == null ? null : area.getAreaId();
	}
}
