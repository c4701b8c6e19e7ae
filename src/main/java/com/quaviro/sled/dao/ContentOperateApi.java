/*
 * Reads and updates push messages stored locally in the push_content table, using ActiveAndroid
 * queries and one raw SQL cursor. Almost every query is scoped through AuthManager. When logged
 * in, rows whose user_id is the current user id or "admin" match; otherwise only "admin" rows
 * match. A conversation is paged in two steps: getInitiateMessage loads the newest page, then
 * getMoreMessage fetches older pages before a given send_time. Most methods swallow database
 * exceptions and return 0, null or an empty list instead.
 */
package com.quaviro.sled.dao;

import android.database.Cursor;

import com.activeandroid.Cache;
import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;
import com.activeandroid.query.Update;
import com.quaviro.sled.authentication.AuthManager;
import com.quaviro.sled.model.PushContentModel;
import com.quaviro.util.LogPrint;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ContentOperateApi {

    /**
     * Page sizes: the first load of a conversation returns up to 10 messages, and each later page
     * returns up to 6.
     */
    private static final int NUM_OF_INIT_ITEM = 10;
    private static final int NUM_OF_MORE_ITEM = 6;

    /**
     * The inner query sorts by send_time ascending, and the outer GROUP BY from_id yields one row
     * per sender. The groups are ordered by their latest send_time, newest first, and rows with
     * msg_type -1 are left out. The user id is formatted straight into the SQL text.
     */
    private static final String GET_MESSAGE_DIFFERENT_TALK_WIDTH_ID = "SELECT * FROM (select * from push_content where user_id='%s' and msg_type!=-1 order by send_time asc) GROUP BY from_id ORDER BY max(send_time) desc";
    /**
     * Same query, but it matches two user ids: the current user's and "admin".
     */
    private static final String GET_MESSAGE_DIFFERENT_TALK_WIDTH_ID_BY_LOGIN = "SELECT * FROM (select * from push_content where user_id in ('%s','%s') and msg_type!=-1 order by send_time asc) GROUP BY from_id ORDER BY max(send_time) desc";

    /**
     * 获取消息对话聊天记录
     */
    public static List<PushContentModel> getMessageDifferentTalkWidthId(){
        // Any database failure yields an empty list rather than an exception.
        try{
            List<PushContentModel> data = new ArrayList();
            if (AuthManager.isLogin()) {
                String userId = AuthManager.getUserId();
                String admin = "admin";
                String sqlString = String.format(GET_MESSAGE_DIFFERENT_TALK_WIDTH_ID_BY_LOGIN, userId, admin );
                Cursor cr = Cache.openDatabase().rawQuery(sqlString, null);
                // Each cursor row is mapped onto a fresh model through loadFromCursor.
                while(cr.moveToNext()){
                    PushContentModel m = new PushContentModel();
                    m.loadFromCursor(cr);
                    data.add(m);
                }
                cr.close();
            } else {
                String userId = "admin";
                String sqlString = String.format(GET_MESSAGE_DIFFERENT_TALK_WIDTH_ID, userId);
                Cursor cr = Cache.openDatabase().rawQuery(sqlString, null);
                while(cr.moveToNext()){
                    PushContentModel m = new PushContentModel();
                    m.loadFromCursor(cr);
                    data.add(m);
                }
                cr.close();
            }

            return data;
        } catch (Exception e){
            return new ArrayList<PushContentModel>();
        }
    }

    /**
     * Counts the rows of one conversation with is_read 0, under the same user scoping, and returns
     * 0 if the query throws.
     */
    public static int getUnreadByTalkWithId(String talk_with_id) {
        int i = 0;
        try {
            if (AuthManager.isLogin()) {
                String userId = AuthManager.getUserId();
                String admin = "admin";
                i = new Select().from(PushContentModel.class).where("user_id in (?,?) and talk_with_id=? and is_read=?", userId, admin ,talk_with_id, 0).count();
            } else {
                String userId = "admin";
                i = new Select().from(PushContentModel.class).where("user_id=? and talk_with_id=? and is_read=?", userId, talk_with_id, 0).count();
            }
        } catch (Exception e) {

        }
        return i;
    }

    /**
     * 根据消息id获取一个消息模型
     */
    public static PushContentModel getMessageByMsgId(String msgId){
        // Stays null for a null id, when no row matches, or on a query error.
        PushContentModel message = null;
        if (msgId != null) {
            try {
                message = new Select().from(PushContentModel.class).where("msg_id=?",
                        msgId).limit(1).executeSingle();


            } catch (Exception e) {

            }
        }
        return message;
    }

    /**
     * Loads the newest NUM_OF_INIT_ITEM messages of a conversation. It returns null for a null id,
     * and also if the query itself throws.
     */
    public static List<PushContentModel> getInitiateMessage(String talkWithId) {
        List<PushContentModel> messages = null;
        if (talkWithId == null) {
            return messages;
        }
        try {
            if (AuthManager.isLogin()) {
                String userId = AuthManager.getUserId();
                String admin = "admin";
                messages = new Select().from(PushContentModel.class).where("user_id in (?,?) and talk_with_id=? ", userId, admin, talkWithId).orderBy("send_time desc").limit(NUM_OF_INIT_ITEM).execute();
            } else {
                String userId = "admin";
                messages = new Select().from(PushContentModel.class).where("user_id=? and talk_with_id=? ", userId, talkWithId).orderBy("send_time desc").limit(NUM_OF_INIT_ITEM).execute();
            }

            // The query returns the newest message first, and reversing gives chronological order.
            // Example: send times 1..15 come back as 15..6 and are returned as 6..15.
            Collections.reverse(messages);
        } catch (Exception e) {

        }
        return messages;
    }

    /**
     * Sets is_read to 1 on every unread row of the conversation within the user scoping, and
     * ignores errors.
     */
    public static void setTargetTalkWithIdDataReaded(String id) {
        try {
            if (AuthManager.isLogin()) {
                String userId = AuthManager.getUserId();
                String admin = "admin";
                new Update(PushContentModel.class).set("is_read=?", 1).where("user_id in (?,?) and talk_with_id=? and is_read=?", userId, admin, id, 0).execute();
            } else {
                String userId = "admin";
                new Update(PushContentModel.class).set("is_read=?", 1).where("user_id=? and talk_with_id=? and is_read=?", userId, id, 0).execute();
            }
        } catch (Exception e) {

        }
    }

    public static void deleteMessage(PushContentModel msg) {
        try {
            // Removes every row with this message's id. A null msg throws a NullPointerException,
            // which is caught and ignored.
            new Delete().from(PushContentModel.class).where("msg_id=?", msg.getMsgID()).execute();
        } catch (Exception e) {

        }
    }

    public static void updateMessageSendStatus(PushContentModel msg) {

    }

    /**
     * Unlike getMessageByMsgId, this method does not catch query errors, so they reach the caller.
     * A null id gives false.
     */
    public static boolean isMsgExist(String msgId) {
        if (msgId != null) {
            PushContentModel oldMsg = new Select().from(PushContentModel.class).where("msg_id=?",
                    msgId).limit(1).executeSingle();
            if (oldMsg != null) {
                return true;
            }
        }
        return false;
    }

    public static void saveMessage(PushContentModel msg) {
        if (msg != null) {
            try {
                // Checks for duplicates by msg_id: a message whose id is already stored is not
                // saved again, so a repeated delivery leaves one row.
                PushContentModel msgOld = new Select().from(PushContentModel.class).where("msg_id=?",
                        msg.getMsgID()).executeSingle();
                if (msgOld != null) {
                    LogPrint.debug("msg has save before.");
                } else {
                    msg.save();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Pages backwards. sendTime is the send_time of the oldest message already shown, and only
     * strictly older rows are returned, at most NUM_OF_MORE_ITEM of them.
     */
    public static List<PushContentModel> getMoreMessage(String talkWithId, long sendTime) {
        List<PushContentModel> messages = null;
        if (talkWithId == null) {
            return messages;
        }
        try {
            if (AuthManager.isLogin()) {
                String userId = AuthManager.getUserId();
                String admin = "admin";
                // Rows sharing a send time are ordered by mId, and the page is reversed into
                // ascending order. Example: with the oldest shown message at 100 and older rows at
                // 10, 20, ..., 90, the query picks 90 down to 40 and returns 40..90.
                messages = new Select().from(PushContentModel.class).where("user_id in (?,?) and talk_with_id=? and send_time<?", userId, admin, talkWithId, sendTime).orderBy("send_time desc, mId desc").limit(NUM_OF_MORE_ITEM).execute();
                Collections.reverse(messages);
            } else {
                String userId = "admin";
                messages = new Select().from(PushContentModel.class).where("user_id=? and talk_with_id=? and send_time<?", userId, talkWithId, sendTime).orderBy("send_time desc, mId desc").limit(NUM_OF_MORE_ITEM).execute();
                Collections.reverse(messages);
            }

        } catch (Exception e) {
        }
        return messages;
    }

    /**
     * Counts unread messages across all conversations for the current scoping, and returns 0 on
     * error.
     */
    public static int getUnreadMessageCount() {
        int i = 0;
        if (AuthManager.isLogin()) {
            String userId = AuthManager.getUserId();
            String admin = "admin";
            try {
                i = new Select().from(PushContentModel.class).where("user_id in (?,?) and is_read=?", userId, admin, 0).count();
            } catch (Exception e) {
            }
        } else {
            String userId = "admin";
            try {
                i = new Select().from(PushContentModel.class).where("user_id=? and is_read=?", userId, 0).count();
            } catch (Exception e) {
            }
        }
        return i;
    }

    /**
     * Matches by talk_with_id alone, with no user scoping and no ORDER BY, and reverses whatever
     * order the database returned. It returns null for a null id or a query error.
     */
    public static List<PushContentModel> getSendReadedData(String talkWithId) {
        List<PushContentModel> messages = null;
        if (talkWithId == null) {
            return messages;
        }
        try {
            messages = new Select().from(PushContentModel.class).where("talk_with_id = ? ", talkWithId).execute();
            Collections.reverse(messages);

        } catch (Exception e) {
        }
        return messages;
    }

}
