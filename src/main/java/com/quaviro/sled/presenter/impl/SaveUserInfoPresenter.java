/*
 * Saves an edited UserModel through a SaveUserThread and reports to the Handler. The what code is
 * SUCCESS (1) with the returned string under "success", or ERROR (0) with a message under "error".
 * doBusiness(Object) is the entry point: it stores the model in a field and then starts the
 * thread, so the field must already be set when doBusiness() runs.
 */
package com.quaviro.sled.presenter.impl;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.quaviro.sled.model.UserModel;
import com.quaviro.sled.presenter.CommonPresenter;
import com.quaviro.sled.presenter.ISaveUserInfoPresenter;
import com.quaviro.sled.thread.SaveUserThread;

/**
 * 修改用户信息
 */
public class SaveUserInfoPresenter extends CommonPresenter implements ISaveUserInfoPresenter {

    private Thread saveUserThread;
    private Message message;
    /**
     * Model to send; set only by doBusiness(Object), and read by the thread created in
     * doBusiness().
     */
    private UserModel userModel;

    private static final int ERROR = 0;
    private static final int SUCCESS = 1;

    public SaveUserInfoPresenter(Context context, Handler myHandler){
        super(context,myHandler);
    }

    /**
     * Uses whatever userModel was last set, which is still null if doBusiness(Object) has never
     * accepted one.
     */
    public void doBusiness() {
        saveUserThread = new SaveUserThread(userModel) {
            @Override
            public void success(String data) {
                super.success(data);
                message = new Message();
                message.what = SUCCESS;
                Bundle bundle = new Bundle();
                bundle.putString("success",data);
                message.setData(bundle);
                sendMessage(message);
            }

            @Override
            public void error(Exception e) {
                super.error(e);
                message = new Message();
                message.what = ERROR;
                Bundle bundle = new Bundle();
                bundle.putString("error",e.getMessage());
                message.setData(bundle);
                sendMessage(message);
            }
        };
        saveUserThread.start();
    }

    @Override
    public void doBusiness(Object obj) {
        if(obj instanceof UserModel){
            userModel = (UserModel)obj;
            doBusiness();
        }else{
            message = new Message();
            message.what = ERROR;
            Bundle bundle = new Bundle();
            bundle.putString("error","类型传输出错");
            message.setData(bundle);
            sendMessage(message);
        }
    }
}
