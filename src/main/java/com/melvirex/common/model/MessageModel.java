package com.melvirex.common.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.melvirex.common.dao.MessageOperateApi;
import com.melvirex.sled.model.BaseMessageModel;

import org.json.JSONObject;

/**
 * 消息模型
 */
public class MessageModel extends BaseMessageModel implements Parcelable,Comparable<BaseMessageModel>
{
    private static final String TAG = "MessageModel";
    
    public MessageModel() {}

    public MessageModel(Parcel parcel)
    {
    	super(parcel);
    }
    
    public static final Parcelable.Creator<MessageModel> CREATOR = new Parcelable.Creator<MessageModel>()
    {
        @Override
        public MessageModel createFromParcel(Parcel parcel)
        {
            MessageModel msg = new MessageModel(parcel);
            return msg;
        }

        @Override
        public MessageModel[] newArray(int size)
        {
            return new MessageModel[size];
        }
    };

    /**
     * 获取未读数量用于界面展示
     */
    private int unreadCountForUI;

    public int getUnreadCountForUI()
    {
        return unreadCountForUI;
    }

    public void setUnreadCountForUI(int unreadCountForUI)
    {
        this.unreadCountForUI = unreadCountForUI;
    }

    /**
     * 从数据库更新到界面
     */
    public void updateForUI()
    {
        // Replaces the UI count with the current unread count from the database.
        unreadCountForUI = MessageOperateApi.getUnreadByTalkWithId();
    }

    /**
     * Orders messages newest first: a later sendTime sorts before an earlier one. Equal times
     * compare as 0.
     */
    @Override
    public int compareTo(BaseMessageModel other) {
        long myTime = this.getSendTime();
        long hisTime = other.getSendTime();
        int result = 0;
        if(myTime>hisTime){
            result = -1;
        }else if(myTime<hisTime){
            result = 1;
        }
        return result;
    }
    
    /**
     * 把消息json字符串转换对象，缺少必需字段或解析失败时返回null
     */
    public static MessageModel parseJsonToMessage(String json){
        MessageModel bean = null;
        try {
            bean = new MessageModel();
            JSONObject obj  = new JSONObject(json);
            
            if (!obj.has("content")) {
                Log.d(TAG, "消息缺少content");
                bean = null;
            } else if (!obj.has("msgId")) {
                Log.d(TAG, "消息缺少msgId");
                bean = null;
            } else if (!obj.has("fromId")) {
                Log.d(TAG, "消息缺少fromId");
                bean = null;
            } else if (!obj.has("fromName")) {
                Log.d(TAG, "消息缺少fromName");
                bean = null;
            } else if (!obj.has("fromType")) {
                Log.d(TAG, "消息缺少fromType");
                bean = null;
            } else if (!obj.has("toName")) {
                Log.d(TAG, "消息缺少toName");
                bean = null;
            } else if (!obj.has("toType")) {
                Log.d(TAG, "消息缺少toType");
                bean = null;
            } else if (!obj.has("msgType")) {
                Log.d(TAG, "消息缺少msgType");
                bean = null;
            } else if (!obj.has("contentType")) {
                Log.d(TAG, "消息缺少contentType");
                bean = null;
            } else if (!obj.has("fromAppId")) {
                Log.d(TAG, "消息缺少fromAppId");
                bean = null;
            } else if (!obj.has("toAppId")) {
                Log.d(TAG, "消息缺少toAppId");
                bean = null;
            } else {
                bean.setMsgId(obj.getString("msgId"));
                // getInt throws on a value that is not numeric, so a bad msgType, contentType,
                // fromType or toType also yields null.
                bean.setMsgType(obj.getInt("msgType"));
                bean.setContent(obj.getString("content"));
                bean.setContentType(obj.getInt("contentType"));
                bean.setFromAppId(obj.getString("fromAppId"));
                bean.setFromCid(obj.getString("fromCid"));
                bean.setFromCompany(obj.getString("fromCompany"));
                bean.setFromId(obj.getString("fromId"));
                bean.setFromName(obj.getString("fromName"));
                bean.setFromType(obj.getInt("fromType"));
                bean.setToAppId(obj.getString("toAppId"));
                bean.setToCid(obj.getString("toCid"));
                bean.setToCompany(obj.getString("toCompany"));
                bean.setToName(obj.getString("toName"));
                bean.setToId(obj.optString("toId", null));
                bean.setToType(obj.getInt("toType"));
            	// The narrowing cast keeps only the low 32 bits of the sum. The mark can therefore
            	// be negative, and it differs each time the same JSON is parsed.
            	bean.setMarkNotification((int)(bean.getContentType() + java.lang.System.currentTimeMillis()));
            }
        } catch (Exception e) {
            bean = null;
        }
        return bean;
    }
}
