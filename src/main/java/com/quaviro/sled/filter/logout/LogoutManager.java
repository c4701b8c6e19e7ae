/*
 * Lazily creates one shared LogoutManager with double-checked locking on the class; its execute,
 * the ILogoutManager hook for logout, has an empty body.
 */
package com.quaviro.sled.filter.logout;

/**
 * 注销管理器
 */

public class LogoutManager implements ILogoutManager {
    private static volatile LogoutManager instance;

    public static LogoutManager getInstance() {
        if (instance == null) {
            synchronized (LogoutManager.class){
                if(instance == null){
                    instance = new LogoutManager();
                }
            }
        }
        return instance;
    }

    @Override
    public void execute() {

    }
}
