/*
 * Holds one push message both as an ActiveAndroid row in the push_content table and as a
 * Parcelable that can be passed between Android components. Callers fill the sender (from_*),
 * recipient (to_*) and conversation (talk_with_*) fields through setters, and
 * getTalkWithTypeByFromAndToType then derives talk_with_type from the to and from types. Instances
 * sort newest first by send_time. The content string may hold a JSON object, whose brief and type
 * keys getAppBrief and getAppMsgType read. Three fields without columns carry state that lives
 * only on the screen.
 */
package com.quaviro.sled.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.quaviro.sled.dao.ContentOperateApi;

import org.json.JSONException;
import org.json.JSONObject;

@Table(name = "push_content")
public class PushContentModel extends Model implements Parcelable, Comparable<PushContentModel>{

    /**
     * Int flags stored in is_read, which starts at FALSE both as the field initializer and as the
     * column default.
     */
    public static final int FALSE = 0;
    public static final int TRUE = 1;

    /**
     * getAppMsgType returns MSG_TYPE_UNKONW when content does not parse or has no int type key.
     */
    public static final int MSG_TYPE_UNKONW = -1;
    public static final int MSG_TYPE_APP_TXT = 0;
    public static final int MSG_TYPE_APP_HTML = 1;
    public static final int MSG_TYPE_APP_FORMAT = 2;
    public static final int MSG_TYPE_APP_LINEAR = 3;
    public static final int MSG_TYPE_APP_RICHTTXT = 5;
    public static final int MSG_TYPE_APP_AUTO_ANSWER = 6;

    public static final int MSG_TYPE_COMPLEX = 99;

    public static final int MSG_TYPE_PULL_LOAD_DATA = 501;
    public static final int MSG_TYPE_PULL_LOAD_DATA_END = 502;

    /**
     * getTalkWithTypeByFromAndToType only ever assigns GROUP, PRIVATE or ACCOUNT, so SYS, ORG and
     * EMAIL reach talk_with_type only through setTalkWithType or a loaded row.
     */
    public static final int TALK_WITH_TYPE_SYS = 0;
    public static final int TALK_WITH_TYPE_PRIVATE = 1;
    public static final int TALK_WITH_TYPE_GROUP = 2;
    public static final int TALK_WITH_TYPE_ORG = 4;
    public static final int TALK_WITH_TYPE_ACCOUNT = 5;

    public static final int TALK_WITH_TYPE_EMAIL = 101;

    @Column(name = "msg_id")
    private String msg_id;

    @Column(name = "msg_type")
    private int msg_type;

    @Column(name = "content")
    private String content;

    @Column(name = "from_type")
    private int from_type;

    @Column(name = "from_id")
    private String from_id;

    @Column(name = "from_name")
    private String from_name;

    @Column(name = "from_company")
    private String from_company;

    @Column(name = "to_type")
    private int to_type;

    @Column(name = "to_id")
    private String to_id;

    @Column(name = "to_company")
    private String to_company;

    @Column(name = "to_name")
    private String to_name;

    @Column(name = "send_time")
    private long send_time;

    @Column(name = "is_read", defalut = "0")
    private int is_read = FALSE;

    /**
     * Boxed Boolean, unlike is_visible; writeToParcel unboxes it, so it must hold true or false,
     * never null, before the object is parceled.
     */
    @Column(name = "rec_receipt", defalut = "0")
    private Boolean rec_receipt = false;

    @Column(name = "is_visible")
    private boolean is_visible = false;

    @Column(name = "user_id")
    private String user_id;

    @Column(name = "talk_with_id")
    private String talk_with_id;

    @Column(name = "talk_with_type")
    private int talk_with_type;

    @Column(name = "talk_with_name")
    private String talk_with_name;

    @Column(name = "talk_with_company")
    private String talk_with_company;

    private boolean mNeedShowTime = true;
    private String keyword;//用户搜索显示关键字
    private int unreadCountForUI;//等同于getUnreadByTalkWithId

    public PushContentModel() {
    }

    /**
     * Reads values in exactly the order writeToParcel writes them, so the two lists must change
     * together or every later value is misread. talk_with_type, talk_with_name, talk_with_company
     * and the row id are not in the parcel and come back at their defaults.
     */
    public PushContentModel(Parcel in){
        msg_id = in.readString();
        msg_type = in.readInt();
        content = in.readString();
        from_type = in.readInt();
        from_company = in.readString();
        from_name = in.readString();
        from_id = in.readString();
        to_type = in.readInt();
        to_name = in.readString();
        to_company = in.readString();
        to_id = in.readString();
        send_time = in.readLong();
        is_read = in.readInt();
        // Booleans travel as one byte, 1 for true and anything else read as false.
        rec_receipt = in.readByte()==1?true:false;
        talk_with_id = in.readString();
        user_id = in.readString();
        is_visible = in.readByte()==1?true:false;
    }


    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public String getMsgID() {
        return msg_id;
    }

    public void setMsgID(String msgID) {
        this.msg_id = msgID;
    }

    public int getMsgType() {
        return msg_type;
    }

    public void setMsgType(int msgType) {
        this.msg_type = msgType;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getFromType() {
        return from_type;
    }

    public void setFromType(int fromType) {
        this.from_type = fromType;
    }

    public String getFromID() {
        return from_id;
    }

    public void setFromID(String fromID) {
        this.from_id = fromID;
    }

    public String getFromName() {
        return from_name;
    }

    public void setFromName(String fromName) {
        this.from_name = fromName;
    }

    public String getFromCompany() {
        return from_company;
    }

    public void setFromCompany(String fromCompany) {
        this.from_company = fromCompany;
    }

    public int getToType() {
        return to_type;
    }

    public void setToType(int toType) {
        this.to_type = toType;
    }

    public String getToID() {
        return to_id;
    }

    public void setToID(String toID) {
        this.to_id = toID;
    }

    public String getToName() {
        return to_name;
    }

    public void setToName(String toName) {
        this.to_name = toName;
    }

    public String getToCompany() {
        return to_company;
    }

    public void setToCompany(String toCompany) {
        this.to_company = toCompany;
    }

    public long getSendTime() {
        return send_time;
    }

    public void setSendTime(long sendTime) {
        this.send_time = sendTime;
    }

    public int getIsRead() {
        return is_read;
    }

    public void setIsRead(int isRead) {
        this.is_read = isRead;
    }

    public Boolean isRecReceipt() {
        return rec_receipt;
    }

    public void setRecReceipt(Boolean recReceipt) {
        this.rec_receipt = recReceipt;
    }

    public boolean isVisible() {
        return is_visible;
    }

    public void setIsVisible(boolean is_visible) {
        this.is_visible = is_visible;
    }

    public String getUserId() {
        return user_id;
    }

    public void setUserId(String user_id) {
        this.user_id = user_id;
    }

    public String getTalkWithID() {
        return talk_with_id;
    }

    public void setTalkWithID(String talk_with_id) {
        this.talk_with_id = talk_with_id;
    }

    public int getTalkWithType() {
        return talk_with_type;
    }

    public void setTalkWithType(int talk_with_type) {
        this.talk_with_type = talk_with_type;
    }

    public String getTalkWithName() {
        return talk_with_name;
    }

    public void setTalkWithName(String talk_with_name) {
        this.talk_with_name = talk_with_name;
    }

    public String getTalkWithCompany() {
        return talk_with_company;
    }

    public void setTalkWithCompany(String talk_with_company) {
        this.talk_with_company = talk_with_company;
    }

    /**
     * Derives talk_with_type and also stores it in the field, so calling it changes the object. A
     * group to_type gives GROUP. A private to_type gives PRIVATE or ACCOUNT by from_type; for
     * example, to_type 1 with from_type 5 gives 5. An account to_type gives ACCOUNT. Any other
     * pairing, such as to_type 1 with from_type 0 or to_type 4, keeps and returns the current
     * value.
     */
    public int getTalkWithTypeByFromAndToType(){
        if(to_type==PushContentModel.TALK_WITH_TYPE_GROUP){
            talk_with_type = PushContentModel.TALK_WITH_TYPE_GROUP;
        }else if(to_type==PushContentModel.TALK_WITH_TYPE_PRIVATE){
            if(from_type==PushContentModel.TALK_WITH_TYPE_PRIVATE){
                talk_with_type = PushContentModel.TALK_WITH_TYPE_PRIVATE;
            }else if(from_type==PushContentModel.TALK_WITH_TYPE_ACCOUNT){
                talk_with_type = PushContentModel.TALK_WITH_TYPE_ACCOUNT;
            }
        }else if(to_type==PushContentModel.TALK_WITH_TYPE_ACCOUNT){
            talk_with_type = PushContentModel.TALK_WITH_TYPE_ACCOUNT;
        }
        return this.talk_with_type;
    }

    @Override
    public String toString() {
        String retStr = "MsgId: "+ msg_id + "; Content: "+ content ;
        return retStr;
    }


    @Override
    public int compareTo(PushContentModel another) {
        long time  =this.getSendTime();
        long anotherTime  =another.getSendTime();

        // Reverses send_time order so that a sort puts the newest first: 2000 against 1000 gives
        // -1. It compares rather than subtracts, so a long difference is never narrowed to an int.
        return (time > anotherTime) ? -1 : (time < anotherTime)? 1 : 0;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(msg_id);
        dest.writeInt(msg_type);
        dest.writeString(content);
        dest.writeInt(from_type);
        dest.writeString(from_company);
        dest.writeString(from_name);
        dest.writeString(from_id);
        dest.writeInt(to_type);
        dest.writeString(to_name);
        dest.writeString(to_company);
        dest.writeString(to_id);
        dest.writeLong(send_time);
        dest.writeInt(is_read);
        // Must match the readByte check in the Parcel constructor: 1 for true, 0 for false.
        dest.writeByte((byte)(rec_receipt?1:0));
        dest.writeString(talk_with_id);
        dest.writeString(user_id);
        dest.writeByte((byte) (is_visible?1:0));
    }

    /**
     * Parcelable requires this static CREATOR to rebuild instances; it delegates to the Parcel
     * constructor, which carries the field-order rule.
     */
    public static final Parcelable.Creator<PushContentModel> CREATOR = new Parcelable.Creator<PushContentModel>() {
        @Override
        public PushContentModel createFromParcel(Parcel in) {
            return new PushContentModel(in);
        }

        @Override
        public PushContentModel[] newArray(int size) {
            return new PushContentModel[size];
        }
    };

    public boolean isNeedShowTime() {
        return mNeedShowTime;
    }

    public void setNeedShowTime(boolean needShowTime) {
        this.mNeedShowTime = needShowTime;
    }

    public int getUnreadCountForUI() {
        return unreadCountForUI;
    }
    public void setUnreadCountForUI(int unreadCountForUI) {
        this.unreadCountForUI = unreadCountForUI;
    }
    public void updateForUI(){
        // Caches the count that ContentOperateApi returns for this talk_with_id, so
        // getUnreadCountForUI gives the value from the last call until this runs again.
        unreadCountForUI = ContentOperateApi.getUnreadByTalkWithId(getTalkWithID());
    }
    /**
     * Parses content as a JSON object and returns its brief string. Any exception, such as content
     * that is not JSON or has no brief key, is printed and turns into a null result.
     */
    public String getAppBrief(){
        String brief=null;
        try {
            brief = new JSONObject(this.content).getString("brief");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return brief;
    }
    /**
     * Like getAppBrief, but it reads the int type key and falls back to MSG_TYPE_UNKONW (-1). Only
     * JSONException is caught here, so any other exception reaches the caller.
     */
    public int getAppMsgType(){
        int msgType = PushContentModel.MSG_TYPE_UNKONW;
        try {
            msgType =  new JSONObject(this.content).getInt("type");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return msgType;
    }
}
