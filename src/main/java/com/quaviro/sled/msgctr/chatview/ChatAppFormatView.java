/*
 * Renders an app message as one grouped bubble: the first parsed item fills a header with its
 * title and image, and every later item becomes an inflated row stacked in the footer. setData
 * turns the message into PushContentItemModel entries and builds the header and rows in one pass.
 * It gives each piece a top, middle, bottom or single background by its position, so the group
 * reads as one block. A tap on the header or a row passes that item and the message to
 * ChatActionInvoker. A long press on any of them opens the shared popup, whose delete entry
 * removes the whole message through chatManager.
 */
package com.quaviro.sled.msgctr.chatview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quaviro.ewtplat.R;
import com.quaviro.sled.model.PushContentItemModel;
import com.quaviro.sled.model.PushContentModel;
import com.quaviro.sled.msgctr.ChatActionInvoker;
import com.quaviro.sled.msgctr.NewChatManager;
import com.quaviro.sled.view.CommonPopupWindow;
import com.quaviro.util.LogPrint;
import com.bumptech.glide.Glide;

import java.util.List;

public class ChatAppFormatView extends ChatBaseView{

    RelativeLayout headLayout;
    TextView headTitle;
    ImageView headBg;
    LinearLayout footLayout;
    /**
     * Items parsed by the latest setData; index 0 drives the header and the rest become footer
     * rows.
     */
    List<PushContentItemModel> appList;
    /**
     * Kept so the Glide calls inside the posted runnables have a context to bind to.
     */
    private Context context;

    public ChatAppFormatView(Context context, NewChatManager chatMgr,
							 PushContentModel msg) {
        super(context, chatMgr, msg, R.layout.ui_refresh_listview_cell_app_format, 12);
        this.context=context;
        headLayout = (RelativeLayout) findViewById(R.id.cell_app_format_head_layout);
        headTitle = (TextView) findViewById(R.id.cell_app_format_head_title);
        headBg = (ImageView) findViewById(R.id.cell_app_format_head_bg);

        footLayout = (LinearLayout) findViewById(R.id.cell_app_format_foot_layout);
    }

    @Override
    public void setData(PushContentModel msg) {
        super.setData(msg);
        // Any exception from parsing or building views is only printed, so a failure part-way
        // leaves the rows already added in place.
        try {
            LogPrint.debug("app msg: " + msg);
            appList = PushContentItemModel.getListFromMsg(msg);
            for (int i = 0; i < appList.size(); i++) {
                final PushContentItemModel appBean = appList.get(i);
                if(i==0){
                    headTitle.setText(appBean.getAppContent());
                    headLayout.setOnClickListener(new AppFormatClickListener(appBean));
                    headLayout.setOnLongClickListener(new AppFormatLongClickListener());
                    // The load is posted through chatManager to the UI thread. The blank head
                    // image is set first, so the header shows it until Glide swaps in the loading
                    // placeholder, then the loaded image or the error drawable.
                    chatManager.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            headBg.setImageResource(com.quaviro.sdk.R.drawable.head_image_null);
                            Glide.with(context).load
                                    (appBean.getAppImg()).centerCrop()
                                    .placeholder(com.quaviro.sdk.R.drawable.ic_loading)
                                    .error(com.quaviro.sdk.R.drawable.head_image_null)
                                    .crossFade()
                                    .into(headBg);
                        }
                    });
                    // Skips the footer code, so the first item never also appears as a row.
                    continue;
                }

                final View view = getFootItem(appBean);
                if (view != null) {
                    // With three items, index 1 gets the middle selector and index 2, being last,
                    // gets the bottom one; index 0 was already used as the header.
                    if (i == appList.size() - 1) {
                        view.setBackgroundResource(R.drawable.chat_msg_app_item_bottom_selector);
                    } else {
                        view.setBackgroundResource(R.drawable.chat_msg_app_item_middle_selector);
                    }
                    footLayout.addView(view);
                }
            }

            // A lone item means the header is the whole bubble, so it takes the single selector.
            // An empty list matches neither branch and leaves the header background unchanged.
            if (appList.size() == 1) {
                headLayout.setBackgroundResource(R.drawable.chat_msg_app_item_single_selector);
            } else if (appList.size() > 1) {
                headLayout.setBackgroundResource(R.drawable.chat_msg_app_item_top_selector);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null for a null item, which setData skips. Otherwise it inflates a row, sets its
     * title, and either hides the image or loads it, falling back to the foot error drawable.
     */
    private View getFootItem(final PushContentItemModel app) {
        View itemLayout = null;
        if (app != null) {
            itemLayout = LayoutInflater.from(getContext()).inflate(
                    R.layout.ui_refresh_listview_cell_app_format_foot_item, null);
            TextView itemTitle = (TextView) itemLayout.findViewById(R.id.cell_app_format_item_title);
            final ImageView itemImg = (ImageView) itemLayout.findViewById(R.id.cell_app_format_item_img);
            LogPrint.debug("app.getAppContent(): " + app.getAppContent());
            itemTitle.setText(app.getAppContent());
            // A URL of only spaces counts as missing, so the row shows no image slot at all.
            if (app.getAppImg() == null || app.getAppImg().trim().equals("")) {
                itemImg.setVisibility(View.GONE);
            } else {
                chatManager.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Glide.with(context).load
                                (app.getAppImg()).centerCrop()
                                .placeholder(com.quaviro.sdk.R.drawable.ic_loading)
                                .error(com.quaviro.sdk.R.drawable.foot_image_null)
                                .crossFade()
                                .into(itemImg);

                    }
                });
            }
            // Each row binds its own item, so tapping row 2 invokes item 2 and not the header's
            // item.
            itemLayout.setOnClickListener(new AppFormatClickListener(app));
            itemLayout.setOnLongClickListener(new AppFormatLongClickListener());
        }
        return itemLayout;
    }

    @Override
    public String[] getLongClickItem() {
        String items[] = new String[] { "删除消息" };
        return items;
    }




    /**
     * Opens the popup anchored at the pressed view and titled with msg.getToName(). Returning true
     * consumes the long press, so no tap fires after it.
     */
    class AppFormatLongClickListener implements View.OnLongClickListener{

        @Override
        public boolean onLongClick(View view) {
            final String[] items=ChatAppFormatView.this.getLongClickItem();
            popupWindow.showPopupWindow(view, msg.getToName(),items, new CommonPopupWindow.PopupWindowItemClickListener() {

                @Override
                public void itemClick(int index) {
                    // The action is chosen by a substring of the label, so renaming the menu text
                    // changes which branch runs.
                    if(items[index].contains("删除")){
                    chatManager.deleteMessage(msg);
                }
                }
            });
            return true;
        }

    }

    /**
     * Carries one item, so the header and each row invoke their own action against the same
     * message.
     */
    class AppFormatClickListener implements View.OnClickListener{

        private PushContentItemModel item;

        public AppFormatClickListener(PushContentItemModel item) {
            this.item = item;
        }

        @Override
        public void onClick(View v) {
            ChatActionInvoker.invoke(getContext(), msg, item);
        }

    }
}
