/*
 * Holds one chat message: its routing, its content and its local display and transfer state, and
 * carries it between Android components as a Parcelable. The from/to fields say who sent the
 * message and to whom, and the talk-with fields name the conversation;
 * getTalkWithTypeByFromAndToType derives the conversation type from toType and fromType. Content
 * is often a JSON string, and each extractor parses it again on every call, falling back to null,
 * -1, "" or "location" when parsing or lookup fails. generateKeyword turns a message into search
 * and preview text. Identity for equals and hashCode is msgId joined with the received flag, the
 * same string getMsgLoadId returns.
 */
package com.melvirex.sled.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 基础消息实体
 */

public class BaseMessageModel implements Parcelable {
    /**
     * These codes are compared against msgType, for example in generateKeyword; MSG_TYPE_COMPLEX
     * also selects the nested content layout in getFileName, getFileLength and getDiskId.
     */
    public static final int MSG_TYPE_CTRL = 0x00;  // 控制型消息类型
    public static final int MSG_TYPE_UNKONW = -1;// 未知
    public static final int MSG_TYPE_TEXT = 0x01;// 文本
    public static final int MSG_TYPE_IMAGE = 0x02;// 图片
    public static final int MSG_TYPE_FILE = 0x03;// 文件
    public static final int MSG_TYPE_AUDIO = 0x04;// 音频
    public static final int MSG_TYPE_VIDEO = 0x05;// 视频
    public static final int MSG_TYPE_VOICE = 0x06;// 语音
    public static final int MSG_TYPE_LOCATION = 0x07;// 地图位置
    public static final int MSG_TYPE_EVENT = 0x08;// 事件
    public static final int MSG_TYPE_SHARED = 0x0A; // app共享消息
    public static final int MSG_TYPE_COMMON_1 = 0x0B;//commonApp消息
    public static final int MSG_TYPE_BULLETIN = 0x0C;// bulletinApp消息类型
    public static final int MSG_TYPE_EVENT_WITH_UI = 0x0D; // 事件消息，带UI交互功能
    public static final int MSG_TYPE_COMPLEX = 0x63;             // 服务号所有消息类型

    /**
     * Values of the "type" key inside the JSON content, read through getAppMsgType rather than
     * msgType; the file getters test MSG_TYPE_APP_DISK_SHARED against that value.
     */
    public static final int MSG_TYPE_APP_TXT = 0;// 应用文本
    public static final int MSG_TYPE_APP_HTML = 1;// html
    public static final int MSG_TYPE_APP_FORMAT = 2;// 格式化富文本
    public static final int MSG_TYPE_APP_LINEAR = 3;// 顺讯通富文本
    public static final int MSG_TYPE_APP_DISK_SHARED = 4;//盘古分享的文件
    public static final int MSG_TYPE_APP_RICHTTXT = 5;//富文本
    public static final int MSG_TYPE_APP_AUTO_ANSWER = 6;// 自动应答

    /**
     * Int flags stored in mIsRead, mIsReceived, mIsVoicePlayed and mIsSyncMsg, kept as ints so
     * they go into a Parcel with writeInt.
     */
    public static final int TRUE = 1;
    public static final int FALSE = 0;

    public static final String LOCAL_SYS_MSG_ID = "MSG_CTR_LOCAL_SYS_MSG";
    /**
     * Each of these values equals the toType code it is derived from in
     * getTalkWithTypeByFromAndToType: toType 0, 2, 4 and 5 map to the constant with the same
     * number.
     */
    public static final int TALK_WITH_TYPE_BUSINESS = 0x00;
    public static final int TALK_WITH_TYPE_PRIVATE = 0x01; // 单聊
    public static final int TALK_WITH_TYPE_GROUP = 0x02; // 群聊
    public static final int TALK_WITH_TYPE_ORG = 0x04;
    public static final int TALK_WITH_TYPE_ACCOUNT = 0x05; // NC号
    public static final int RECEIPT_STATUS_NORMAL = 0;// 无回执
    public static final int RECEIPT_STATUS_REQUIRE = 1; // 需要回执
    public static final int RECEIPT_STATUS_SENDING = 2; // 回执发送中
    public static final int RECEIPT_STATUS_SENDED = 3; // 回执已发送

    /**
     * Starts at 1, so a zeroed int is not a valid file status; new models start at
     * FILE_STATUS_NULL through the field default.
     */
    public static final int FILE_STATUS_NULL = 1;
    public static final int FILE_STATUS_DESTROY = 2;
    public static final int FILE_STATUS_COMPLETED = 3;
    public static final int FILE_STATUS_DOWNLOADING = 4;
    public static final int FILE_STATUS_UPLOADING = 5;
    public static final int FILE_STATUS_DOWNLOAD_FAILED = 6;
    public static final int FILE_STATUS_UPLOAD_FAILED = 7;


    public static final String GRADE_MSG_ID_KEY = "GRADE_MSG_ID_KEY";
    /**
     * New models start as MSG_SEND_STATUS_SENDING through the field default on mSendStatus.
     */
    public static final int MSG_SEND_STATUS_SENDING = 1;// 正在发送
    public static final int MSG_SEND_STATUS_FAIL = 2;//发送失败
    public static final int MSG_SEND_STATUS_SUCCESS = 3; //发送成功
    private static final String TAG = "BaseMessageModel";
    public static final int MSG_TYPE_ERROR = 98;//原消息为请求或者是发送消息体
    public static final int MSG_TYPE_RPT = 97;//应用回报消息
    public static final int MSG_TYPE_PULL_LOAD_DATA = 501;//拉取漫游消息
    public static final int MSG_TYPE_PULL_LOAD_DATA_END = 502;//拉取漫游消息结束
    public static final int CID_BIND = 0xA0;
    public static final int MSG_TYPE_CANCEL = 0x42;//撤回消息
    /**
     * Together with mIsReceived this forms the identity used by getMsgLoadId, equals and hashCode.
     */
    private String msgId; // 消息ID，用于标识消息
    private String fromId; // 消息发送者ID
    private String fromName; // 消息发送者名字
    private String fromAppId;//发送方appId
    private String fromCid;//发送方cid,为了在UI层能和talkwithid区别开
    private int fromType; // 消息发送者所属组织类型：单聊，组聊。
    private int contentType;//内容类型
    private String toId; // 消息接收者ID
    private String toName; // 消息接收者名字
    private String toAppId;//接收方appId
    private String toCid;//接收方cid,为了在UI层能和talkwithid区别开.
    private int toType; // 消息接收者所属组织类型：单聊，组聊。
    private int msgType; // 消息类型：文字 or 语音 or 文件
    /**
     * Zero means unset; getSendTime replaces zero with the current time the first time it is read.
     */
    private long mSendTime; // 消息发送时间
    /**
     * For structured messages this is a JSON string that the extractor methods below parse on
     * demand.
     */
    private String content; // 消息文本内容，如果是语音或文件，则存储 其全路径名
    private String fromCompany;
    private String toCompany;
    private long mCreatedTime; // 创建消息记录的时间
    private String mTalkWithCompany;
    private String mTalkWithId; // 对方的ID或群组的ID
    private String mTalkWithName; // 对方的名字或群组的名字
    private int mTalkWithType; // 聊天的类型（单聊，群聊，公共）
    private int mIsRead = FALSE; // 消息是否读取，如果该消息为语音消息，则是语音是否播放
    private int mSendStatus = MSG_SEND_STATUS_SENDING; // 标识消息是否发送成功
    /**
     * FALSE marks a message this side sent. The flag is part of message identity, so a sent copy
     * and a received copy with the same msgId stay distinct.
     */
    private int mIsReceived = FALSE; // 标识是接收消息还是发送消息，接收消息需要用该字段过滤群组的消息
    private int markNotification = 0;              // 是否需要应用内通知: 0:不需要，1:需要
    private String mKeyword; // 搜索出聊天记录列表时的匹配的关键字
    private String mFilePath = null; // 图片，文件，语音，视频，地图的本地路径
    private String mThumbnailPath; // 图片，文件，语音，视频的缩略图的本地路径
    private int mIsVoicePlayed = FALSE; // 语音是否播放过了
    private int mReceiptStatus = RECEIPT_STATUS_NORMAL; // 是否为读回执
    private int mIsSyncMsg = FALSE; //是否是从多端同步来的消息，默认是非同步消息
    private int mLoadProg = 0;//下载进度
    /**
     * The only boolean field; it goes into a Parcel as a single byte, 1 for true and 0 for false.
     */
    private boolean mNeedShowTime = true;
    private int mFileStatus = FILE_STATUS_NULL;

    /**
     * Leaves every string null and every flag and status at its field default, for example unread
     * and sending.
     */
    public BaseMessageModel() {

    }

    public int getMarkNotification() {
        return markNotification;
    }

    public void setMarkNotification(int markNotification) {
        this.markNotification = markNotification;
    }

    @Override
    public String toString() {
        // Includes only msgId and content; a null field prints as "null".
        return "msgId: " + msgId + "; content: " + content;
    }

    /**
     * 服务号用于发送的标准json格式
     * ps: 如发现有其他字段没有加入，请添加！
     */
    public String getSendJson() {
        // Builds the outgoing JSON from routing fields and content only; talk-with fields, times
        // and local state are not included. The org.json put removes a key whose value is null, so
        // null string fields are omitted from the output.
        JSONObject json = new JSONObject();
        try {
            json.put("msgId", msgId);
            json.put("msgType", msgType);
            json.put("fromCompany", fromCompany);
            json.put("fromId", fromId);
            json.put("fromName", fromName);
            json.put("fromType", fromType);

            json.put("toCompany", toCompany);
            json.put("toId", toId);
            json.put("toName", toName);
            json.put("toType", toType);

            json.put("content", content);
            json.put("contentType", contentType);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return json.toString();
    }

    /**
     * 生成搜索关键字
     */
    public static String generateKeyword(BaseMessageModel msg) {
        // Returns null when nothing applies: business or unknown conversation types, and control
        // or event messages, leave kw unset. Text messages use their content, media types use
        // fixed bracketed labels, and the remaining types fall back to the JSON "brief" or "title"
        // of the content.
        String kw = null;
        if (msg.getMsgType() == BaseMessageModel.MSG_TYPE_RPT) {
            //回报类型
        }
        // Only private, group, org and account conversations produce a keyword; the nested switch
        // then picks it by msgType.
        switch (msg.getTalkWithType()) {
            case TALK_WITH_TYPE_PRIVATE:
            case TALK_WITH_TYPE_GROUP:
            case TALK_WITH_TYPE_ORG:
            case TALK_WITH_TYPE_ACCOUNT:
                switch (msg.getMsgType()) {
                    case MSG_TYPE_TEXT:
                        kw = msg.getContent();
                        break;
                    case MSG_TYPE_IMAGE:
                        kw = "[图片]";
                        break;
                    case MSG_TYPE_CTRL:
                        break;
                    case MSG_TYPE_EVENT:
                        break;
                    case MSG_TYPE_FILE:
                        kw = "[文件]";
                        break;
                    case MSG_TYPE_AUDIO:
                        kw = "[音频]";
                        break;
                    case MSG_TYPE_VIDEO:
                        kw = "[视频]";
                        break;
                    case MSG_TYPE_VOICE:
                        kw = "[语音]";
                        break;
                    case MSG_TYPE_LOCATION:
                        kw = "[位置信息]";
                        break;
                    case MSG_TYPE_SHARED:
                        kw = "[分享]";
                        break;
                    case MSG_TYPE_COMMON_1:
                        kw = msg.getAppBrief();
                        break;
                    case MSG_TYPE_BULLETIN://公告类型
                        kw = msg.getTitle();
                        break;
                    // Any msgType not listed, including MSG_TYPE_COMPLEX, is treated as app JSON
                    // and gets its "brief" value, which is null if the content has none.
                    default:
                        kw = msg.getAppBrief();
                        break;
                }
                break;
            case TALK_WITH_TYPE_BUSINESS:
                break;
            default:
                break;

        }
        //修改搜索内容
        if (msg.getTalkWithType() == BaseMessageModel.TALK_WITH_TYPE_GROUP
                || msg.getTalkWithType() == BaseMessageModel.TALK_WITH_TYPE_ORG) {
            // In group and org conversations the sender is prefixed: fromName "sender1" with text
            // "hi" gives "sender1: hi".
            kw = msg.getFromName() + ": " + kw;
        }
        //支持提取NC应用消息标题
        if (msg.getTalkWithType() == BaseMessageModel.TALK_WITH_TYPE_ACCOUNT) {
            // For account conversations whose msgType matches either listed value, a non-empty
            // JSON "title" replaces everything computed above, including the plain-content
            // keyword.
            if (msg.getMsgType() == BaseMessageModel.MSG_TYPE_IMAGE
                    || msg.getMsgType() == BaseMessageModel.MSG_TYPE_APP_AUTO_ANSWER) {
                String msgTitle = msg.getMsgTitle();
                if (!TextUtils.isEmpty(msgTitle)) {
                    kw = msgTitle;
                }
            }
        }
        return kw;
    }

    /**
     * 消息唯一性
     */
    public String getMsgLoadId() {
        // String concatenation of the id and the int flag: msgId "abc" received (1) gives "abc1",
        // sent gives "abc0"; a null msgId gives "null0" or "null1".
        String loadId = msgId + mIsReceived;
        return loadId;
    }

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String mMsgId) {
        this.msgId = mMsgId;
    }

    public String getFromId() {
        return fromId;
    }

    public void setFromId(String mFromId) {
        this.fromId = mFromId;
    }

    public String getFromName() {
        return fromName;
    }

    public void setFromName(String mFromName) {
        this.fromName = mFromName;
    }

    public int getFromType() {
        return fromType;
    }

    public void setFromType(int mFromType) {
        this.fromType = mFromType;
    }

    public String getToId() {
        return toId;
    }

    public void setToId(String mToId) {
        this.toId = mToId;
    }

    public String getToName() {
        return toName;
    }

    public void setToName(String mToName) {
        this.toName = mToName;
    }

    public int getToType() {
        return toType;
    }

    public void setToType(int mToType) {
        this.toType = mToType;
    }

    public String getFromCid() {
        return fromCid;
    }

    public void setFromCid(String fromCid) {
        this.fromCid = fromCid;
    }

    public String getToCid() {
        return toCid;
    }

    public void setToCid(String toCid) {
        this.toCid = toCid;
    }

    public int getContentType() {
        return contentType;
    }

    public void setContentType(int contentType) {
        this.contentType = contentType;
    }

    public String getFromAppId() {
        return fromAppId;
    }

    public void setFromAppId(String fromAppId) {
        this.fromAppId = fromAppId;
    }

    public String getToAppId() {
        return toAppId;
    }

    public void setToAppId(String toAppId) {
        this.toAppId = toAppId;
    }

    public int getMsgType() {
        return msgType;
    }

    /**
     * 应用消息类型
     */
    public int getAppMsgType() {
        // Stays -1 when content cannot be parsed or has no "type" key; the exception is logged and
        // not rethrown.
        int type = -1;
        try {
            JSONObject json = new JSONObject(content);
            type = json.getInt("type");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return type;
    }

    public void setMsgType(int mMsgType) {
        this.msgType = mMsgType;
    }

    public long getSendTime() {
        // This read has a side effect. A model whose time was never set gets the time of its first
        // read, and later reads return that same value.
        if (mSendTime == 0) {
            // 如果发送时间字段没有存储内容，则把当前时间存入
            mSendTime = System.currentTimeMillis();
        }
        return mSendTime;
    }

    public void setSendTime(long mSendTime) {
        this.mSendTime = mSendTime;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String mContent) {
        this.content = mContent;
    }

    public long getCreatedTime() {
        return mCreatedTime;
    }

    public void setCreatedTime(long mCreatedTime) {
        this.mCreatedTime = mCreatedTime;
    }

    public String getTalkWithCompany() {
        return mTalkWithCompany;
    }

    public void setTalkWithCompany(String mTalkWithCompany) {
        this.mTalkWithCompany = mTalkWithCompany;
    }

    public String getTalkWithId() {
        return mTalkWithId;
    }

    public void setTalkWithId(String mTalkWithId) {
        this.mTalkWithId = mTalkWithId;
    }

    public String getTalkWithName() {
        return mTalkWithName;
    }

    public void setTalkWithName(String mTalkWithName) {
        this.mTalkWithName = mTalkWithName;
    }

    public int getTalkWithType() {
        return mTalkWithType;
    }

    public void setTalkWithType(int mTalkWithType) {
        this.mTalkWithType = mTalkWithType;
    }

    /**
     * 获取聊天会话类型
     */
    public int getTalkWithTypeByFromAndToType() {
        // Writes mTalkWithType as well as returning it. Example: toType 1 with fromType 5 yields
        // TALK_WITH_TYPE_ACCOUNT.
        if (toType == 2) {
            mTalkWithType = BaseMessageModel.TALK_WITH_TYPE_GROUP;
        } else if (toType == 1) {
            // With toType 1 and a fromType other than 1 or 5, and also for unlisted toType values,
            // the stored mTalkWithType is left as it was and returned unchanged.
            if (fromType == 1) {    // 发送方是普通成员
                mTalkWithType = BaseMessageModel.TALK_WITH_TYPE_PRIVATE;
            } else if (fromType == 5) { // 发送方是NC号
                mTalkWithType = BaseMessageModel.TALK_WITH_TYPE_ACCOUNT;
            }
        } else if (toType == 5) { // 如果接收者是一个sosang号，则此消息是NC号消息
            mTalkWithType = BaseMessageModel.TALK_WITH_TYPE_ACCOUNT;
        } else if (toType == 4) {
            mTalkWithType = BaseMessageModel.TALK_WITH_TYPE_ORG;
        } else if (toType == 0) {
            mTalkWithType = BaseMessageModel.TALK_WITH_TYPE_BUSINESS;
        }
        return mTalkWithType;
    }

    public int getIsRead() {
        return mIsRead;
    }

    public void setIsRead(int mIsRead) {
        this.mIsRead = mIsRead;
    }

    public int getSendStatus() {
        return mSendStatus;
    }

    public void setSendStatus(int mSendStatus) {
        this.mSendStatus = mSendStatus;
    }

    public int getIsReceived() {
        return mIsReceived;
    }

    public void setIsReceived(int mIsReceived) {
        this.mIsReceived = mIsReceived;
    }

    public String getKeyword() {
        return mKeyword;
    }

    public void setKeyword(String keyword) {
        mKeyword = keyword;
    }

    public String getFilePath() {
        return mFilePath;
    }

    public void setFilePath(String mFilePath) {
        this.mFilePath = mFilePath;
    }

    public String getThumbnailPath() {
        return mThumbnailPath;
    }

    public void setThumbnailPath(String mThumbNailPath) {
        this.mThumbnailPath = mThumbNailPath;
    }

    /**
     * Messages this side sent always report TRUE; only received messages return the stored flag.
     * writeToParcel stores the raw field, not this result.
     */
    public int getIsVoicePlayed() {
        // 发送的消息视为已播放
        return mIsReceived == FALSE ? TRUE : mIsVoicePlayed;
    }

    public void setIsVoicePlayed(int mIsVoicePlayed) {
        this.mIsVoicePlayed = mIsVoicePlayed;
    }

    public int getReceiptStatus() {
        return mReceiptStatus;
    }

    public void setReceiptStatus(int receiptStatus) {
        this.mReceiptStatus = receiptStatus;
    }

    public String getFromCompany() {
        return fromCompany;
    }

    public void setFromCompany(String fromCompany) {
        this.fromCompany = fromCompany;
    }

    public String getToCompany() {
        return toCompany;
    }

    public void setToCompany(String toCompany) {
        this.toCompany = toCompany;
    }

    public int getIsSyncMsg() {
        return mIsSyncMsg;
    }

    public void setIsSyncMsg(int mIsSyncMsg) {
        this.mIsSyncMsg = mIsSyncMsg;
    }

    public int getLoadProg() {
        return mLoadProg;
    }

    public void setLoadProg(int prog) {
        this.mLoadProg = prog;
    }

    public boolean isNeedShowTime() {
        return mNeedShowTime;
    }

    public void setNeedShowTime(boolean needShowTime) {
        this.mNeedShowTime = needShowTime;
    }

    public int getFileStatus() {
        return mFileStatus;
    }

    public void setFileStatus(int status) {
        mFileStatus = status;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order must match the read order in the Parcel constructor exactly, because a
        // Parcel carries no field names; adding a field means adding it at the same position in
        // both places.
        dest.writeString(msgId);
        dest.writeInt(msgType);
        dest.writeInt(contentType);

        dest.writeInt(fromType);
        dest.writeString(fromId);
        dest.writeString(fromName);
        dest.writeString(fromCompany);
        dest.writeString(fromAppId);
        dest.writeString(fromCid);

        dest.writeString(toId);
        dest.writeString(toName);
        dest.writeInt(toType);
        dest.writeString(toCompany);
        dest.writeString(toAppId);
        dest.writeString(toCid);
        dest.writeString(content);

        dest.writeLong(mSendTime);
        dest.writeLong(mCreatedTime);
        dest.writeString(mTalkWithCompany);
        dest.writeString(mTalkWithId);
        dest.writeString(mTalkWithName);
        dest.writeInt(mTalkWithType);
        dest.writeInt(mIsRead);

        dest.writeInt(mSendStatus);

        dest.writeInt(mIsReceived);
        dest.writeInt(markNotification);
        dest.writeString(mKeyword);
        dest.writeString(mFilePath);
        dest.writeString(mThumbnailPath);
        dest.writeInt(mIsVoicePlayed);
        dest.writeInt(mReceiptStatus);
        dest.writeInt(mIsSyncMsg);
        dest.writeInt(mLoadProg);
        // The boolean is sent as a byte, and the constructor reads any nonzero byte back as true.
        dest.writeByte((byte) (mNeedShowTime ? 1 : 0));
        dest.writeInt(mFileStatus);
    }

    @Override
    public boolean equals(Object object) {
        // Compares the same msgId-plus-received-flag strings that getMsgLoadId builds, so two
        // models with equal ids but different content are equal.
        boolean isEqual = false;
        if (object == null) {
            isEqual = false;
        } else {
            String thisLoadId = msgId + mIsReceived;
            // The argument is cast without a type check, so any non-null argument must be a
            // BaseMessageModel or the cast throws ClassCastException.
            String otherLoadId = ((BaseMessageModel) object).getMsgId() + ((BaseMessageModel) object).getIsReceived();
            isEqual = thisLoadId.equals(otherLoadId);
        }
        return isEqual;
    }

    @Override
    public int hashCode() {
        // Uses the same load id as equals, so equal messages always hash alike in sets and maps.
        return getMsgLoadId().hashCode();
    }

    /**
     * Reads fields in the exact order writeToParcel wrote them; only CREATOR and subclasses reach
     * this constructor.
     */
    protected BaseMessageModel(Parcel in) {
        msgId = in.readString();
        msgType = in.readInt();
        contentType = in.readInt();

        fromType = in.readInt();
        fromId = in.readString();
        fromName = in.readString();
        fromCompany = in.readString();
        fromAppId = in.readString();
        fromCid = in.readString();

        toId = in.readString();
        toName = in.readString();
        toType = in.readInt();
        toCompany = in.readString();
        toAppId = in.readString();
        toCid = in.readString();
        content = in.readString();

        mSendTime = in.readLong();
        mCreatedTime = in.readLong();
        mTalkWithCompany = in.readString();
        mTalkWithId = in.readString();
        mTalkWithName = in.readString();
        mTalkWithType = in.readInt();
        mIsRead = in.readInt();

        mSendStatus = in.readInt();

        mIsReceived = in.readInt();
        markNotification = in.readInt();
        mKeyword = in.readString();
        mFilePath = in.readString();
        mThumbnailPath = in.readString();
        mIsVoicePlayed = in.readInt();
        mReceiptStatus = in.readInt();
        mIsSyncMsg = in.readInt();
        mLoadProg = in.readInt();
        // Any nonzero byte restores true, mirroring the 1 or 0 written by writeToParcel.
        mNeedShowTime = in.readByte() == 0 ? false : true;
        mFileStatus = in.readInt();
    }

    /**
     * Lets Android rebuild BaseMessageModel objects and arrays from a Parcel through the protected
     * constructor.
     */
    public static final Creator<BaseMessageModel> CREATOR = new Creator<BaseMessageModel>() {
        @Override
        public BaseMessageModel createFromParcel(Parcel in) {
            return new BaseMessageModel(in);
        }

        @Override
        public BaseMessageModel[] newArray(int size) {
            return new BaseMessageModel[size];
        }
    };


    /**
     * 用于NC号标题消息
     * if(有该字段，则消息有标题)
     */
    public String getMsgTitle() {
        // Returns "" when content is not JSON or has no "title" key, so callers can test the
        // result with TextUtils.isEmpty instead of checking for null.
        try {
            JSONObject object = new JSONObject(getContent());
            if (object.has("title")) {
                Log.d(TAG, "getMsgTitle:" + object.getString("title"));
                return object.getString("title");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "";
    }

    //////////////////////////////////Json消息提取数据段/////////////////////////////////////////
    public String getFileName() {
        // Returns null when parsing fails or the key is missing; the exception is logged.
        String fileName = null;
        try {
            // Because of short-circuit evaluation, getAppMsgType parses content a second time only
            // when msgType is MSG_TYPE_COMPLEX.
            if (msgType == MSG_TYPE_COMPLEX && getAppMsgType() == MSG_TYPE_APP_DISK_SHARED) {
                JSONObject contentJson = new JSONObject(content);
                JSONArray contents = contentJson.getJSONArray("contents");
                // Shared-disk messages keep file data at contents[0].content; other messages keep
                // it at the top level of content.
                fileName = contents.getJSONObject(0).getJSONObject("content").getString("fileName");
            } else {
                JSONObject json = new JSONObject(content);
                fileName = json.getString("fileName");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return fileName;
    }

    public long getFileLength() {
        // Returns -1 on any failure, and unlike the neighbouring getters it logs nothing.
        long length = -1;
        try {
            if (msgType == MSG_TYPE_COMPLEX && getAppMsgType() == MSG_TYPE_APP_DISK_SHARED) {
                JSONObject contentJson = new JSONObject(content);
                JSONArray contents = contentJson.getJSONArray("contents");
                length = contents.getJSONObject(0).getJSONObject("content").getLong("size");
            } else {
                JSONObject json = new JSONObject(content);
                length = json.getLong("size");
            }
        } catch (Exception e) {
        }
        return length;
    }

    public String getDiskId() {
        // Reads "downloadUrl" from the same two layouts as getFileName, and returns null on
        // failure.
        String id = null;
        try {
            if (msgType == MSG_TYPE_COMPLEX && getAppMsgType() == MSG_TYPE_APP_DISK_SHARED) {
                JSONObject contentJson = new JSONObject(content);
                JSONArray contents = contentJson.getJSONArray("contents");
                id = contents.getJSONObject(0).getJSONObject("content").getString("downloadUrl");
            } else {
                JSONObject json = new JSONObject(content);
                id = json.getString("downloadUrl");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return id;
    }

    public void setDiskId(String id) {
        // Writes "downloadUrl" at the top level of content, the place getDiskId reads for messages
        // that are not shared-disk messages; if content is not JSON, content is left unchanged.
        try {
            JSONObject json = new JSONObject(content);
            json.put("downloadUrl", id);
            content = json.toString();
        } catch (JSONException e) {
        }

    }

    public String getLocAddr() {
        // Returns the trimmed "addr", or null when the key is missing, the value is blank or
        // content cannot be parsed, so an address of "  " reads back as null.
        String addr = null;

        try {
            JSONObject json = new JSONObject(content);
            if (json.has("addr")) {
                addr = json.getString("addr").trim();
            }
            if (addr == null || addr.equals("")) {
                addr = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return addr;
    }

    public String setLocAddr(String addr) {
        // Returns the updated JSON text without storing it. Content is unchanged until the caller
        // passes the result to setContent; on a parse failure the result is null.
        String result = null;

        try {
            JSONObject json = new JSONObject(content);
            json.put("addr", addr);

            result = json.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    public double getLocLatitude() {
        // -1 is returned on a parse failure or a missing key, and it cannot be told apart from a
        // real latitude of -1.
        double latitude = -1;
        try {
            JSONObject json = new JSONObject(content);
            latitude = json.getDouble("latitude");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return latitude;
    }

    public double getLocLongitude() {
        double longitude = -1;
        try {
            JSONObject json = new JSONObject(content);
            longitude = json.getDouble("longitude");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return longitude;
    }

    public String getLocFrom() {
        // Defaults to "location" when content has no "from" key or cannot be parsed as JSON.
        String from = "location";
        try {
            JSONObject json = new JSONObject(content);
            if (json.has("from")) {
                from = json.getString("from");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return from;
    }

    /**
     * 获取actionType
     *
     * @return action_type
     */
    public String getActionType() {
        // Reads only the first element of the "contents" array and returns null on any failure,
        // including an empty array.
        String paramString = null;
        try {
            JSONObject obj = new JSONObject(content);
            JSONArray jsonArray = obj.getJSONArray("contents");
            paramString = jsonArray.getJSONObject(0).getString("action_type");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return paramString;
    }

    /**
     * 获取actionParam
     *
     * @return action_param
     */
    public String getActionParam() {
        String paramString = null;
        try {
            JSONObject obj = new JSONObject(content);
            JSONArray jsonArray = obj.getJSONArray("contents");
            paramString = jsonArray.getJSONObject(0).getString("action_param");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return paramString;
    }

    /**
     * 获取应用消息动作类型
     *
     * @return invokeType，没有该字段时为-1
     */
    public int getAppInvokeType() {
        // The value is read as a string and then parsed, so "3", " 3 " and a JSON number 3 all
        // give 3. A non-numeric value throws inside Integer.valueOf before the assignment, so -1
        // is kept.
        int invokeType = -1;
        try {
            JSONObject contentJson = new JSONObject(content);
            if (contentJson.has("invokeType")) {
                invokeType = Integer.valueOf(contentJson.getString("invokeType").trim());
            } else {
                Log.d(TAG, "没有invokeType这个字段");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return invokeType;
    }

    public String getAppBrief() {
        // Returns null when content has no "brief" key or cannot be parsed; generateKeyword uses
        // this value for app-type messages.
        String brief = null;
        try {
            JSONObject obj = new JSONObject(content);
            brief = obj.getString("brief");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return brief;
    }

    public String getTitle() {
        // Unlike getMsgTitle, which returns "", this returns null when the title is missing or
        // content cannot be parsed.
        String title = null;
        try {
            JSONObject obj = new JSONObject(content);
            title = obj.getString("title");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return title;
    }
}
