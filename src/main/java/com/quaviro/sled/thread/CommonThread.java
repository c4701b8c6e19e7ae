/*
 * Template thread whose run calls loadData on the worker thread and then success with its result,
 * or error with any exception thrown by loadData or by success itself.
 */
package com.quaviro.sled.thread;

public abstract class CommonThread<T> extends Thread{

    @Override
    public void run() {
        try {
            T data = loadData();
            success(data);
        }catch (Exception e){
            e.printStackTrace();
            error(e);
        }
    }

    public abstract T loadData () throws Exception;
    public abstract void success(T data);
    public abstract void error(Exception e);
}
