package com.melvirex.common.dao;

import android.util.Log;

import com.melvirex.common.model.MessageModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * Description: 消息表操作Api
 */
public class MessageOperateApi {

	/**
	 * All messages live only in this static in-memory list. It is shared by every caller, has no
	 * synchronisation, and is lost when the process ends.
	 */
	private static List<MessageModel> list = new ArrayList<>();
	private static final String TAG = "MessageOperateApi";

	private MessageOperateApi instance;

	private MessageOperateApi() {
	}

	public MessageOperateApi getInstance() {
		if (instance == null) {
			instance = new MessageOperateApi();
		}
		return instance;
	}

	private static final int NUM_OF_INIT_ITEM =10;
	private static final int NUM_OF_MORE_ITEM =6;

	/**
	 * 判断指定消息ID的消息是否已存在
	 * 
	 * @param msgId
	 */
	public static boolean isMsgExist(String msgId) {
		boolean isExist = false;
		Iterator<MessageModel> itr = list.iterator();
		while (itr.hasNext()) {
			MessageModel model =itr.next();
			if (msgId.equals(model.getMsgId())) {
				isExist = true;
				break;
			}
		}
		return isExist;
	}

	public static void updateMsgContent(MessageModel msg) {
		
	}

	public static void updateMsgDiskUrl(String msgId, String content) {

	}

	public static void updateMsgDiskUrl(MessageModel msg) {
		if (msg != null) {
			updateMsgDiskUrl(msg.getMsgId(), msg.getContent());
		}
	}

	public static void updateMsgSendTime(MessageModel msg) {
	}

	public static void updateMsgKeyword(MessageModel msg) {}

	public static MessageModel getMsgByMsgId(String msgId) {
		return null;
	}

	/**
	 * Returns null when nothing matches. It also returns null when msgId is null, because the
	 * exception is swallowed.
	 */
	public static MessageModel getMessageByMsgId(String msgId) {
		try {
			Iterator<MessageModel> itr = list.iterator();
			while (itr.hasNext()) {
				MessageModel mode = itr.next();
				if (msgId.equals(mode.getMsgId())) {
					return mode;
				}
			}
		} catch (Exception e) {
		}
		return null;
	}

	
	/**
	 * Updates every entry with this id, not only the first.
	 */
	public static void updateMsgSendStatus(String msgId, int status) {
		try {
			Iterator<MessageModel> itr = list.iterator();
			while (itr.hasNext()) {
				MessageModel model =itr.next();
				if (msgId.equals(model.getMsgId())) {
					model.setSendStatus(status);
				}
			}
		} catch (Exception e) {
		}
	}

	public static void updateGroupName(String groupId, String newName) {
		
	}

	public static void updateLocFilePath(String msgId, String path) {
		try {
			// A null path is stored as an empty string.
			if (path == null) {
				path = "";
			}
			Iterator<MessageModel> itr = list.iterator();
			while (itr.hasNext()) {
				MessageModel model =itr.next();
				if (msgId.equals(model.getMsgId())) {
					model.setFilePath(path);
				}
			}
		} catch (Exception e) {
		}
	}

	public static void updateLocFilePath(MessageModel msg) {
		if (msg != null) {
			updateLocFilePath(msg.getMsgId(), msg.getFilePath());
		}
	}

	/**
	 * 保存聊天信息(注意在保存前一定要排除重发的消息的问题)
	 *
	 * @param msg
	 */
	public static void saveMessage(MessageModel msg) {
		// Duplicates are decided by msgId. When the id is already present, the new message is
		// dropped and the first copy is kept. msg.getMsgId() must not be null; if it is, the
		// exception is caught and nothing is saved.
		if (msg != null) {
			try {
				Iterator<MessageModel> itr = list.iterator();
				boolean isExist =false;
				while (itr.hasNext()) {
					MessageModel model = itr.next();
					if (msg.getMsgId().equals(model.getMsgId())) {
						isExist =true;
						Log.d(TAG, "msg has exsit before.");
						break;
					}
				}
				if (isExist == false) {
					list.add(msg);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public static List<MessageModel> getInitiateMessage(String talkWithId) {
		Log.d(TAG, "get initiate messages, talk with id: " + talkWithId);
		// A null id returns null rather than an empty list.
		if (talkWithId == null)
			return null;
		List<MessageModel> msgList = null;
		try {
			Collections.reverse(msgList);
		} catch (Exception e) {
		}
		return msgList;
	}
	
	public static List<MessageModel> getMoreMessage(String talkWithId, long sendTime) {
		Log.d(TAG, "get more messages, talk with id: " + talkWithId + "; sendTime: " + sendTime);
		if (talkWithId == null)
			return null;
		List<MessageModel> msgList = null;
		try {
			Collections.reverse(msgList);
		} catch (Exception e) {
		}
		return msgList;
	}

	public static void setInitDataStatusSendFailed() {
		
	}
	
	public static int getAllMessageCount() {
		return 0;
	}
	
	public static List<MessageModel> getMessageDifferentTalkWidthId() {
		List<MessageModel> msgList;
		try {
			// Returns the live list, not a copy. Anything the caller changes also changes the
			// store.
			msgList = list;
		} catch (Exception e) {
			msgList = new ArrayList<MessageModel>();
		}
		return msgList;
	}

	public static int getUnreadMessageCount() {
		return 0;
	}
	
	/**
	 * 获取不同会话对象的未读消息.
	 * 
	 * @return 返回值int[0]表示未读人数，int[1]表示未读消息条数
	 */
	public static int[] getUnreadInfo() {
		List<MessageModel> msgList = getMessageDifferentTalkWidthId();
		int[] numArr = new int[2];
		int unReadPersonNum = 0;
		int unReadNum = 0;
		// Counts the unread messages and their distinct conversations.
		java.util.Set<String> unreadTalks = new java.util.HashSet<String>();
		for (MessageModel model : msgList) {
			if(model.getIsRead() == 0){
				unreadTalks.add(model.getTalkWithId());
				unReadNum++;
			}
		}
		unReadPersonNum = unreadTalks.size();
		numArr[0] = unReadPersonNum;
		numArr[1] = unReadNum;
		return numArr;
	}
	
	/**
	 * 获取未读消息的条数
	 * @return
	 */
	public static int getUnreadByTalkWithId() {
		int count = 0;
		try {
			// Counts every stored message, whether read or not.
			count = list.size();
		} catch (Exception e) {
		}
		return count;
	}
	
	/**
	 * 根据会话对象id, 查询未读消息
	 * @param talkWithId
	 * @return
	 */
	public static List<MessageModel> getUnreadDataByTalkWithId(String talkWithId) {
		List<MessageModel> messageDatas = new ArrayList<MessageModel>();
		try {
		} catch (Exception e) {
		}
		return messageDatas;
	}
	
	/**
	 * 设置指定会话对象id的未读数据读取, 用于某一 会话界面被点击后把此会话对象设置为已读状态. 避免下一次重复读取的情况
	 * @param talkWithId
	 */
	public static void setTargetTalkWithIdDataReaded(String talkWithId) {
		try {
		} catch (Exception e) {
		}
	}

	public static void deleteMessage(MessageModel msg) {
	}

	public static void updateMessageSendStatus(MessageModel msg) {
	}

	public static void updateThumbnailPath(MessageModel msg) {
		if (msg != null) {
			try {
				String thumb = msg.getThumbnailPath();

			} catch (Exception e) {
			}
		}
	}

	public static String getThumbnailPath(MessageModel msg) {
		if (msg != null) {
			MessageModel mode = null;
			if (mode != null) {
				try {
					return mode.getThumbnailPath();
				} catch (Exception e) {
				}
			}
		}
		return null;
	}

	public static void updateLocalPath(MessageModel msg) {
		if (msg != null) {
			try {
				String locPath =msg.getFilePath();
			} catch (Exception e) {
			}
		}
	}

	public static String getLocalPath(MessageModel msg) {
		if (msg != null) {
			MessageModel mode = null;
			if (mode != null) {
				try {
					return mode.getFilePath();
				} catch (Exception e) {
				}
			}
		}
		return null;
	}

	public static void updateVoicePlayStatus(MessageModel msg) {
		if (msg != null) {
			try {
				msg.getIsVoicePlayed();
				
			} catch (Exception e) {
			}
		}
	}

}
