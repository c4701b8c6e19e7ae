/*
 * Singleton that routes incoming push messages by talk-with type to lazily built ProcessInterface
 * handlers, then turns the results into app broadcasts and notifications. All handlers share two
 * listeners. The before listener fills in the receive fields and stores the message. The finish
 * listener either holds back the newest unread message during offline fetching or queues it for
 * notification. Queued unread messages wait in tempMsgList and are flushed by a Handler after a
 * 500 ms debounce, or at once when the list grows large. tempMsgList is also the lock that
 * serialises processing threads.
 */
package com.melvirex.common.apns;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.melvirex.common.apns.processor.AccountProcessor;
import com.melvirex.common.apns.processor.BusinessProcessor;
import com.melvirex.common.apns.processor.GroupProcessor;
import com.melvirex.common.apns.processor.OrgProcessor;
import com.melvirex.common.apns.processor.PrivateProcessor;
import com.melvirex.common.apns.processor.ProcessInterface;
import com.melvirex.common.base.AppGlobal;
import com.melvirex.common.base.CommonStatic;
import com.melvirex.common.dao.MessageOperateApi;
import com.melvirex.common.model.MessageModel;
import com.melvirex.common.tcp.push.PushMessageClient;
import com.melvirex.common.util.DataUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 接收消息处理类
 */
public class PushMessageProcessor {
	private static final String TAG = "PushMessageProcessor";
	private static PushMessageProcessor instance;

	/**
	 * Unread messages waiting for the handler flush. Process threads, the handler and
	 * addOneMsgToNotifyList all synchronize on this list.
	 */
	private List<MessageModel> tempMsgList;
	private PushNotificationManager pushManager;

	private Context mContext = null;
	
	/**
	 * While true, finishProcessListener keeps only the latest unread message in lastOffLineMsg
	 * instead of notifying each one.
	 */
	private boolean isRecievingOffLineMsg = false;
	
	private MessageModel lastOffLineMsg = null;

	/**
	 * MSG_NTF_NULL serves both as the handler message's what and as an arg1 value that suppresses
	 * notification; MSG_NTF_ALL in arg1 allows it. MSG_NTF_SOUND_ONLY only seeds notifyWayType.
	 */
	private static final int MSG_NTF_NULL = 0;

	private static final int MSG_NTF_SOUND_ONLY = 1;

	private static final int MSG_NTF_ALL = 2;
	
	private ProcessInterface.BeforeProcessListener beforeProcessListener = new ProcessInterface.BeforeProcessListener() {
		@Override
		public boolean process(MessageModel receiverMsg) {
			receiverMsg.setIsReceived(1); // a received message (0 marks a sent one)
			receiverMsg.setSendStatus(3);
			receiverMsg.setCreatedTime(System.currentTimeMillis());
			
			String talkWithCompany = receiverMsg.getFromCompany();
			String talkWithId = receiverMsg.getFromId();
			String talkWithName = receiverMsg.getFromName();
			
			receiverMsg.setTalkWithCompany(talkWithCompany);
			receiverMsg.setTalkWithId(talkWithId);
			receiverMsg.setTalkWithName(talkWithName);
			
			// For type 2, which process() routes to the group handler, and for type 4, the
			// conversation is keyed by the recipient (the to fields) instead of the sender.
			switch (receiverMsg.getTalkWithType()) {
			case 2:
				receiverMsg.setTalkWithCompany(receiverMsg.getToCompany());
				receiverMsg.setTalkWithId(receiverMsg.getToId());
				receiverMsg.setTalkWithName(receiverMsg.getToName());
				break;
			case 4:
				receiverMsg.setTalkWithCompany(receiverMsg.getToCompany());
				receiverMsg.setTalkWithId(receiverMsg.getToId());
				receiverMsg.setTalkWithName(receiverMsg.getToName());
				break;
			default:
				break;
			}
			
			receiverMsg.setKeyword(MessageModel.generateKeyword(receiverMsg));
			MessageOperateApi.saveMessage(receiverMsg);
			
			processRptMsg(receiverMsg);
			
			return false;
		}
	};
	private ProcessInterface.FinishProcessListener finishProcessListener = new ProcessInterface.FinishProcessListener() {
		@Override
		public void process(MessageModel bean) {
			// Type 66 messages are never broadcast or queued for notification here.
			if(bean.getMsgType() != 66){
				//未读走批量通知
				if(isRecievingOffLineMsg){
					// Read messages are dropped during offline fetching, and each unread one
					// overwrites the last. For example, unread A, B and C arriving offline leave
					// lastOffLineMsg = C.
					if(bean.getIsRead() == 0){
						lastOffLineMsg = bean;
					}
				}else{
					addOneMsgToNotifyList(bean);
				}
			}
		}
	};
	
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Handler() binds to the looper of the thread that constructed the singleton, so
			// flushes run on that thread.
			synchronized (tempMsgList) {
				int size = tempMsgList.size();
				if (size > 0) {
					
					String[] msgListInBatch = new String[size];
					// notifyWayType starts at 1 and becomes 0 once any batch member has
					// getIsRead() == 0. For example, three queued messages with one unread and
					// arg1 2 notify all three, newest first.
					int notifyWayType = MSG_NTF_SOUND_ONLY;
					
					for (int i = 0; i < size; i++) {
						MessageModel tmpMsg = tempMsgList.get(i);
						msgListInBatch[i] = tmpMsg.getMsgId();
						
						if (tmpMsg.getIsRead() == 0) {
							notifyWayType = tmpMsg.getIsRead();
						}
					}

					// notify only when the batch contains an unread message
					if (msg.arg1 == MSG_NTF_ALL && notifyWayType == MSG_NTF_NULL) {
						for (int i = size - 1; i >= 0; i--) {
							MessageModel tmpMsgModel = tempMsgList.get(i);
							handleMessageGo(tmpMsgModel);
						}
					}
					
					// The list is cleared whether or not notifications were shown, so each queued
					// message is handled by one flush only.
					tempMsgList.clear();
				}
			}
		}
	};


	private ProcessInterface businessProcessor = null;
	private ProcessInterface privateProcessor = null;
	private ProcessInterface groupProcessor = null;
	private ProcessInterface accountProcessor = null;

	/**
	 * The first Context passed here is kept for the singleton's lifetime; contexts in later calls
	 * are ignored.
	 */
	public static PushMessageProcessor getInstance(Context ctx) {
		if (instance == null) {
			instance = new PushMessageProcessor(ctx);
		}
		return instance;
	}

	private PushMessageProcessor(Context context) {
		mContext = context;
		pushManager = new PushNotificationManager();
		tempMsgList = new ArrayList<MessageModel>();
	}
	
	/**
	 * Returns false at once. The work runs on a new thread that holds the tempMsgList lock, so
	 * messages are processed one at a time, though thread start order is not guaranteed.
	 */
	public boolean process(final MessageModel bean){
		Log.d(TAG, "processor to string" + toString());
		new Thread(new Runnable() {
			@Override
			public void run() {
				Log.d(TAG, "lock before");
				synchronized (tempMsgList) {
					Log.d(TAG, "locked");
					// The talk-with type is recomputed from the from and to types before routing.
					// Types 0, 1 and 2 go to the business, private and group handlers; other types
					// are only acknowledged.
					int talkWithType = bean.getTalkWithTypeByFromAndToType();
					bean.setTalkWithType(talkWithType);
					switch (bean.getTalkWithType()) {
					case 0:
						processBusiness(bean);
						break;
					case 1:
						processPrivate(bean);
						break;
					case 2:
						processGroup(bean);
						break;
					default:
						break;
					}
					
					// The service start happens for every message, whether or not it was routed.
					Intent intent2 = new Intent();
					intent2.setAction("com.prinono.jmt.action.APNS_SEND_RPNTF_SERVICE");
					intent2.setPackage(AppGlobal.packageName);
					intent2.putExtra("msgId", bean.getMsgId());
					DataUtil.instance.getApplicationContext().startService(intent2);
				}
			}
		}).start();
		return false;
	}

	public void cancelNotification() {
		pushManager.cancelNotification(mContext);
	}
	
	public void cancelNotification(int mark) {
		pushManager.cancelNotification(mContext, mark);
	}

	/**
	 * 处理消息发送响应
	 * 
	 * @param context
	 * @param msg
	 */
	public void processSendResult(Context context, MessageModel msg) {

		// The database update and processRptMsg both run before the result broadcast goes out.
		Intent chatIntent = new Intent(CommonStatic.ACTION_SEND_MSG_RESPONSE);
		chatIntent.putExtra("msgId", msg.getMsgId());
		chatIntent.putExtra("result", msg.getSendStatus());
		chatIntent.putExtra("sendTime", msg.getSendTime());
		chatIntent.putExtra("from", "send_success");

		// 修改数据库的 发送状态标志
		MessageOperateApi.updateMsgSendStatus(msg.getMsgId(), msg.getSendStatus());
		// 处理回执消息
		processRptMsg(msg);
		
		context.sendBroadcast(chatIntent);
	}
	
	public void setRecievingOffLineMsg(boolean isRecievingOffLineMsg) {
		this.isRecievingOffLineMsg = isRecievingOffLineMsg;
		// Turning offline mode off sends the held message through the normal notify path. A
		// repeated false call does nothing because lastOffLineMsg has been cleared.
		if(!isRecievingOffLineMsg && lastOffLineMsg != null){
			addOneMsgToNotifyList(lastOffLineMsg);
			lastOffLineMsg = null;
		}
	}
	
	/**
	 * 处理回执
	 * 
	 * @param msg
	 */
	private void processRptMsg(MessageModel msg) {
		// Type 97 content is split on commas into msgIds; failures are only printed.
		if (msg.getMsgType() == 97) {
			String content = msg.getContent();
			try {
				String[] msgIds = content.split(",");
				for (String msgId : msgIds) {
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Messages with isRead 1 are broadcast at once and never queued. Any other value is broadcast
	 * immediately and also queued for notification.
	 */
	private void addOneMsgToNotifyList(MessageModel  bean){
		//已读的消息直接通知更新消息列表，消息刷新
		if(bean.getIsRead() == 1){
			Intent msgIntent = new Intent(CommonStatic.ACTION_RECEIVE_ONE_MSG);
			msgIntent.putExtra("msg_list", new String[]{bean.getMsgId()});
			msgIntent.setPackage(AppGlobal.packageName);
			mContext.sendBroadcast(msgIntent);
		}else{
			synchronized (tempMsgList) {
				Intent intent = new Intent(CommonStatic.ACTION_RECEIVE_ONE_MSG);
				intent.putExtra("msg_list", new String[]{bean.getMsgId()});
				intent.setPackage(AppGlobal.packageName);
				mContext.sendBroadcast(intent);
				
				// 删除等待在队列里的消息
				handler.removeMessages(MSG_NTF_NULL);
				// removeMessages above cancels the pending flush, so each new message restarts the
				// 500 ms delay. Only the arg1 of the latest message survives, and it decides
				// notification for the whole batch.
				tempMsgList.add(bean);
				Message msg = handler.obtainMessage();
				msg.what = MSG_NTF_NULL;
				String currTalkWithId = PushMessageClient.currTalkWithId;
				// When PushMessageClient.currTalkWithId contains the message's talkWithId,
				// notification is allowed only if that value ends with "onStop". That case flushes
				// at once from the 21st queued message, while other conversations wait until the
				// 101st.
				if (currTalkWithId != null && currTalkWithId.contains(bean.getTalkWithId())) {
					if (currTalkWithId.endsWith("onStop")) {
						msg.arg1 = MSG_NTF_ALL;
					} else {
						msg.arg1 = MSG_NTF_NULL;
					}
					if (tempMsgList.size() > 20) {
						handler.sendMessage(msg);
					} else {
						handler.sendMessageDelayed(msg, 500);
					}
				} else {
					msg.arg1 = MSG_NTF_ALL;
					if (tempMsgList.size() > 100) {
						handler.sendMessage(msg);
					} else {
						handler.sendMessageDelayed(msg, 500);
					}
				}
			}
		}
	}
	
	/**
	 * Types 0 and 2 raise a system notification, type 1 is re-broadcast with the "other" MESSAGE
	 * action, and all other types are ignored.
	 */
	private void handleMessageGo(MessageModel lastNotifyMsgModel) {
		if (lastNotifyMsgModel != null) {
			Log.i("kkkkkk",""+lastNotifyMsgModel.getMsgType());
			if (lastNotifyMsgModel.getMsgType() == 2 
					|| lastNotifyMsgModel.getMsgType() == 0) {
				pushManager.pushNotification(mContext, lastNotifyMsgModel);
			} else if (lastNotifyMsgModel.getMsgType() == 1) {
				Intent broadcastIntent = new Intent();
				broadcastIntent.setAction("com.melvirex.sled.android.pushservice.other.action.MESSAGE");
				broadcastIntent.setPackage(AppGlobal.packageName);
				broadcastIntent.putExtra("message.model.key", lastNotifyMsgModel);
				mContext.sendBroadcast(broadcastIntent);
			}
		}
	}
	
	/**
	 * Each handler is built on first use and wired to the shared listeners before it processes
	 * anything.
	 */
	private boolean processBusiness(MessageModel bean){
		if(businessProcessor == null){
			businessProcessor = new BusinessProcessor(mContext);
			businessProcessor.setBeforeProcessListener(beforeProcessListener);
			businessProcessor.setFinishProcessListener(finishProcessListener);
		}
		return businessProcessor.process(bean);
	}
	
	private boolean processPrivate(MessageModel bean){
		if(privateProcessor == null){
			privateProcessor = new PrivateProcessor(mContext);
			privateProcessor.setBeforeProcessListener(beforeProcessListener);
			privateProcessor.setFinishProcessListener(finishProcessListener);
		}
		return privateProcessor.process(bean);
	}
	
	private boolean processGroup(MessageModel bean){
		if(groupProcessor == null){
			groupProcessor = new GroupProcessor(mContext);
			groupProcessor.setBeforeProcessListener(beforeProcessListener);
			groupProcessor.setFinishProcessListener(finishProcessListener);
		}
		return groupProcessor.process(bean);
	}
	
	private boolean processOrg(MessageModel bean){
		if(groupProcessor == null){
			groupProcessor = new OrgProcessor(mContext);
			groupProcessor.setBeforeProcessListener(beforeProcessListener);
			groupProcessor.setFinishProcessListener(finishProcessListener);
		}
		return groupProcessor.process(bean);
	}
	
	private boolean processAccount(MessageModel bean){
		if(accountProcessor == null){
			accountProcessor = new AccountProcessor(mContext);
			accountProcessor.setBeforeProcessListener(beforeProcessListener);
			accountProcessor.setFinishProcessListener(finishProcessListener);
		}
		return accountProcessor.process(bean);
	}

	public boolean isRecievingOffLineMsg() {
		return isRecievingOffLineMsg;
	}
}
