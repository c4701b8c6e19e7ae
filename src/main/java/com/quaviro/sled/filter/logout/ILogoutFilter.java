package com.quaviro.sled.filter.logout;

/**
 * 注销管理器过滤器
 */

public interface ILogoutFilter {

    /**
     * 执行过滤器主要功能
     *
     * @param context 上下文
     */
    void doFilter(LogoutContext context);
}
