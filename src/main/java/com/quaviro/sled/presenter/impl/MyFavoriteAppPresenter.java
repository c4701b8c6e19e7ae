/*
 * Manages the user's favourite apps and the list of apps that can be added as favourites. Each
 * list loader works with a caller-owned List: it refills the list from the local model cache, or,
 * when a refresh is forced or the cache is empty, from a worker thread that rewrites the cache.
 * The Handler is then told with what 2 for fresh remote data, 3 for cached data and 0 for errors.
 * Saving and deleting a favourite go to the server first and update the local
 * MyFavouriteModel/MyFavouriteAppModel stores only after success, then send what 1.
 */
package com.quaviro.sled.presenter.impl;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.quaviro.sled.activity.AddMyFavouriteAppActivity;
import com.quaviro.sled.activity.MyFavouriteActivity;
import com.quaviro.sled.authentication.AuthManager;
import com.quaviro.sled.model.AppModel;
import com.quaviro.sled.model.MyFavouriteAppModel;
import com.quaviro.sled.model.MyFavouriteModel;
import com.quaviro.sled.presenter.CommonPresenter;
import com.quaviro.sled.presenter.IMyFavoriteAppPresenter;
import com.quaviro.sled.thread.DeletetMyFavoriteApphread;
import com.quaviro.sled.thread.GetMyFavoriteAllAppThread;
import com.quaviro.sled.thread.GetMyFavoriteAppThread;
import com.quaviro.sled.thread.SaveMyFavoriteAppThread;
import com.quaviro.util.LogPrint;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyFavoriteAppPresenter extends CommonPresenter implements
        IMyFavoriteAppPresenter {
    /**
     * One field per kind of request, holding only the most recently started thread so that
     * closeThread can interrupt it.
     */
    private DeletetMyFavoriteApphread deletetMyFavoriteApphread;
    private SaveMyFavoriteAppThread saveMyFavoriteAppThread;
    private GetMyFavoriteAppThread getMyFavoriteAppThread;
    private GetMyFavoriteAllAppThread getMyFavoriteAllAppThread;

    public MyFavoriteAppPresenter(Context context) {
        super(context);
    }

    public MyFavoriteAppPresenter(Context context, Handler myHandler) {
        super(context, myHandler);
    }

    public MyFavoriteAppPresenter(Context context, Handler myHandler,
            Map<String, Object> params) {
        super(context, myHandler, params);
    }

    @Override
    public void getMyApp() {
    }

    @Override
    public void getMyAppRemote(final List<MyFavouriteModel> listContainer,
                               boolean isRefresh, final String MY_FAVOURITE_CATEGORY_CACHE_PARENT_ID) {
        // 从缓存中获取数据
        List<MyFavouriteModel> cacheList = MyFavouriteModel.getTopCategoryList(MY_FAVOURITE_CATEGORY_CACHE_PARENT_ID);
        // 如果不是要更新 并且 缓存数据有，则从缓存中返回
        if (isRefresh || cacheList.size() == 0) {
            // When going remote, listContainer is changed later from the callback, not before this
            // method returns.
            getMyFavoriteAppThread = new GetMyFavoriteAppThread() {
                @Override
                public void success(JSONArray data, String message) {
                    List<MyFavouriteModel> appModels = new ArrayList<MyFavouriteModel>();
                    if (data != null) {
                        try {
                            // The container is cleared and the cached category deleted only once a
                            // non-null array has arrived. A null array leaves both untouched but
                            // still sends what 2.
                            listContainer.clear();
                            MyFavouriteModel
                                    .deleteTopCategoryList(MY_FAVOURITE_CATEGORY_CACHE_PARENT_ID);
                            for (int i = 0, len = data.length(); i < len; i++) {
                                MyFavouriteModel app = new MyFavouriteModel();
                                app.loadFromJSONObject(data.getJSONObject(i));
                                // Every row is tagged with the parent id, marked collected ("1"),
                                // given action sheet type 2 and, when logged in, the user id, so
                                // that getTopCategoryList can find it on the next call.
                                app.setTopCategoryId(MY_FAVOURITE_CATEGORY_CACHE_PARENT_ID);
                                app.setIsCollect(1 + "");
                                app.setActionSheetType(2);
                                if (AuthManager.isLogin()){
                                    app.setUserId(AuthManager.getLoginInfo().getUserId());
                                }
                                app.save();
                                appModels.add(app);
                            }
                            // Rows reach the container only after the whole array has parsed. A
                            // JSONException leaves the container empty, although the rows before
                            // it were already saved.
                            listContainer.addAll(appModels);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    LogPrint.debug(
                            "MyAffairPresenter",
                            "thread.name="
                                    + Thread.currentThread().getName());
                    Message msg = new Message();
                    msg.what = 2;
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
            getMyFavoriteAppThread.start();
        } else {
            // 使用原来缓存数据
            listContainer.clear();
            if (cacheList.size() > 0) {
                listContainer.addAll(cacheList);
            }
            Message msg = new Message();
            msg.what = 3;
            sendMessage(msg);
        }
    }

    @Override
    public void getAllAppsByMyFavourite(final List<AppModel> listContainer,
            boolean isRefresh, String categoryId) {
        // 从缓存中获取数据
        List<AppModel> listCache = AppModel
                .getAppList(AddMyFavouriteAppActivity.ADD_FAVOURITE_CATEGORY_CACHE_LIST_ID);
        if (isRefresh || listCache.size() == 0) {
            getMyFavoriteAllAppThread = new GetMyFavoriteAllAppThread(
                    categoryId) {
                @Override
                public void success(JSONArray data, String message) {
                    Log.i("aaa", "" + (data != null ? data.length() : 0));
                    List<AppModel> list = new ArrayList<AppModel>();
                    if (data != null) {
                        try {
                            AppModel
                                    .deleteAppList(AddMyFavouriteAppActivity.ADD_FAVOURITE_CATEGORY_CACHE_LIST_ID);
                            listContainer.clear();
                            for (int i = 0, len = data.length(); i < len; i++) {
                                AppModel app = new AppModel();
                                app.loadFromJSONObject(data.getJSONObject(i));
                                app.setTopCategoryId(AddMyFavouriteAppActivity.ADD_FAVOURITE_CATEGORY_CACHE_LIST_ID);
                                app.save();
                                list.add(app);
                            }
                            listContainer.addAll(list);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    Message msg = new Message();
                    msg.what = 2;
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
            getMyFavoriteAllAppThread.start();
        } else {
            // 使用原来缓存数据
            listContainer.clear();
            if (listCache.size() > 0) {
                listContainer.addAll(listCache);
            }
            Message msg = new Message();
            msg.what = 3;
            sendMessage(msg);
        }
    }

    @Override
    public void saveMyFavoriteApp(final AppModel appModel,
            String remark, final String appId) {

        saveMyFavoriteAppThread = new SaveMyFavoriteAppThread(
                "", appId) {
            @Override
            public void success(JSONArray data, String message) {
                // On success, the favourite is built locally from appModel and filed under
                // MyFavouriteActivity.MY_FAVOURITE_CATEGORY_CACHE_PARENT_ID, the parent id that
                // cached favourite lists are read by.
                MyFavouriteModel  model = new MyFavouriteModel();
                try {
                    model.setUserId(AuthManager.getLoginInfo().getUserId());
                    model.setTopCategoryId( MyFavouriteActivity.MY_FAVOURITE_CATEGORY_CACHE_PARENT_ID);
                    model.setIsCollect(1 + "");
                    model.setActionSheetType(2);
                    model.setAppId(appId);
                    model.setAppType(appModel.getAppType());
                    model.setAppUrl(appModel.getAppUrl());
                    model.setFrameworkType(appModel.getFrameworkType());
                    // Later setters win, so actionSheetType ends up as appModel's value, not the 2
                    // set above, and appId ends up as appModel.getAppId(), not the appId argument.
                    model.setActionSheetType(appModel.getActionSheetType());
                    model.setAppCode(appModel.getAppCode());
                    model.setAppId(appModel.getAppId());
                    model.setFrameworkKey(appModel.getFrameworkKey());
                    model.setAppName(appModel.getAppName());
                    model.setSmallIcon(appModel.getSmallIcon());
                    model.setSimpleName(appModel.getSimpleName());
                    model.setLastRankNum(appModel.getLastRankNum());
                    model.setIsLimitTerminalVersion(appModel.getIsLimitTerminalVersion());
                    model.setIsLimitRank(appModel.getIsLimitRank());
                    model.setIsLimitProperty(appModel.getIsLimitProperty());
                    model.save();

                    Message msg = new Message();
                    msg.what = 1;
                    Bundle b = new Bundle();
                    b.putString("data", message);
                    msg.setData(b);
                    sendMessage(msg);
                } catch (Exception e) {
                    e.printStackTrace();
                }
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
        saveMyFavoriteAppThread.start();
    }

    @Override
    public void deleteMyFavouriteApp(final String appId, String userId) {
        deletetMyFavoriteApphread = new DeletetMyFavoriteApphread(appId,
                userId) {
            @Override
            public void success(JSONArray data, String message) {
                // The appId is removed from both local stores only after the server confirms; on
                // error, local state stays as it was.
                MyFavouriteModel.delete(appId);
                MyFavouriteAppModel.deleteMyFavouriteAppModel(appId);
                Message msg = new Message();
                msg.what = 1;
                Bundle b = new Bundle();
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
        deletetMyFavoriteApphread.start();
    }

    @Override
    public void closeThread() {
        if (deletetMyFavoriteApphread != null) {
            deletetMyFavoriteApphread.interrupt();
        }
        if (saveMyFavoriteAppThread != null) {
            saveMyFavoriteAppThread.interrupt();
        }
        if (getMyFavoriteAppThread != null) {
            getMyFavoriteAppThread.interrupt();
        }
        if (getMyFavoriteAllAppThread != null) {
            getMyFavoriteAllAppThread.interrupt();
        }
    }

    /*
     * 将AppModel转换成MyFavouriteModel并保存
     */
    private void saveMyFavourite(AppModel appModel) {
        // Copies the AppModel's fields through a JSON round trip (toJsonObject, then
        // loadFromJSONObject) and stamps the current user id. A JSONException is printed, and
        // nothing is saved.
        MyFavouriteModel myFavouriteModel = new MyFavouriteModel();
        try {
            myFavouriteModel.loadFromJSONObject(appModel.toJsonObject());
            myFavouriteModel.setUserId(AuthManager.getLoginInfo().getUserId());
            myFavouriteModel.save();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /*
     * 将json转换成MyFavouriteAppModel并保存
     */
    private void saveMyFavouriteApp(JSONObject jsonObject) {
        try {
            MyFavouriteAppModel myFavouriteAppModel = new MyFavouriteAppModel();
            // Builds the model straight from the given JSON and stamps the current user id before
            // saving; on a JSONException nothing is saved.
            myFavouriteAppModel.loadFromJSONObject(jsonObject);
            myFavouriteAppModel.setUserId(AuthManager.getLoginInfo()
                    .getUserId());
            myFavouriteAppModel.save();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
