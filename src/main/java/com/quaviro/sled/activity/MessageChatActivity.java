/*
 * Shows one conversation by pairing a NewChatManager for the partner with a NewChatMsgAdapter
 * bound to the refresh scroll view. On create, stored messages are shown if there are any,
 * otherwise the server's newest page. Each pull at the top first asks the store for messages older
 * than the first one shown and turns to the server when that load fails. A receiver appends pushed
 * messages that belong to this partner. Both the first load and the receiver mark the conversation
 * read, and the adapter follows the activity's resume and pause.
 */
package com.quaviro.sled.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.quaviro.ewtplat.R;
import com.quaviro.sled.CommonStatic;
import com.quaviro.sled.adapter.NewChatMsgAdapter;
import com.quaviro.sled.dao.ContentOperateApi;
import com.quaviro.sled.model.PushContentModel;
import com.quaviro.sled.msgctr.NewChatManager;
import com.quaviro.sled.ui.NewRefreshScrollView;

import java.util.ArrayList;
import java.util.List;

/**
 * One conversation of the message centre (a row of NewMessageCenterActivity: talkWithId,
 * talkWithName, talkWithType, unreadCount). Shows the stored messages, or the server's history
 * (msgCenter/getHistoryMsgs) when none are stored; pulled at the top, older ones (stored, then
 * the server's); adds the conversation's messages that arrive while open, and marks the
 * conversation read (ACTION_READED_ONE_MSG with talkWithId).
 */
public class MessageChatActivity extends JMTBaseActivity {
	/**
	 * Compared with each pushed message's talkWithID to filter the broadcast. When it is null, no
	 * message matches.
	 */
	private String talkWithId;
	private NewChatManager chatMgr;
	private NewChatMsgAdapter adapter;

	/**
	 * Marks the conversation read once the first page is shown, whatever its count.
	 */
	private final NewRefreshScrollView.LoadFinishCallback loaded = new NewRefreshScrollView.LoadFinishCallback() {
		@Override
		public void loadFinish(int count) {
			chatMgr.setTargetTalkWithIdDataReaded();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent in = getIntent();
		talkWithId = in.getStringExtra("talkWithId");
		// Created before the adapter, which is given this manager.
		chatMgr = new NewChatManager(this, null, talkWithId, in.getStringExtra("talkWithName"), in.getIntExtra("talkWithType", 0));
		setContentView(R.layout.message_chat_activity);
		NewRefreshScrollView scrollView = (NewRefreshScrollView) findViewById(R.id.chat_refreshview);
		adapter = new NewChatMsgAdapter(this, chatMgr, scrollView);
		scrollView.setOnRefreshListener(new NewRefreshScrollView.OnRefreshListener() {
			@Override
			public void onRefresh(final NewRefreshScrollView.LoadFinishCallback callback) {
				// Older messages: the stored ones first, then the server's.
				PushContentModel first = adapter.getFirstMsg();
				// With nothing shown, the store is asked with Long.MAX_VALUE to get its newest
				// messages, while the server is asked with 0, the same value the first network
				// load uses.
				final long before = first == null ? 0 : first.getSendTime();
				chatMgr.loadLocalHistoryMsgs(talkWithId, first == null ? Long.MAX_VALUE : before, new NewChatManager.OnLoadMessagesListener() {
					@Override
					public void loadFinish(List<PushContentModel> msgList, int loadState) {
						// Any state other than success goes to the server. Its answer passes
						// through show, so a failed server load still calls the callback with 0
						// and the pull ends.
						if (loadState == LOAD_STATES_SUCCESS) adapter.loadMsgs(msgList, callback);
						else chatMgr.loadNetworkHistoryMsgs(talkWithId, chatMgr.getTalkTargetType(), before, show(callback));
					}
				});
			}
		});
		// The broadcast carries push-store ids rather than messages; received looks each one up
		// and keeps this conversation's.
		registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				received(intent.getStringArrayExtra("msg_list"));
			}
		}, new IntentFilter(CommonStatic.ACTION_RECEIVE_ONE_MSG));

		// Stored messages are preferred for the first screen even when the server may hold newer
		// history.
		List<PushContentModel> stored = ContentOperateApi.getInitiateMessage(talkWithId);
		if (stored != null && stored.size() > 0) {
			adapter.loadMsgs(stored, loaded);
		} else {
			chatMgr.loadNetworkHistoryMsgs(talkWithId, chatMgr.getTalkTargetType(), 0, show(loaded));
		}
	}

	/** Loaded messages go above those shown; done hears how many (0: none came). */
	private NewChatManager.OnLoadMessagesListener show(final NewRefreshScrollView.LoadFinishCallback done) {
		return new NewChatManager.OnLoadMessagesListener() {
			@Override
			public void loadFinish(List<PushContentModel> msgList, int loadState) {
				if (loadState == LOAD_STATES_SUCCESS) adapter.loadMsgs(msgList, done);
				else done.loadFinish(0);
			}
		};
	}

	@Override
	protected void initViews() {
		super.initViews();
		((TextView) findViewById(R.id.head_bar_title_view)).setText(getIntent().getStringExtra("talkWithName"));
		findViewById(R.id.back_view).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
	}

	/** The new messages (ids of the push store) of this conversation join the end, read. */
	private void received(String[] ids) {
		// An intent without msg_list adds nothing.
		if (ids == null) return;
		List<PushContentModel> mine = new ArrayList<PushContentModel>();
		for (String id : ids) {
			PushContentModel msg = ContentOperateApi.getMessageByMsgId(id);
			// Ids missing from the store or belonging to another partner are skipped: of three ids
			// with one match, only that message is appended.
			if (msg != null && talkWithId != null && talkWithId.equals(msg.getTalkWithID())) mine.add(msg);
		}
		// The conversation is marked read only when something was appended.
		if (mine.size() > 0) {
			adapter.addMsgs(mine);
			chatMgr.setTargetTalkWithIdDataReaded();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The adapter is resumed and paused together with the activity.
		adapter.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		adapter.onPause();
	}
}
