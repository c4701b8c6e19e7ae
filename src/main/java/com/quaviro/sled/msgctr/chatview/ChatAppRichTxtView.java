/*
 * Shows a card with title, brief, "more" text and an optional image, all from the first parsed
 * item. The item's appContent must be a JSON object. setData only parses the items, and addedToUi
 * fills the views. A tap anywhere on the cell hands item 0 and the message to ChatActionInvoker.
 */
package com.quaviro.sled.msgctr.chatview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quaviro.ewtplat.R;
import com.quaviro.sled.model.PushContentItemModel;
import com.quaviro.sled.model.PushContentModel;
import com.quaviro.sled.msgctr.ChatActionInvoker;
import com.quaviro.sled.msgctr.NewChatManager;
import com.quaviro.sled.view.CommonPopupWindow;
import com.quaviro.util.JsonUtil;
import com.bumptech.glide.Glide;

import java.util.List;

import org.json.JSONObject;

public class ChatAppRichTxtView extends ChatBaseView {

	protected TextView titleView;
	protected TextView briefView;
	protected TextView moreView;
	protected ImageView imgView;

	protected List<PushContentItemModel> appList;
	private Context context;

	public ChatAppRichTxtView(Context context,
                              NewChatManager chatMgr, PushContentModel msg) {
		super(context, chatMgr, msg, R.layout.ui_refresh_listview_cell_app_richtxt, 18);
		this.context=context;
		titleView = (TextView) findViewById(R.id.title_view);
		briefView = (TextView) findViewById(R.id.brief_view);
		moreView = (TextView) findViewById(R.id.more_view);
		imgView = (ImageView) findViewById(R.id.img_view);
		// The listener goes on the cell itself, so the whole card is the tap target.
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				handleClick();
			}
		});
	}
	
	@Override
	public void setData(PushContentModel msg) {
		super.setData(msg);
		appList = PushContentItemModel.getListFromMsg(msg);
	}

	@Override
	@SuppressLint("SetJavaScriptEnabled")
	public void addedToUi()
	{
		super.addedToUi();
		try {
			// An empty list leaves the views as inflated. A parse failure is printed, and the
			// views that were already set keep their values.
			if(appList!=null && appList.size()>0){
				JSONObject contentJsonObject = new JSONObject(appList.get(0).getAppContent());
				String title = JsonUtil.getString(contentJsonObject, "title");
				String brief = JsonUtil.getString(contentJsonObject, "brief");
				String more = JsonUtil.getString(contentJsonObject, "more");
				// The image URL comes from the item's appImg field, not from the content JSON.
				String img = appList.get(0).appImg;
				titleView.setText(title);
				briefView.setText(brief);
				moreView.setText(more);

				// TextUtils.isEmpty is true for null or "", but not for spaces. The else branch
				// sets VISIBLE explicitly, so the visibility is set either way.
				if (TextUtils.isEmpty(img))
					imgView.setVisibility(View.GONE);
				else {
					imgView.setVisibility(View.VISIBLE);
					Glide.with(context).load(img).centerCrop()
							.placeholder(com.quaviro.sdk.R.drawable.ic_loading)
							.crossFade()
							.into(imgView);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void handleClick(){
		// A tap before setData, or on a message with no items, does nothing.
		if (appList == null || appList.isEmpty())
			return;
		PushContentItemModel item = appList.get(0);
		ChatActionInvoker.invoke(getContext(), msg,item);
	}


	@Override
	public String[] getLongClickItem() {
		String items[] = new String[] { "删除消息"};
		return items;
	}

	class AppHtmlLongClickListener implements View.OnLongClickListener{

		@Override
		public boolean onLongClick(View view) {
			final String[] items=ChatAppRichTxtView.this.getLongClickItem();
			// Shows the delete popup titled with msg.getToName().
			popupWindow.showPopupWindow(view, msg.getToName(),items, new CommonPopupWindow.PopupWindowItemClickListener() {

				@Override
				public void itemClick(int index) {
                    if(items[index].contains("删除")){
                    chatManager.deleteMessage(msg);
                }
				}
			});
			return false;
		}

	}

}
