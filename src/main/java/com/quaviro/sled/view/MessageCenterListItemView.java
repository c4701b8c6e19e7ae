/*
 * Shows one conversation row in the message center: the sender's name, a keyword line, the send
 * time, an avatar and an unread-count badge. initialize builds the views and a click handler once.
 * setModel stores the model that the click handler reads, so setModel must run before the row can
 * be tapped. A tap opens the chat screen for that conversation.
 */
package com.quaviro.sled.view;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.quaviro.sdk.R;
import com.quaviro.sled.activity.MessageChatActivity;
import com.quaviro.sled.model.PushContentModel;
import com.quaviro.sled.util.ServiceNoLoader;
import com.melvirex.util.DateUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.readystatesoftware.viewbadger.BadgeView;

public class MessageCenterListItemView extends FrameLayout {
	protected View photoLayout;
	protected ImageView photoView;
	protected TextView nameView;
	protected TextView contentView;
	protected TextView dateView;
	protected BadgeView badge;
	protected PushContentModel msgModel;
	/**
	 * Shows the default user photo while loading, on failure and for an empty URI, with caching in
	 * memory and on disk.
	 */
	private DisplayImageOptions options = new DisplayImageOptions.Builder()
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .showImageOnFail(R.drawable.default_user_photo)
            .showImageOnLoading(R.drawable.default_user_photo)
            .showImageForEmptyUri(R.drawable.default_user_photo)
            .build();

	public MessageCenterListItemView(Context context) {
		super(context);
		initialize();
	}
	
	protected void initialize() {
		// Calls the static View.inflate through the instance; the layout is attached to this
		// frame.
		this.inflate(getContext(), com.quaviro.ewtplat.R.layout.new_message_center_list_item, this);
		photoLayout = findViewById(com.quaviro.ewtplat.R.id.photo_layout);
		photoView = (ImageView)findViewById(com.quaviro.ewtplat.R.id.photo_view);
		nameView = (TextView)findViewById(com.quaviro.ewtplat.R.id.name_view);
		contentView = (TextView)findViewById(com.quaviro.ewtplat.R.id.content_view);
		dateView = (TextView)findViewById(com.quaviro.ewtplat.R.id.date_view);
		// The badge is anchored to the photo layout at its top right corner, with zero margin.
		badge = new BadgeView(getContext(), photoLayout);
		badge.setBadgePosition(BadgeView.POSITION_TOP_RIGHT);
		badge.setBackgroundResource(bingo.touch.core.R.drawable.tab_notify_bg);
		badge.setGravity(Gravity.CENTER);
		badge.setBadgeMargin(0);
		badge.setTextSize(10);
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getContext(), MessageChatActivity.class);
                Log.i("message","TalkWithID" +msgModel.getTalkWithID()+"FromCompany:"+msgModel.getFromCompany()
                        +"FromType:"+msgModel.getFromType()+"UnreadCountForUI"+msgModel.getUnreadCountForUI());
				// Sends the chat partner's id, name, type and unread count to the chat screen,
				// read from the model at tap time.
				intent.putExtra("talkWithId", msgModel.getTalkWithID());
				intent.putExtra("talkWithName", msgModel.getFromName());
				intent.putExtra("talkWithType", msgModel.getFromType());
				intent.putExtra("unreadCount", msgModel.getUnreadCountForUI());
				getContext().startActivity(intent);
			}
		});
	}
	
	public void setModel(final PushContentModel msgModel) {
		// Any exception while binding is printed and swallowed, so the row may be left partly
		// updated.
		try {
			this.msgModel = msgModel;
			nameView.setText(msgModel.getFromName());
			// An empty keyword leaves the content view unchanged.
			if(!TextUtils.isEmpty(msgModel.getKeyword())){
				contentView.setText(msgModel.getKeyword());
			}
			// A send time of 0 means no time, so the date text is cleared.
			if(msgModel.getSendTime() == 0){
				dateView.setText(null);
			}else{
				dateView.setText(DateUtil.getDateContent(msgModel.getSendTime()));
			}
			// Resets to the default photo first so a reused row does not keep another sender's
			// avatar; only type 5 rows then load a specific icon.
			photoView.setImageResource(R.drawable.default_user_photo);
			// talk type 5: service account
			if (msgModel.getFromType() == 5) {
				ServiceNoLoader.getInstance().setServiceNoIcon(msgModel.getTalkWithID(), photoView);
			}
			int count = msgModel.getUnreadCountForUI();
			// Counts above 99 are capped, e.g. 150 shows "99+" while 7 shows "7"; zero or less
			// hides the badge.
			if(count > 0){
				badge.show();
				if(count > 99){
					badge.setText("99+");
				}else{
					badge.setText(""+count);
				}
			}else{
				badge.hide();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
