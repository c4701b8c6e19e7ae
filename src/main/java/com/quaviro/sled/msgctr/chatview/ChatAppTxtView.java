/*
 * Shows the first parsed app item's content as plain text in the bubble. setData fills the
 * TextView. A tap on the bubble passes item 0 and the message to ChatActionInvoker. A long press
 * vibrates and offers delete and copy.
 */
package com.quaviro.sled.msgctr.chatview;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.quaviro.ewtplat.R;
import com.quaviro.sled.model.PushContentItemModel;
import com.quaviro.sled.model.PushContentModel;
import com.quaviro.sled.msgctr.ChatActionInvoker;
import com.quaviro.sled.msgctr.NewChatManager;
import com.quaviro.sled.view.CommonPopupWindow;

import java.util.List;

public class ChatAppTxtView extends ChatBaseView {
	
	/**
	 * Field initializers run after the super constructor returns, so the inflated layout already
	 * exists when this lookup happens.
	 */
	TextView txt=(TextView) findViewById(R.id.cell_text);
	List<PushContentItemModel> appList;

	public ChatAppTxtView(Context context, NewChatManager chatMgr,
						  PushContentModel msg) {
		super(context, chatMgr, msg, R.layout.ui_refresh_listview_cell_app_txt, 13);
        // Listeners go on the base class's bubbleLayout, so only the bubble, not the whole row,
        // reacts.
        bubbleLayout.setOnClickListener(new TxtClickListener());
        bubbleLayout.setOnLongClickListener(new TxtLongClickListener());
	}
	
	@Override
	public void setData(PushContentModel msg) {
		super.setData(msg);
		appList = PushContentItemModel.getListFromMsg(msg);
		// An empty list leaves whatever text the TextView already held.
		if(appList!=null && appList.size()>0){
			txt.setText(appList.get(0).getAppContent());
		}
	}
	
	@Override
	public String[] getLongClickItem() {	
		// Labels are matched by substring in the popup callback below, not by index.
		String items[] = new String[] { "删除消息", "复制消息"};
		return items;
	}
	
	class TxtLongClickListener implements View.OnLongClickListener{

		long lastClickTime=-1;
		@Override
		public boolean onLongClick(View view) {
			longPressVibrate();
			final String[] items=ChatAppTxtView.this.getLongClickItem();
			popupWindow.showPopupWindow(view, msg.getToName(),items, new CommonPopupWindow.PopupWindowItemClickListener() {

				@Override
				public void itemClick(int index) {
					if(items[index].contains("删除")){
				        chatManager.deleteMessage(msg);
				    }else if(items[index].contains("复制")){
				    	// Copies the text currently shown, which is item 0's content once setData
				    	// has run.
				    	chatManager.copyMessage(txt.getText().toString());
				    }
				}
			});
			return true;
		}

	}

	
	class TxtClickListener implements View.OnClickListener{

		long lastClickTime=-1;
		@Override
		public void onClick(View v) {
			if(System.currentTimeMillis()-lastClickTime<400){
				if(appList!=null && appList.size()>0){
				}
			}
			lastClickTime=System.currentTimeMillis();
			// Every tap invokes the action whenever items exist.
			if(appList!=null && appList.size()>0){
				ChatActionInvoker.invoke(getContext(), msg,appList.get(0));
			}
		}

	}
}
