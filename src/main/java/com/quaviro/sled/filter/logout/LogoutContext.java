package com.quaviro.sled.filter.logout;

/**
 * 注销管理器上下文
 */

public class LogoutContext {
}
