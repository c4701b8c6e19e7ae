/*
 * String codes that tag usage-tracking events by module, grouped into first-entry, later-login and
 * contact/guide trails, with each constant holding one fixed code string.
 */
package com.quaviro.sled;

/**
*@功能 (应用在线原的在线使用情况监控的操作类型)
*在线使用情况
*一、用户操作轨迹
标识	模块相关
001	注册
002	登录
003	注销
004	进入首次进应用轨迹
005	新闻/政务载体更多
006	消息总览轨迹
010	互动话题更多的轨迹
*/
public class OperateCodeConfigure {
	//首次进入轨迹
	public static final String REGEVENTCODE="001";//注册 register
	public static final String LOGINEVENTCODE="002";//登录 login
	public static final String LOGOUTEVENTCODE="003";//注销 logout
	public static final String STARTAPPEVENTCODE="004";//进入首次进应用轨迹  start the app
	public static final String NEWSEVENTCODE="005";//新闻/政务载体更多 More Current affairs
	public static final String MESSAGE_CHECK="006";//消息总览 message_check
//	二、非首次登陆轨迹
	public static final String TOPICEVENTCODE="010";//互动话题更多 Interactive topic More
//	三、联络人/办事指南操作轨迹
	public static final String AFFAIR_GUIDE_CODE="021";//办事指南
}
