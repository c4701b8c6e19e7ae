/*
 * Loads the current user's affairs and their unread count, answering list requests from the local
 * model store when it has rows and otherwise fetching them on worker threads. Remote results
 * arrive as a JSONArray, are parsed into model objects, saved locally and reported to the Handler
 * via sendMessage. The what codes are 1 for a loaded list or a freshly stored count, 2 for a
 * marked-read affair carrying the server message, and 0 for any error, with its text under "data".
 * Thread references are kept only so that closeThread can interrupt them.
 */
package com.quaviro.sled.presenter.impl;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.quaviro.sled.authentication.AuthManager;
import com.quaviro.sled.model.MyAffairCountModel;
import com.quaviro.sled.model.MyAffairModel;
import com.quaviro.sled.presenter.CommonPresenter;
import com.quaviro.sled.presenter.IMyAffairPresenter;
import com.quaviro.sled.thread.GetMyAffairCountThread;
import com.quaviro.sled.thread.GetMyAffairThread;
import com.quaviro.sled.thread.ReadMyAffairThread;
import com.quaviro.util.LogPrint;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的事务Presenter
 * 
 */
public class MyAffairPresenter extends CommonPresenter implements
        IMyAffairPresenter {

    public MyAffairPresenter(Context context, Handler myHandler) {
        super(context, myHandler);
    }

    public MyAffairPresenter(Context context, Handler myHandler,
            Map<String, Object> params) {
        super(context, myHandler, params);
    }

	private ReadMyAffairThread readMyAffairThread;
	private GetMyAffairThread getMyAffairThread;
	private GetMyAffairCountThread getMyAffairCountThread;

    @Override
    public void getMyAffairCount() {
        getMyAffairCountThread = new GetMyAffairCountThread() {
            @Override
            public void success(JSONArray data, String message) {
                // The old count is deleted before parsing, so a JSONException partway through the
                // array leaves no count row at all, yet message 1 is still sent.
                MyAffairCountModel.deleteMyUnReadAffairCount();
                // Only positive num values for status 0 and 1 are summed; other statuses and zero
                // or negative nums are ignored. Example: {0,3}, {1,2}, {2,4}, {0,-1} gives 3 + 2 =
                // 5.
                int count = 0;
                try {
                    int lens = data.length();
                    for (int i = 0; i < lens; i++) {
                        JSONObject jsonObject = data.getJSONObject(i);
                        int status = jsonObject.getInt("status");
                        int num = jsonObject.getInt("num");
                        if (status == 0) {
                            if (num > 0)
                                count += num;
						} else
							if (status == 1) {
								if (num > 0)
									count += num;
							}
                    }
                    MyAffairCountModel myAffairCountModel = new MyAffairCountModel();
                    // The count is stored against the logged-in user, so AuthManager must hold
                    // login info when the response arrives.
                    myAffairCountModel.setUserId(AuthManager.getLoginInfo().getUserId());
                    myAffairCountModel.setUnReadAffairCount(count);
                    myAffairCountModel.save();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The count is not in the message; the receiver has to read it from
                // MyAffairCountModel.
                Message msg = new Message();
                msg.what = 1;
                sendMessage(msg);
            }

            @Override
            public void error(String errorStr) {
                Message msg = new Message();
                msg.what = 0;
                Bundle b = new Bundle();
                b.putString("data", errorStr);
                msg.setData(b);
                sendMessage(msg);
            }
        };
        getMyAffairCountThread.start();
    }

    @Override
    public void getMyAffairData(long lastTime, String status) {
        List<MyAffairModel> list = new ArrayList<MyAffairModel>();
        // The cache is checked first, with lastTime and status selecting the local page; the
        // remote call is made only when that page is empty.
        list = MyAffairModel.getList(lastTime, status);
        if (list.size() == 0) {
            getMyAffairThread = new GetMyAffairThread(lastTime,
                    status) {
                @Override
                public void success(JSONArray data, String message) {
                    List<MyAffairModel> myAffairModelList = new ArrayList<MyAffairModel>();
                    // A null array still produces what 1, carrying an empty list.
                    if (data != null) {
                        try {
                            int lens = data.length();
                            for (int i = 0; i < lens; i++) {
                                JSONObject jsonObject = data.getJSONObject(i);
                                MyAffairModel myAffairModel = new MyAffairModel();
                                // Each row is saved as it is parsed, so a failure partway keeps
                                // the earlier rows cached and sends only those.
                                myAffairModel.loadFromJSONObject(jsonObject);
                                myAffairModel.save();
                                myAffairModelList.add(myAffairModel);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    LogPrint.debug("MyAffairPresenter", "thread.name="
                            + Thread.currentThread().getName());
                    Message msg = new Message();
                    msg.what = 1;
                    Bundle b = new Bundle();
                    b.putSerializable("data", (ArrayList<?>) myAffairModelList);
                    msg.setData(b);
                    sendMessage(msg);
                }

                @Override
                public void error(String errorStr) {
                    Message msg = new Message();
                    msg.what = 0;
                    Bundle b = new Bundle();
                    b.putString("data", errorStr);
                    msg.setData(b);
                    sendMessage(msg);
                }
            };
            getMyAffairThread.start();
        } else {
            // On a cache hit the list is sent directly from the calling thread, and no worker
            // thread is started.
            Message msg = new Message();
            msg.what = 1;
            Bundle b = new Bundle();
            b.putSerializable("data", (ArrayList<MyAffairModel>) list);
            msg.setData(b);
            sendMessage(msg);
        }

    }

    @Override
    public void read(String affairId) {
        readMyAffairThread = new ReadMyAffairThread(affairId) {
            @Override
            public void success(JSONArray data, String message) {
                LogPrint.debug("MyAffairPresenter", "thread.name="
                        + Thread.currentThread().getName());
                Message msg = new Message();
                msg.what = 2;
                Bundle b = new Bundle();
                // Only the server's message string is forwarded; the data array is ignored.
                b.putString("data", message);
                msg.setData(b);
                sendMessage(msg);
            }

            @Override
            public void error(String errorStr) {
                Message msg = new Message();
                msg.what = 0;
                Bundle b = new Bundle();
                b.putString("data", errorStr);
                msg.setData(b);
                sendMessage(msg);
            }
        };
        readMyAffairThread.start();
    }

    @Override
    public void closeThread() {
        if (getMyAffairCountThread != null) {
            getMyAffairCountThread.interrupt();
        }
        if (getMyAffairThread != null) {
            getMyAffairThread.interrupt();
        }
        if (readMyAffairThread != null) {
            readMyAffairThread.interrupt();
        }
    }

    /**
     * Reads only the local store, with status fixed to "0". It makes no network call and sends no
     * Handler message.
     */
    public List<MyAffairModel> getMyAffairDataFromCache(long lastTime) {
        List<MyAffairModel> list = new ArrayList<MyAffairModel>();
        list = MyAffairModel.getList(lastTime, "0");
        return list;
    }

}
