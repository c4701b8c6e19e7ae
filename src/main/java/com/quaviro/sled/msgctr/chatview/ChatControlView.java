/*
 * Control-message cell with a fixed layout that puts the message content in one TextView, repeats
 * the base time-row logic and shows no long-press menu.
 */
package com.quaviro.sled.msgctr.chatview;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.quaviro.ewtplat.R;
import com.quaviro.sled.model.PushContentModel;
import com.quaviro.sled.msgctr.NewChatManager;
import com.melvirex.util.DateUtil;

import java.util.List;

public class ChatControlView extends ChatBaseView{

	
	/**
	 * Field initializers run after the super constructor returns, and init has already inflated
	 * the layout by then, so this lookup finds the view.
	 */
	TextView controlContent = (TextView)findViewById(R.id.cell_control_content);

	@Override
	public void setData(PushContentModel msg) {
		super.setData(msg);

		controlContent.setText(msg.getContent());

		// msgTime is used without a null check here, so the control layout must contain cell_time.
		if(msg.isNeedShowTime())
		{
			msgTime.setVisibility(View.VISIBLE);
			try {
				String time = DateUtil.getDateContent(msg.getSendTime(), true);
				msgTime.setText(time);
			} catch (Exception e) {
				
			}
		}else{
			msgTime.setVisibility(View.GONE);
		}
	}
	
	@Override
	protected List<String> getContextMenuItemList() {
		// getContextMenuItemListAfter turns this null into an empty list, so no menu is shown.
		return null;
	}

	public ChatControlView(Context context, NewChatManager chatMgr, PushContentModel msg) {
		super(context, chatMgr, msg, R.layout.ui_refresh_listview_cell_control, VIEW_TYPE_CONTROL);
	}
}
