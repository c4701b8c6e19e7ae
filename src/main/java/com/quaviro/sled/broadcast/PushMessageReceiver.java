package com.quaviro.sled.broadcast;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.quaviro.reslib.utils.Log;
import com.quaviro.sled.CommonStatic;
import com.quaviro.sled.activity.MainActivity;
import com.quaviro.sled.activity.NewMessageCenterActivity;
import com.quaviro.sled.activity.PushWebActivity;
import com.quaviro.sled.activity.login.RealNameGradesActivity;
import com.quaviro.sled.activity.mine.UserCenterActivity;
import com.quaviro.sled.authentication.AuthManager;
import com.quaviro.sled.dao.ContentOperateApi;
import com.quaviro.sled.model.PushContentModel;
import com.melvirex.common.apns.SDKPushMessageReceiver;

import me.leolin.shortcutbadger.ShortcutBadger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles push SDK callbacks. Notification clicks open screens stacked on MainActivity, and
 * pass-through messages are stored locally before the unread badge is refreshed.
 */
public class PushMessageReceiver extends SDKPushMessageReceiver {
    /**
     * The click types handled by dispatchClickAction; any other type is only logged as a warning.
     */
    private static final int NOTIFY_TYPE_OPEN_APP = 60;
    private static final int NOTIFY_TYPE_WEB = 61;

    private static final int NOTIFY_TYPE_OPEN_APP_TRAN = 62;
    public static final String TAG = PushMessageReceiver.class.getSimpleName();
    private static int NOTIFY_TYPE_CONTROL_ORDER = 0;

    /**
     * For the message-center type, content is the raw JSON text chosen in
     * onNotificationMessageClick, not an id.
     */
    private void dispatchClickAction(Context context, int type, String title, String content) {
        if (type == NOTIFY_TYPE_OPEN_APP) {
            onNotifyDefault(context);
        } else if (type == NOTIFY_TYPE_WEB) {
            onNotifyWeb(context, title, content);
        } else if (type == NOTIFY_TYPE_OPEN_APP_TRAN) {
            onNotifyMessageCenter(context, content);
        } else {
            Log.w(TAG, "Unhandle notification=" + type);
        }
    }


    protected void onNotifyDefault(Context context) {
        Log.d(TAG, "普通消息");
        jumpToMain(context);
    }

    protected void onNotifyShare(Context context, String id) {
        Log.d(TAG, "推送分享=" + id);
    }

    protected void onNotifyMessageCenter(Context context, String msgId) {



        // msgId holds the whole JSON payload; the id itself is read from its "msg_id" key.
        Log.d("PushMessageReceiver:content==" + msgId);
        // Null when the payload is empty or not valid JSON, and then id is null too.
        JSONObject jsonObject = getJSONObject(msgId);
       String id = getContentValue(jsonObject, "msg_id");
       // Sent before any navigation, so listeners are told about the message even if parsing below
       // fails.
       Intent intentBroadCast = new Intent(CommonStatic.ACTION_RECEIVE_ONE_MSG);
            intentBroadCast.putExtra("msg_list", new String[]{id});
            context.sendBroadcast(intentBroadCast);
        try {
            // A missing "content", "cmd", "params" or "code" key throws JSONException and falls
            // through to the message center.
            JSONObject jsonObject1 = jsonObject.getJSONObject("content");
            if (jsonObject1 != null){
                String cmd = jsonObject1.getString("cmd");
                // Only cmd "11" with params.code "1" opens the user center with the real-name page
                // on top.
                if (!TextUtils.isEmpty(cmd) && cmd.equals("11")){
                    JSONObject jsonObject2 = jsonObject1.getJSONObject("params");
                    if (jsonObject2 != null){
                        String code = jsonObject2.getString("code");
                        if (!TextUtils.isEmpty(code) && code.equals("1")){
                            jumpToIntents(context,new Intent[]{new Intent(context, UserCenterActivity.class),
                                    new Intent(context, RealNameGradesActivity.class)});
                            // Skips the message-center fallback below.
                            return;
                        }
                    }
                }
            }
        }catch (JSONException e){
            e.printStackTrace();
        }

        // Reached for every other payload, including ones that failed to parse.
        Intent intent = new Intent(context, NewMessageCenterActivity.class);
        intent.putExtra("IntentParam.ID", id);
        jumpToIntent(context, intent);


    }

    protected void onNotifyMessage(Context context) {
        Log.d(TAG, "聊天消息");
    }

    protected void onNotifyUser(Context context, String userData) {
        Log.d(TAG, "推荐用户=" + userData);
    }

    protected void onNotifyWeb(Context context, String title, String url) {
        Log.d(TAG, "推送网页=" + url);
        Intent intent = new Intent(context, PushWebActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        jumpToIntent(context, intent);
    }


    /**
     * MainActivity goes first so that Back from the target returns to it. NEW_TASK is needed
     * because a receiver context is not an Activity.
     */
    private void jumpToIntent(Context context, Intent intent) {
        Intent intent2 = new Intent(context, MainActivity.class);
        intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivities(new Intent[]{intent2, intent});
    }

    private void jumpToIntents(Context context, Intent[] intents) {
        Intent intent2 = new Intent(context, MainActivity.class);
        intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // One extra slot for MainActivity at index 0. With two intents the result is [Main,
        // UserCenter, RealNameGrades].
        Intent[] citins = new Intent[intents.length + 1];
        for (int i = 0; i < citins.length; i++) {
            if (i == 0) {
                citins[i] = intent2;
            } else {
                citins[i] = intents[i - 1];
            }
        }
        context.startActivities(citins);
    }

    private void jumpToMain(Context context) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }


    /**
     * A non-empty linkUrl wins over transmissionContent. If neither is set, an empty string is
     * dispatched.
     */
    @Override
    public void onNotificationMessageClick(Context context, int type, String titlestr, String description, String customContentString, int clearMark) {
        String content = "";
        JSONObject contentObject = getJSONObject(customContentString);
        String link = getContentValue(contentObject, "linkUrl");
        String transmissionContent = getContentValue(contentObject, "transmissionContent");
        Log.d("tranContent==" + transmissionContent);
        if (link != null && !TextUtils.isEmpty(link)) {
            content = link;
        } else if (transmissionContent != null && !TextUtils.isEmpty(transmissionContent)) {
            content = transmissionContent;
        }
        dispatchClickAction(context, type, titlestr, content);
    }

    /**
     * Stores an incoming chat or system message if it is addressed to the current user, then
     * notifies listeners and updates the badge.
     */
    @Override
    public void onPassThroughMessage(Context context, int type, String msg, int clearMark) {
        JSONObject contentObject = getJSONObject(msg);
        String rawContent = getContentValue(contentObject, "transmissionContent");
        // Strips every backslash so that escaped JSON parses. For example, {\"a\":1} becomes
        // {"a":1}.
        String tranContent = rawContent == null ? null : rawContent.replaceAll("\\\\", "");
        Log.d("tranContent==" + tranContent);
        if (!TextUtils.isEmpty(tranContent)) {
            JSONObject contentJson = getJSONObject(tranContent);
            if (contentJson == null) {
                Log.d("contentObject==null");
            } else {
                Log.d("contentObject==not null");
            }
            PushContentModel pushContent = new PushContentModel();
            try {
                pushContent.loadFromJSONObject(contentJson);
                // The conversation partner is the sender, but the conversation type is taken from
                // the recipient type.
                pushContent.setTalkWithID(pushContent.getFromID());
                pushContent.setTalkWithName(pushContent.getFromName());
                pushContent.setTalkWithCompany(pushContent.getFromCompany());
                pushContent.setTalkWithType(pushContent.getToType());
                // A zero send time is replaced with the time of receipt.
                if (pushContent.getSendTime() == 0) {
                    pushContent.setSendTime(System.currentTimeMillis());
                }

                String toId = pushContent.getToID();
                // An empty toId is handled below as a message for everyone. Without a login, an
                // addressed message is neither saved nor cleared.
                if (toId != null && !TextUtils.isEmpty(toId)) {
                    if (AuthManager.isLogin()) {
                        if (TextUtils.indexOf(toId, ",") != -1) {
                            // Each id checked before a match sends a clear broadcast. If the user
                            // is third in the list, two clears go out before the save.
                            String[] toIds = TextUtils.split(toId, ",");
                            for (String id : toIds) {
                                if (AuthManager.getLoginInfo().getUserId().equals(id)) {
                                    Log.d("to id is same");
                                    pushContent.setUserId(id);
                                    // A message id that is already stored is not saved again; only
                                    // its notification, identified by clearMark, is cleared.
                                    if (!ContentOperateApi.isMsgExist(pushContent.getMsgID())) {
                                        pushContent.save();
                                    } else {
                                        Intent clearIntent = new Intent("com.prinono.jmt.action.CLEAR_NOTIFICATION_ONE");
                                        clearIntent.putExtra("mark",clearMark);
                                        context.sendBroadcast(clearIntent);
                                    }
                                    break;
                                } else {
                                    Log.d("to id is diff");
                                    Intent clearIntent = new Intent("com.prinono.jmt.action.CLEAR_NOTIFICATION_ONE");
                                    clearIntent.putExtra("mark",clearMark);
                                    context.sendBroadcast(clearIntent);
                                }
                            }
                        } else {
                            // A single recipient that is not the logged-in user is never stored,
                            // and its notification is cleared.
                            if (AuthManager.getLoginInfo().getUserId().equals(toId)) {
                                pushContent.setUserId(toId);
                                if (!ContentOperateApi.isMsgExist(pushContent.getMsgID())) {
                                    pushContent.save();
                                }
                                else {
                                    Intent clearIntent = new Intent("com.prinono.jmt.action.CLEAR_NOTIFICATION_ONE");
                                    clearIntent.putExtra("mark",clearMark);
                                    context.sendBroadcast(clearIntent);
                                }
                            } else {
                                Intent clearIntent = new Intent("com.prinono.jmt.action.CLEAR_NOTIFICATION_ONE");
                                clearIntent.putExtra("mark",clearMark);
                                context.sendBroadcast(clearIntent);
                            }

                        }
                    }
                } else {
                    // Unaddressed messages are stored under the user id "admin".
                    pushContent.setUserId("admin");
                    if (!ContentOperateApi.isMsgExist(pushContent.getMsgID())) {
                        pushContent.save();
                    } else {
                        Intent clearIntent= new Intent("com.prinono.jmt.action.CLEAR_NOTIFICATION_ONE");
                        clearIntent.putExtra("mark",clearMark);
                        context.sendBroadcast(clearIntent);
                    }
                }
            } catch (JSONException e) {
                // pushContent may be partly loaded here; the existence check below still runs.
                Log.d("tranContent--error==json转换出错");
                e.printStackTrace();
            }
            Log.i("vvvv", "getMsgID" + pushContent.getMsgID());
            // Runs whenever the id is stored, whether saved just now or earlier.
            if (ContentOperateApi.isMsgExist(pushContent.getMsgID())) {
                Intent intentBroadCast = new Intent(CommonStatic.ACTION_RECEIVE_ONE_MSG);
                intentBroadCast.putExtra("msg_list", new String[]{pushContent.getMsgID()});
                context.sendBroadcast(intentBroadCast);

                int count = ContentOperateApi.getUnreadMessageCount();
                // The badge is capped at 99, so 150 unread shows 99. A count of zero or less
                // removes the badge.
                if (count > 0) {
                    if (count > 99) {
                        ShortcutBadger.applyCount(context, 99);
                    } else {
                        ShortcutBadger.applyCount(context, count);
                    }
                } else {
                    ShortcutBadger.removeCount(context);
                }
            }
        }
    }


    /**
     * Returns null for null, empty or malformed input instead of throwing.
     */
    private JSONObject getJSONObject(String msg) {
        JSONObject contentObject = null;
        try {
            if (!TextUtils.isEmpty(msg)) {
                contentObject = new JSONObject(msg);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return contentObject;
    }

    /**
     * Returns null when the object is null, the key is missing, or the value is JSON null.
     * getString converts non-string values to text.
     */
    private String getContentValue(JSONObject contentObject, String key) {
        String content = null;
        if (contentObject != null) {
            try {
                if (!contentObject.isNull(key)) {
                    content = contentObject.getString(key);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return content;
    }
}
