/*
 * Holds the state of one chat conversation tied to an Activity: the current target's company, id,
 * name and type, plus a send-status map keyed by message id. generateMsg stamps outgoing messages
 * with the logged-in user and the current target. Delete, copy and read-marking go through
 * ContentOperateApi or the clipboard, and the storage-backed ones then broadcast. History loads
 * run on AsyncTasks and report to an OnLoadMessagesListener on the UI thread. Network loads parse
 * each JSON entry through parseHistoryMsgJson, store unseen ones, and return only those for the
 * current target. runOnUiThread defers work through a Handler and then the Activity's UI thread.
 */
package com.quaviro.sled.msgctr;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.quaviro.BingoApplication;
import com.quaviro.sled.CommonStatic;
import com.quaviro.sled.authentication.AuthManager;
import com.quaviro.sled.dao.ContentOperateApi;
import com.quaviro.sled.httpclient.HttpRequestClient;
import com.quaviro.sled.model.PushContentModel;
import com.quaviro.util.JsonUtil;
import com.quaviro.util.LogPrint;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewChatManager {

    /**
     * Used for broadcasts, the clipboard, toasts, starting activities and UI-thread posting, and
     * held for the manager's whole lifetime.
     */
    private Activity actInstance;
    /**
     * getMsgRepStatusMap returns this same map object, so callers read and change the live
     * statuses rather than a snapshot.
     */
    private HashMap<String, Integer> msgIdRepCache;
    private String currTalkWithCompany; //当前聊天对象所在公司
    private String currTalkWithId; //当前聊天对象Id
    private String currTalkWithName; //当前聊天对象Name

    private int talkWithType; // 当前会话对象的类别

    private PushContentModel forwardMsg; // 保存转发的内容

    public NewChatManager(Activity act, String talkCompany,
                          String talkId, String talkName,
                          int targetType) {

        actInstance = act;

        currTalkWithCompany = talkCompany;
        currTalkWithId = talkId;
        currTalkWithName = talkName;

        talkWithType = targetType;

        msgIdRepCache = new HashMap<String, Integer>();
    }

    /**
     * Later generateMsg calls and setTargetTalkWithIdDataReaded use the new target; statuses
     * already in msgIdRepCache are kept.
     */
    public void updateTolkTarget(String talkWithCompany, String talkId,
                                 String talkName, int targetType) {

        currTalkWithCompany = talkWithCompany;
        currTalkWithId = talkId;
        currTalkWithName = talkName;

        talkWithType = targetType;
    }

    public void updateTalkWithName(String talkName) {
        currTalkWithName = talkName;
    }

    public void setMsgRepStatus(final String msgId, final int sendStatus) {
        // A second status for the same id overwrites the first.
        msgIdRepCache.put(msgId, sendStatus);
    }

    public HashMap<String, Integer> getMsgRepStatusMap() {
        return msgIdRepCache;
    }

    public int getTalkTargetType() {
        return talkWithType;
    }

    public String getTalkWithCompany() {
        return currTalkWithCompany;
    }

    public String getTalkWithId() {
        return currTalkWithId;
    }

    public String getTalkWithName() {
        return currTalkWithName;
    }

    // 删除消息
    public void deleteMessage(PushContentModel msg) {
        // The message is removed from storage before the broadcast, so receivers of
        // ACTION_DELETE_ONE_MSG, which carries the model under "message.PushContentModel", see it
        // already deleted.
        ContentOperateApi.deleteMessage(msg);

        Intent intent = new Intent();
        intent.setAction(CommonStatic.ACTION_DELETE_ONE_MSG);
        intent.putExtra("message.PushContentModel", msg);
        actInstance.sendBroadcast(intent);
    }

    // 获取转发的消息
    public PushContentModel getForwardMessage() {
        return forwardMsg;
    }

    // 复制消息
    public void copyMessage(String msgContent) {
        // The android.text ClipboardManager takes plain text, and setText replaces whatever was on
        // the clipboard.
        ClipboardManager cm = (ClipboardManager) actInstance.getSystemService(Context.CLIPBOARD_SERVICE);
        cm.setText(msgContent);
        Toast.makeText(actInstance, "已复制到剪切板", Toast.LENGTH_SHORT).show();
    }

    // 重新发送失败的消息
    public void resendMessage(PushContentModel msg) {
        // The stored send status is updated before the message goes through sendMessage again.
        ContentOperateApi.updateMessageSendStatus(msg);

        sendMessage(msg);
    }

    // 发送消息
    public void sendMessage(PushContentModel msg) {

    }

    // 保存并发送消息
    public void saveAndSendMessage(PushContentModel msg) {

        ContentOperateApi.saveMessage(msg);
        sendMessage(msg);
    }

    // 播放语音
    public void playVoice(PushContentModel msg) {

    }

    // 语音是否正在播放
    public void isPlayingVoice(PushContentModel msg) {

    }

    // 启动一个Activity
    public void startActivity() {
    }

    // 启动一个Activity，并获取回调
    public void startActivityForResult() {

    }

    public Context getContext() {
        return null;
    }

    public Activity getActivityInstance() {
        return actInstance;
    }

    // 生成 PushContentModel 对象
    public PushContentModel generateMsg(String content, int msgType) {
        // Each call gets a fresh random UUID as its message id, so two generated messages never
        // share an id. AuthManager.getLoginInfo() must return a logged-in user, since it is
        // dereferenced three times.
        PushContentModel msg = new PushContentModel();
        msg.setUserId(AuthManager.getLoginInfo().getUserId());
        msg.setMsgID(UUID.randomUUID().toString());

        msg.setFromID(AuthManager.getLoginInfo().getUserId());
        msg.setFromName(AuthManager.getLoginInfo().getUserModel().getName());
        msg.setFromType(1);//发送人的是用户

        msg.setToCompany(currTalkWithCompany);
        msg.setToID(currTalkWithId);
        msg.setToName(currTalkWithName);
        msg.setToType(talkWithType);

        msg.setContent(content);
        msg.setMsgType(msgType);

        msg.setSendTime(System.currentTimeMillis());
        msg.setIsRead(1);

        return msg;
    }

    // 历史聊天记录加载回调接口
    public interface OnLoadMessagesListener {
        static final int LOAD_STATES_EMPTY = 0;
        static final int LOAD_STATES_FAILED = 1;
        static final int LOAD_STATES_SUCCESS = 2;

        void loadFinish(List<PushContentModel> msgList, int loadState);
    }

    /**
     * Only loadLocalHistoryMsgs checks and sets this flag; both loaders clear it when they finish.
     * A local load requested while one is running is dropped, and its listener is never called.
     */
    private boolean isLoading = false;

    // 从本地数据库加载历史消息
    // 加载比beforeTime时间戳之前发送的消息
    public void loadLocalHistoryMsgs(final String talkWithId,
                                     final long beforeTime,
                                     final OnLoadMessagesListener listener) {
        if (!isLoading) {
            isLoading = true;

            AsyncTask<Void, Void, Integer> loadMsgTask = new AsyncTask<Void, Void, Integer>() {
                List<PushContentModel> msgList = null;

                @Override
                protected Integer doInBackground(Void... params) {
                    // Runs off the UI thread. A null or empty result is reported as EMPTY, and the
                    // listener may then receive a null list.
                    msgList = ContentOperateApi.getMoreMessage(talkWithId, beforeTime);
                    if (msgList == null || msgList.size() == 0)
                        return OnLoadMessagesListener.LOAD_STATES_EMPTY;
                    else
                        return OnLoadMessagesListener.LOAD_STATES_SUCCESS;
                }

                protected void onPostExecute(Integer result) {
                    isLoading = false;
                    super.onPostExecute(result);
                    // Runs on the UI thread after the background step, so the listener can touch
                    // views; listener must not be null.
                    listener.loadFinish(msgList, result);
                }
            };

            loadMsgTask.execute();
        }
    }

    public void loadNetworkHistoryMsgs(final String talkWithId, final int targetType, final long beforeTime,
                                       final OnLoadMessagesListener listener) {
        AsyncTask<Void, Void, Integer> loadMsgTask = new AsyncTask<Void, Void, Integer>() {
            List<PushContentModel> msgList = null;

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                LogPrint.debug("loadMsgTask is running ");
            }

            @Override
            protected Integer doInBackground(Void... params) {
                if (talkWithId != null) {

                    // Only the newest 20 messages before the cut-off are requested. For example,
                    // id "u1" and type 2 give
                    // "msgCenter/getHistoryMsgs?targetId=u1&targetType=2&skip=0&limit=20&$format=json".
                    // A beforeTime of 0 adds no dateTime filter.
                    String url = String.format("msgCenter/getHistoryMsgs?targetId=%s&targetType=%d&skip=0&limit=20&$format=json", talkWithId, targetType);

                    if (beforeTime != 0) {
                        url += "&dateTime=" + beforeTime;
                    }


                    try {
                        // Only spaces are escaped; all other characters are sent unencoded.
                        url = url.trim().replace(" ", "%20");
                        LogPrint.debug("url: " + url);
                        JSONObject dJson = new JSONObject(HttpRequestClient.doWebRequest(url));
                        // When dataIsNull is true, or the messages array is empty, control falls
                        // through to the final FAILED return rather than to EMPTY.
                        if (!dJson.getBoolean("dataIsNull")) {
                            JSONObject data = dJson.getJSONObject("data");
                            JSONArray msgListArr = data.getJSONArray("messages");
                            Log.i("messages", "messages: " + msgListArr.toString());

                            if (msgListArr != null && msgListArr.length() > 0) {
                                int total = data.getInt("total");
                                if (total < 0) {
                                    return OnLoadMessagesListener.LOAD_STATES_FAILED;
                                }
                                if (total == 0) {
                                    return OnLoadMessagesListener.LOAD_STATES_EMPTY;
                                }
                                msgList = new ArrayList<PushContentModel>();
                                // The loop walks the array from last to first, so msgList holds
                                // entries in the reverse of the server's order.
                                for (int i = msgListArr.length() - 1; i >= 0; i--) {
                                    JSONObject msgJson = msgListArr.getJSONObject(i);
                                    PushContentModel msg = parseHistoryMsgJson(msgJson, targetType);
                                    if (msg != null) {
                                        // Entries without an id, or whose id is already stored,
                                        // are skipped, so reloading an overlapping page adds no
                                        // duplicates. New messages for other conversations are
                                        // saved but not returned.
                                        if (msg.getMsgID() != null
                                                && !ContentOperateApi.isMsgExist(msg.getMsgID())) {
                                            ContentOperateApi.saveMessage(msg);

                                            // This compares against the currTalkWithId field, not
                                            // the talkWithId argument, so a target change during
                                            // the load affects which messages are kept.
                                            if (msg.getTalkWithID().equals(currTalkWithId))
                                                msgList.add(msg);
                                        }
                                    }
                                }
                                return OnLoadMessagesListener.LOAD_STATES_SUCCESS;
                            }
                        }
                    } catch (Exception e) {
                        // Any network or JSON exception reports FAILED. If it happens mid-loop,
                        // msgList already holds the messages added so far and is still passed to
                        // the listener.
                        e.printStackTrace();
                        return OnLoadMessagesListener.LOAD_STATES_FAILED;
                    }
                }

                return OnLoadMessagesListener.LOAD_STATES_FAILED;
            }

            @Override
            protected void onPostExecute(Integer result) {
                // Clearing the shared flag here also re-enables local loads, even though this
                // loader never sets it.
                isLoading = false;
                super.onPostExecute(result);
                Log.i("aaa", "msgList: " + msgList + "loadState:" + result + "listener---" + String.valueOf(listener));
                listener.loadFinish(msgList, result);
            }
        };

        loadMsgTask.execute();
    }

    /**
     * 将处理过程递交到对应的窗口线程中处理
     */
    private Handler handler = new Handler();

    public void runOnUiThread(Runnable runnable) {
        runOnUiThread(runnable, 0);
    }

    public void runOnUiThread(final Runnable runnable, long afterDispatch) {
        // Handler() binds to the Looper of the thread that built this manager, so construction
        // must happen on a Looper thread. After afterDispatch milliseconds the runnable is handed
        // on to the Activity's UI thread.
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                actInstance.runOnUiThread(runnable);
            }
        }, afterDispatch);
    }

    public void startActivity(Intent intent) {
        actInstance.startActivity(intent);
    }

    /**
     * 生成网络文件的JsonString表示，（FileSize需要另外设置）
     */
    public static String generateMsgDiskContent(String extension, String downloadUrl,
                                                String fileName) {
        // Returns null if building the JSON throws, so callers must handle a null content string.
        String json = null;
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("extension", extension);
            jsonObject.put("download_url", downloadUrl);
            jsonObject.put("file_name", fileName);

            json = jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * 生成网络文件的JsonString表示，包含FileSize
     */
    public static String generateMsgDiskContent(String extension, String downloadUrl,
                                                String fileName, long fileSize) {
        String json = null;
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("extension", extension);
            jsonObject.put("download_url", downloadUrl);
            jsonObject.put("file_name", fileName);
            // Same keys as the three-argument overload, plus "size" holding fileSize.
            jsonObject.put("size", fileSize);

            json = jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * 解析JSONObject为PushContentModel
     */
    private PushContentModel parseHistoryMsgJson(JSONObject msgJson, int targetType) {
        // Returns null for a null input, or when any required key read with getString or getInt is
        // missing or of the wrong type.
        if (msgJson != null) {

            PushContentModel msg = new PushContentModel();

            try {

                String msg_id = msgJson.getString("msg_id");//获取消息id
                int msg_type = msgJson.getInt("msg_type");//获取消息类型
                String from_id = msgJson.getString("from_id");//获取消息from_id
                String from_name = msgJson.getString("from_name");//获取消息from_name
                int from_type = msgJson.getInt("from_type");//获取消息from_type
                String to_id = msgJson.getString("to_id");//获取消息to_id
                String to_name = msgJson.getString("to_name");//获取消息to_name
                int to_type = msgJson.getInt("to_type");//获取消息to_type
                String content = msgJson.getString("content");//获取消息content
                long reveal_time = JsonUtil.getDate(msgJson, "send_time").getTime();//获取消息send_time
                String from_company = JsonUtil.getString(msgJson, "from_company");//获取消息from_company
                String to_company = JsonUtil.getString(msgJson, "to_company");//获取消息to_company
                boolean isRead = JsonUtil.getBoolean(msgJson, "is_read");//获取消息isRead
                String userId = JsonUtil.getString(msgJson, "user_id");//获取消息user_id
                // A comma-separated to_id is split, and the id equal to the logged-in user is
                // kept. An empty to_id gives "admin".
                if(to_id!= null && !TextUtils.isEmpty(to_id)) {
			
                /* 所属用户 */
                    if (TextUtils.indexOf(to_id, ",") != -1) {
                        String[] ids = TextUtils.split(to_id, ",");
                        for (String id : ids) {
                            if (AuthManager.getLoginInfo().getUserId().equals(id)) {
                                msg.setUserId(id);
                                break;
                            }
                        }
                    } else if(AuthManager.getLoginInfo().getUserId().equals(to_id)) {
                        msg.setUserId(to_id);
                    }
                } else {//to_id为空，需要自定义
                    msg.setUserId("admin");
                }

                msg.setMsgID(msg_id);
                // The conversation partner is the other side: for example, with from_id "me" (the
                // logged-in user) and to_id "u2", talkWithID becomes "u2"; otherwise it is
                // from_id.
                msg.setTalkWithID(from_id.equals(AuthManager.getUserId()) ? to_id : from_id);

                msg.setMsgType(msg_type);
                msg.setContent(content);
                msg.setFromCompany(from_company);
                msg.setFromID(from_id);
                msg.setFromName(from_name);
                msg.setFromType(from_type);
                msg.setToCompany(to_company);
                msg.setToID(to_id);
                msg.setToName(to_name);
                msg.setToType(to_type);

                msg.setSendTime(reveal_time);//消息的reveal_time为发送时间
                msg.setTalkWithName(from_name);

                // The JSON boolean is stored as 1 for read and 0 for unread.
                if (isRead)
                    msg.setIsRead(1);
                else
                    msg.setIsRead(0);
                // user_id from the JSON is applied last, so it is the value the returned model
                // keeps.
                msg.setUserId(userId);//设置消息的user_id
                return msg;
            } catch (JSONException e) {
                e.printStackTrace();
                Log.i("aaa", "JSONException--PushContentModel:" + e.getMessage());
            }
        }
        return null;
    }

    /**
     * 生成历史消息的提示消息
     */
    public static PushContentModel getPullToLoadNetworkHistoryMsgsTips(final int msgType, String talkId,
																	   final int targetType, String content) {
        PushContentModel msgTips = new PushContentModel();
        // Every tip shares this fixed id, and fromType is set only when targetType is 5, leaving
        // the model's default otherwise.
        msgTips.setMsgID("CONTENT_TYPE_PULL_LOAD_DATA");
        msgTips.setContent(content);
        msgTips.setMsgType(msgType);
        msgTips.setNeedShowTime(false);//没有时间
        msgTips.setSendTime(System.currentTimeMillis());
        msgTips.setFromID(talkId);
        msgTips.setRecReceipt(false);
        if(targetType == 5)
            msgTips.setFromType(5);
        return msgTips;
    }

    /**
     * 设置所有的消息已读
     */
    public void setTargetTalkWithIdDataReaded() {
        new Thread() {
            public void run() {
                // currTalkWithId is read when the thread runs, not when this method is called. The
                // broadcast goes through the application instance, so it does not depend on the
                // Activity still being alive.
                ContentOperateApi.setTargetTalkWithIdDataReaded(currTalkWithId);
                Intent intent = new Intent(CommonStatic.ACTION_READED_ONE_MSG);
                intent.putExtra("talkWithId", currTalkWithId);
                BingoApplication.getInstance().sendBroadcast(intent);
            }
        }.start();
    }

}
