package com.quaviro.sled.filter.logout;

/**
 * 退出管理器
 */

public interface ILogoutManager {

    /**
     * 退出时触发的方法
     */
    void execute();

}
