package com.quaviro.sled.presenter;

/**
 * 消息中心
 * 
 */
public interface IMsgCenterPresenter {

	/**
	 * 获取列表数据
	 * 
	 */
	public void getServiceList();

	/**
	 * 请求远程小事件的数据
	 * 
	 */
	public void getRemoteServiceList();

	/**
	 * 应消息管家的消息统一修改
	 * 
	 * @param serviceNo
	 * @param msgId
	 */
	public void readMsgsForNo(String serviceNo, String msgId);

	/**
	 * 终止请求
	 */
	public void interrupt();
}
