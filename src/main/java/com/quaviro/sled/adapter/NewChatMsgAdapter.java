/*
 * Keeps a chat transcript as two index-aligned lists, the messages and their views, mirrored cell
 * for cell in a refreshing scroll view. loadMsgs prepends batches and addMsgs appends them: each
 * builds views on a worker thread, then changes the lists and the scroll view inside
 * runOnUiThread. addMsg, refreshMsg and delMsg change single entries. Inserts run
 * checkNeedShowTime first, so a message shows its time only after a gap of over a minute. Two
 * one-permit semaphores serialize the worker phases of loads and appends, and refreshMsg takes
 * both.
 */
package com.quaviro.sled.adapter;

import android.app.Activity;
import android.view.View;

import com.quaviro.sled.dao.ContentOperateApi;
import com.quaviro.sled.model.PushContentModel;
import com.quaviro.sled.msgctr.NewChatManager;
import com.quaviro.sled.msgctr.chatview.ChatAppFormatView;
import com.quaviro.sled.msgctr.chatview.ChatAppLinearView;
import com.quaviro.sled.msgctr.chatview.ChatAppRichTxtView;
import com.quaviro.sled.msgctr.chatview.ChatAppTxtView;
import com.quaviro.sled.msgctr.chatview.ChatBaseView;
import com.quaviro.sled.msgctr.chatview.ChatControlView;
import com.quaviro.sled.msgctr.chatview.ChatRichTxtView;
import com.quaviro.sled.ui.NewRefreshScrollView;
import com.quaviro.util.Method;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Semaphore;

public class NewChatMsgAdapter {
    /**
     * Set while a load's worker phase runs; a loadMsgs call that finds it set returns without
     * loading anything.
     */
    private boolean isLoadingMsg = false;
    /**
     * One-permit locks: loadMsgLock is held by the worker phase of loadMsgs, addMsgLock by that of
     * addMsgs, and refreshMsg takes both.
     */
    private Semaphore loadMsgLock;
    private Semaphore addMsgLock;
    private Activity activity;
    private NewChatManager chatMgr;
    private NewRefreshScrollView scrollView;
    /**
     * msgList, viewList and the scroll view's cells share indexes: entry i of each describes the
     * same message, so each add or remove touches all three at the same position.
     */
    private ArrayList<PushContentModel> msgList;
    private ArrayList<ChatBaseView> viewList;
    /**
     * Optional callback fired after messages are added; when it is null, no one is told.
     */
    private OnNotifyDataSetChanged notify;

    /** 同步通知数据变化 */
    interface OnNotifyDataSetChanged {
        void notifyDataSetChange();
    }

    public NewChatMsgAdapter(Activity activity, NewChatManager chatMgr, NewRefreshScrollView scrollView) {
        this.activity = activity;
        this.chatMgr = chatMgr;
        this.scrollView = scrollView;

        this.msgList = new ArrayList<>();
        this.viewList = new ArrayList<>();
        this.addMsgLock = new Semaphore(1);
        this.loadMsgLock = new Semaphore(1);
    }

    /** 注册数据变化的通知 */
    public OnNotifyDataSetChanged getNotify() {
        return notify;
    }

    public void setNotify(OnNotifyDataSetChanged notify) {
        this.notify = notify;
    }

    /**
     * Returns the message at index 0, or null when the list is empty.
     */
    public PushContentModel getFirstMsg() {
        return this.msgList == null || this.msgList.size() == 0 ? null : this.msgList.get(0);
    }

    /** 监听activity的resume和pause生命周期 */
    public void onResume() {
        // Iterates a shallow copy, so a view callback that adds or removes views cannot break the
        // loop with a concurrent modification.
        ArrayList<ChatBaseView> cloneList = (ArrayList<ChatBaseView>) viewList.clone();
        for (ChatBaseView pushChatBaseView : cloneList)
            pushChatBaseView.onActivityResume();
    }

    public void onPause() {
        ArrayList<ChatBaseView> cloneList = (ArrayList<ChatBaseView>) viewList.clone();
        for (ChatBaseView pushChatBaseView : cloneList)
            pushChatBaseView.onActivityPause();
    }

    /** 清空所有消息，并且清空ui */
    public void clearMsg() {
        // The three stores are cleared together to keep their indexes aligned.
        msgList.clear();
        viewList.clear();
        scrollView.clearAllCell();
    }

    /**
     * 加载更多消息，更新ui后，调用callback.loadFinish(加载条数)，让callback处理后续，可以show提示或者hide提示
     */
    public void loadMsgs(final List<PushContentModel> list, final NewRefreshScrollView.LoadFinishCallback callback) {
        // The caller returns at once. Views are built off the UI thread, and all list and
        // scroll-view changes are posted to the UI thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // A call that arrives while an earlier load has the flag set returns at once and
                // loads nothing.
                if (isLoadingMsg) return;
                isLoadingMsg = true;
                try {
                    loadMsgLock.acquire();
                    // Mode 1 sets the time flags within the batch and on the current first
                    // message. It runs before the views read their data through setData.
                    checkNeedShowTime(list, 1);

                    final ArrayList<ChatBaseView> newViewList = new ArrayList<>();
                    for (int i = 0; i < list.size(); i++) {
                        PushContentModel msg = list.get(i);
                        ChatBaseView view = getView(msg);
                        if (view != null) {
                            view.setData(msg);
                            newViewList.add(view);
                        }
                        //view为空则移除该消息
                        else list.remove(i);
                    }
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // checkNeedShowTime may have just changed the current first message's
                            // time flag, so its view redraws its time before the batch is placed
                            // above it.
                            if (viewList.size() > 0) {
                                viewList.get(0).updateMsgTime();
                            }
                            // The batch goes in front in its own order, and addCell at index i
                            // keeps the scroll view's cells aligned with both lists.
                            viewList.addAll(0, newViewList);
                            msgList.addAll(0, list);
                            scrollView.loadCellStart();
                            for (int i = 0; i < newViewList.size(); i++) {
                                ChatBaseView view = newViewList.get(i);
                                scrollView.addCell(view, i);
                                view.addedToUi();
                            }
                            // The callback receives the number of views actually inserted.
                            callback.loadFinish(newViewList.size());
                            if (notify != null)
                                notify.notifyDataSetChange();
                        }
                    });
                    // The flag clears once the UI work has been posted, not after that work has
                    // run.
                    isLoadingMsg = false;
                } catch (InterruptedException e) {
                    e.printStackTrace();
                } finally {
                    loadMsgLock.release();
                }

            }
        }).start();
    }

    /** 在指定位置添加一条消息，已存在则忽略 */
    public void addMsg(PushContentModel msg, int index) {
        // A null message is ignored, and a message equal to one already held also returns without
        // change.
        if(msg != null) {
            for(int i = msgList.size() - 1;i >= 0;i--) {
                PushContentModel m = msgList.get(i);
                if(m.equals(msg))  return;
            }

            ChatBaseView view = getView(msg);
            if (view != null) {
                // Mode 0 measures the gap from the last held message, whatever the insert index.
                checkNeedShowTime(msg, 0);
                view.setData(msg);
                // The view, message and cell go in at the same index to keep the three aligned;
                // ArrayList throws if index is outside 0..size.
                viewList.add(index,view);
                msgList.add(index,msg);
                scrollView.addCell(view,index);
                view.addedToUi();
                if (notify != null) notify.notifyDataSetChange();
            }
        }
    }

    /** 在末尾添加一条消息，已存在则忽略 */
    public void addMsg(PushContentModel msg) {
        // Same steps as the indexed overload, but appends at the end of all three stores.
        if(msg != null) {
            for(int i = msgList.size() - 1;i >= 0;i--) {
                PushContentModel m = msgList.get(i);
                if(m.equals(msg))  return;
            }

            ChatBaseView view = getView(msg);
            if (view != null) {
                checkNeedShowTime(msg, 0);
                view.setData(msg);
                viewList.add(view);
                msgList.add(msg);
                scrollView.addCell(view);
                view.addedToUi();
                if (notify != null) notify.notifyDataSetChange();
            }
        }
    }

    /** 添加多条消息，若全部为可见的未读消息则显示新消息提示 */
    public void addMsgs(List<PushContentModel> list) {
        addMsgs(list, null);
    }

    /**
     * On a worker thread it drops duplicates, builds views and decides the new-message tip, then
     * the UI thread does the inserts. The caller's list is modified in place.
     */
    public void addMsgs(final List<PushContentModel> list, final Method.Action completeListener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The permit guards only the worker steps and is released once the UI runnable is
                // posted, not after that runnable runs.
                try {
                    addMsgLock.acquire();
                    checkNeedShowTime(list, 0);
                    int index;
                    //移除已存在的消息
                    for(index = 0;index < list.size();index ++) {
                        for(int i = msgList.size() - 1;i >= 0;i--) {
                            PushContentModel m = msgList.get(i);
                            if(m.equals(list.get(index))) {
                                // After a removal, index steps back so the element that slid into
                                // this slot is checked next; break stops scanning msgList for the
                                // removed one.
                                list.remove(index--);
                                break;
                            }
                        }
                    }

                    final ArrayList<ChatBaseView> newViewList = new ArrayList<>();
                    // getView returns null only for a null message. Such entries are removed from
                    // list with i stepped back, so list and newViewList stay aligned.
                    for (int i = 0; i < list.size(); i++) {
                        PushContentModel msg = list.get(i);
                        ChatBaseView view = getView(msg);
                        if (view != null) {
                            view.setData(msg);
                            newViewList.add(view);
                        }
                        //view为空则移除该消息
                        else list.remove(i--);
                    }

                    // When there is nothing to add it returns early, and the finally block still
                    // releases the permit.
                    if (newViewList.size() == 0) return;


                    // realNewMsg ends true only if at least one new view is visible and every
                    // message has isRead 0. Example: three unread messages with one visible view
                    // give true, but one read message among them gives false, and so do all-hidden
                    // views.
                    boolean realNewMsg = false;
                    boolean checkNewMsg = false;
                    for (ChatBaseView view : newViewList)
                        if (view.getVisibility() != View.GONE) {
                            checkNewMsg = true;
                            break;
                        }
                    //有可见控件且全部为未读消息时才显示未读提示
                    for (PushContentModel msgModel : list) {
                        if (checkNewMsg && msgModel.getIsRead() == 0)
                            realNewMsg = true;
                        else {
                            realNewMsg = false;
                            break;
                        }
                    }
                    final boolean isRealNewMsg = realNewMsg;
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // An earlier batch may have added the same message since the check above.
                            for (int i = newViewList.size() - 1; i >= 0; i--)
                                if (msgList.contains(list.get(i))) { newViewList.remove(i); list.remove(i); }
                            if (newViewList.size() == 0) return;
                            viewList.addAll(newViewList);
                            msgList.addAll(list);
                            scrollView.needScrollToBottom();
                            boolean needShowTip;
                            // The tip needs both the unread check and the scroll view's own
                            // answer, which is asked before the new cells are added.
                            if (isRealNewMsg && scrollView.needShowNewMsgTip())
                                needShowTip = true;
                            else
                                needShowTip = false;

                            for (int i = 0; i < newViewList.size(); i++) {
                                ChatBaseView view = newViewList.get(i);
                                scrollView.addCell(view);
                                view.addedToUi();
                                // The notify callback runs once per added view, not once per
                                // batch.
                                if (notify != null) notify.notifyDataSetChange();
                            }

                            if (needShowTip)
                                scrollView.showNewMsgTip();

                            // The completion listener runs on the UI thread after the cells are in
                            // place. It does not run when the batch ends up empty at either early
                            // return.
                            if (completeListener != null) {
                                completeListener.invoke();
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    addMsgLock.release();
                }
            }
        }).start();
    }

    /** 刷新消息，从数据库重新读取并替换原位置的消息 */
    public void refreshMsg(final String msgId) {
        // Runs on the UI thread while holding both permits, so no load or append worker phase
        // overlaps the replacement.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    addMsgLock.acquire();
                    loadMsgLock.acquire();

                    int len = msgList.size();
                    for (int i = 0; i < len; i ++) {
                        PushContentModel msgModel = msgList.get(i);
                        // Matches by message id rather than equals. A matched entry is removed
                        // from all three stores, re-read through ContentOperateApi, and reinserted
                        // at the same index if found; otherwise it stays removed.
                        if(msgModel.getMsgID().equals(msgId)) {
                            scrollView.removeCellAt(i);
                            viewList.remove(i);
                            msgList.remove(i);

                            PushContentModel newMsgModel = ContentOperateApi.getMessageByMsgId(msgId);
                            if(newMsgModel != null) {
                                ChatBaseView newView = getView(newMsgModel);
                                scrollView.addCell(newView, i);
                                viewList.add(i, newView);
                                msgList.add(i, newMsgModel);
                                // The replacement keeps whatever time flag the reloaded model
                                // carries, because checkNeedShowTime is not called here.
                                newView.setData(newMsgModel);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    addMsgLock.release();
                    loadMsgLock.release();
                }
            }
        });
    }

    /** 删除某个消息，如果删除的是第一条消息，则让新的第一条消息显示时间 */
    public void delMsg(PushContentModel msg) {
        // Scans from the end by message id and removes only the first match it finds.
        for(int i = msgList.size() - 1;i >= 0;i--) {
            PushContentModel m = msgList.get(i);
            if(m.getMsgID().equals(msg.getMsgID())) {
                scrollView.removeCellAt(i);
                viewList.remove(i);
                msgList.remove(i);
                // Setting the flag on the model does not redraw anything by itself, so
                // updateMsgTime makes the existing view show the time.
                if (i == 0 && viewList.size() > 0) {
                    ChatBaseView view = viewList.get(0);
                    msgList.get(0).setNeedShowTime(true);
                    view.updateMsgTime();
                }
                break;
            }
        }
    }

    /**
     * Returns null only for a null message. Type 99 with app type 0, 1, 2, 3 or 5 gets a visible
     * view of the matching class. Any other combination, such as type 99 with app type 4, gets a
     * ChatControlView set to GONE, which addMsgs counts as not visible for the unread tip.
     */
    public ChatBaseView getView(PushContentModel msg) {
        ChatBaseView convertView = null;
        if (checkMsgInvalid(msg)) {
            switch (msg.getMsgType()) {
                case 99:
                    switch (msg.getAppMsgType()) {
                        case 0:
                            convertView = new ChatAppTxtView(activity, chatMgr, msg);
                            break;
                        case 1:
                            convertView = new ChatRichTxtView(activity, chatMgr, msg);
                            break;
                        case 2:
                            convertView = new ChatAppFormatView(activity, chatMgr, msg);
                            break;
                        case 3:
                            convertView = new ChatAppLinearView(activity, chatMgr, msg);
                            break;
                        case 5:
                            convertView = new ChatAppRichTxtView(activity, chatMgr, msg);
                            break;
                    }
                    break;
            }
            if (convertView == null) {
                convertView = new ChatControlView(activity, chatMgr, msg);
                convertView.setVisibility(View.GONE);
            }
        }
        return convertView;
    }

    /**
     * True for any non-null message; getView builds a view only when this returns true.
     */
    private boolean checkMsgInvalid(PushContentModel msg) {
        return !(msg == null);
    }

    /**
     * Wraps a single message in a list for the list form, and does nothing for null.
     */
    private void checkNeedShowTime(PushContentModel msg, int msgAddOrLoad){
        if (msg != null) {
            List<PushContentModel> list = new ArrayList<>();
            list.add(msg);
            checkNeedShowTime(list, msgAddOrLoad);
        }
    }

    /**
     * Mode 0 (append) walks the list starting from the last held message's send time, or from 0
     * when nothing is held. Mode 1 (load) walks within the batch, then checks the current first
     * message against the batch's last one. Other modes do nothing.
     */
    private void checkNeedShowTime(List<PushContentModel> list,int msgAddOrLoad){
        if (list == null || list.size() <= 0) return;

        if ( msgAddOrLoad == 0) {//判断是否追加
            long lastMsgSendTime;
            if (msgList != null && msgList.size() > 0) {
                lastMsgSendTime = msgList.get(msgList.size() - 1).getSendTime();
            }else {
                lastMsgSendTime = 0;
            }

            for (int i = 0; i < list.size(); i++) {
                PushContentModel msg = list.get(i);
                long currentTime = msg.getSendTime();
                // Example: the last held message was sent at 10:00:00 and new ones at 10:00:45 and
                // 10:02:00. The first gap is 45,000 ms, so its flag is cleared; the second is
                // 75,000 ms, so it shows its time. A from type 5 message keeps its flag when the
                // gap is short.
                if (currentTime - lastMsgSendTime > 60000) {//大于1分钟，显示时间
                    msg.setNeedShowTime(true);
                } else {
                    if (msg.getFromType() != 5)
                        msg.setNeedShowTime(false);
                }
                lastMsgSendTime = msg.getSendTime();
            }
        } else if ( msgAddOrLoad == 1) {//判断加载
            // The batch's first message is never changed here; its flag stays as supplied.
            long lastMsgSendTime = list.get(0).getSendTime();
            for (int i = 1; i < list.size(); i++) {
                PushContentModel msg = list.get(i);
                long currentTime = msg.getSendTime();
                if (currentTime - lastMsgSendTime > 60000) {//大于1分钟，显示时间
                    msg.setNeedShowTime(true);
                } else {
                    if (msg.getFromType() != 5)
                        msg.setNeedShowTime(false);
                }
                lastMsgSendTime = msg.getSendTime();
            }
            // Compares the message at the head of the held list with the batch's last one, with no
            // from type 5 exception: a gap over 60,000 ms shows its time, otherwise the time is
            // hidden.
            if (msgList.size() > 0) {
                long currentTime = msgList.get(0).getSendTime();
                if (currentTime - lastMsgSendTime > 60000) {//大于1分钟，显示时间
                    msgList.get(0).setNeedShowTime(true);
                } else {
                    msgList.get(0).setNeedShowTime(false);
                }
            }
        }
    }
}
