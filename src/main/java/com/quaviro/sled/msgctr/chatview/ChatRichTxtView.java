/*
 * Rich-text app message cell: setData parses the message into a list of items, addedToUi shows the
 * first item's content and optional image, and a tap anywhere on the cell dispatches that first
 * item through ChatActionInvoker. Calls must come in that order, because display and click do
 * nothing while the list is null or empty.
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
import com.bumptech.glide.Glide;

import java.util.List;

public class ChatRichTxtView extends ChatBaseView{
    protected TextView titleView;
    protected TextView briefView;
    protected TextView moreView;
    private Context context;
    protected ImageView imgView;
    public ChatRichTxtView(Context context, NewChatManager chatMgr, PushContentModel msg) {
        super(context, chatMgr, msg, R.layout.ui_refresh_listview_cell_app_richtxt, VIEW_TYPE_APP_RICH_TXT);
        // These fields are assigned only after the super constructor returns, so they are still
        // null while init runs.
        this.context = context;
        titleView = findViewById(R.id.title_view);
        briefView = findViewById(R.id.brief_view);
        moreView = findViewById(R.id.more_view);
        imgView = findViewById(R.id.img_view);

        this.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                handleClick();
            }
        });
    }

    protected List<PushContentItemModel> appList;

    @Override
    public void setData(PushContentModel msg) {
        super.setData(msg);
        appList = PushContentItemModel.getListFromMsg(msg);
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void addedToUi() {
        super.addedToUi();
        // Only the first item is shown: the title is cleared, the brief gets the item's content,
        // and the image is loaded by Glide, center-cropped with a loading placeholder, or hidden
        // when its URL is empty. Any exception is printed, and the cell keeps whatever it showed
        // before.
        try {
            if (appList != null && appList.size() > 0) {
                String img = appList.get(0).appImg;
                titleView.setText("");
                briefView.setText(appList.get(0).getAppContent());
                if(!TextUtils.isEmpty(img)){
                    imgView.setVisibility(View.VISIBLE);
                    Glide.with(context).load(img)
                            .centerCrop().placeholder(com.quaviro.sdk.R.drawable.ic_loading).crossFade().into(imgView);
                }else{
                    imgView.setVisibility(View.GONE);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void handleClick() {
        // Ignores taps before setData has run or when parsing found no items.
        if (appList == null || appList.isEmpty()) return;
        PushContentItemModel model = appList.get(0);
        ChatActionInvoker.invoke(getContext(),msg,model);
    }

    @Override
    public String[] getLongClickItem() {
        // A single delete entry, read by AppHtmlLongClickListener.
        String items[] = {"删除消息"};
        return items;
    }

    /**
     * Shows getLongClickItem in the popup and deletes the message through chatManager when the
     * chosen label contains 删除. It returns false, so the long click is not reported as consumed.
     */
    class AppHtmlLongClickListener implements OnLongClickListener {

        @Override
        public boolean onLongClick(View view) {
            final String[] items = getLongClickItem();
            popupWindow.showPopupWindow(view, msg.getToName(), items, new CommonPopupWindow.PopupWindowItemClickListener() {

                @Override
                public void itemClick(int whichItem) {
                    if (items[whichItem].contains("删除")) {
                        chatManager.deleteMessage(msg);
                    }
                }
            });
            return false;
        }
    }
}
