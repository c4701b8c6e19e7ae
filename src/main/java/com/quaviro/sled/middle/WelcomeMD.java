package com.quaviro.sled.middle;

import android.content.Context;

import com.quaviro.sled.app.AppVersionChecker;
import com.quaviro.sled.presenter.impl.SysInterfacePresenter;
import com.quaviro.sled.thread.ErrorLogThread;
import com.quaviro.sled.thread.LogEventThread;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Runs the startup server work: version check, system interface load, and upload of error and
 * event logs.
 */
public class WelcomeMD {

    private Context context;

    public WelcomeMD(Context context){
        this.context = context;
    }

    /**
     * 从服务器加载数据
     */
    public void dataFromServer(){
        // One version poller for the process: it is started with the first instance.
        AppVersionChecker.getInstance();
        SysInterfacePresenter presenter = new SysInterfacePresenter(context);
        presenter.load();
        commitErrorLog();

        commitEventLogs();
    }

    /**
     * 提交错误日志
     */
    private void commitErrorLog(){
        // On error, a new commitErrorLog call is scheduled after 3000 ms on a Timer of its own,
        // which ends with the call; there is no retry limit while errors keep occurring.
        ErrorLogThread errorLogThread = new ErrorLogThread(context) {
            @Override
            public void error(Exception e) {
                super.error(e);
                final Timer timer = new Timer();
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        commitErrorLog();
                        // Cancelling the Timer ends its thread.
                        timer.cancel();
                    }
                }, 3000);
            }
        };
        errorLogThread.start();
    }

    private void commitEventLogs(){
        // Same retry loop as commitErrorLog: each error schedules a fresh attempt after 3000 ms.
        LogEventThread eventThread = new LogEventThread(){

            @Override
            public void error(Exception e) {
                super.error(e);
                final Timer timer = new Timer();
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        commitEventLogs();
                        timer.cancel();
                    }
                }, 3000);
            }
        };
        eventThread.start();
    }
}
