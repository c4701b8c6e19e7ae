/*
 * Builds a message-centre list that merges stored push conversations with the service accounts the
 * user receives from, and keeps it current through broadcasts. A pull-down, also started
 * automatically on open, runs loadData on a background thread. It takes service accounts from the
 * local cache and refreshes them from the server. It then labels each conversation with its
 * service's name and adds services without a conversation as empty entries. The messages list is
 * changed only on the UI thread, through runOnUiThread. Broadcasts either move a newly received
 * conversation to the top or clear one conversation's unread count.
 */
package com.quaviro.sled.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.quaviro.BingoApplication;
import com.quaviro.adapter.BGAdapter;
import com.quaviro.ewtplat.R;
import com.quaviro.http.HttpRequest;
import com.quaviro.sled.CommonStatic;
import com.quaviro.sled.dao.ContentOperateApi;
import com.quaviro.sled.httpclient.HttpRequestClient;
import com.quaviro.sled.model.PushContentModel;
import com.quaviro.sled.model.ServiceNoModel;
import com.quaviro.sled.view.MessageCenterListItemView;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class NewMessageCenterActivity extends JMTBaseActivity {


    protected View backView;
    protected ListView listView;
    protected View noDataTip;
    protected BGAdapter adapter;
    /**
     * Backing list of the adapter; it is read on the UI thread and replaced only from runnables
     * posted there.
     */
    protected List<PushContentModel> messages = new ArrayList<PushContentModel>();
    /**
     * Service accounts for the current load. loadMessageData removes those matched to a
     * conversation, and the next loadData rebuilds the list.
     */
    protected List<ServiceNoModel> services = new ArrayList<ServiceNoModel>();

    private PtrClassicFrameLayout mPtrFrame;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_message_center_activity);
        IntentFilter iFilter = new IntentFilter();
        iFilter.addAction(CommonStatic.ACTION_RECEIVE_ONE_MSG);
        iFilter.addAction(CommonStatic.ACTION_READED_ONE_MSG);
        this.registerReceiver(broadcastReceiver,iFilter);

        // Sends a notification-clear broadcast each time the screen is created.
        Intent clearOneNotificationIntent = new Intent("com.prinono.jmt.action.CLEAR_NOTIFICATION");
        BingoApplication.getInstance().sendBroadcast(clearOneNotificationIntent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        this.unregisterReceiver(broadcastReceiver);
    }

    @Override
    protected void initViews() {
        super.initViews();
        noDataTip = findViewById(R.id.no_data_tip);
        backView = findViewById(bingo.touch.core.R.id.back_view);

        listView = (ListView)findViewById(R.id.pull_refresh_list);
        initAdapter();

        mPtrFrame = (PtrClassicFrameLayout) findViewById(R.id.ptr_frame_layout);
        mPtrFrame.setLastUpdateTimeRelateObject(this);
        mPtrFrame.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                noDataTip.setVisibility(View.GONE);
                loadData();
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }
        });
        // After a 100 ms delay, autoRefresh triggers onRefreshBegin and so the first loadData.
        mPtrFrame.postDelayed(new Runnable() {
            @Override
            public void run() {
                mPtrFrame.autoRefresh();
            }
        },100);


    }

    @Override
    protected void initListeners() {
        super.initListeners();
        backView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    private void initAdapter(){
        adapter = new BGAdapter(){

            @Override
            public int getCount() {
                return messages.size();
            }

            @Override
            public Object getItem(int position) {
                return messages.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView2(int position, View convertView, ViewGroup parent) {
                PushContentModel msgModel = messages.get(position);


                // Rows are recycled: a new item view is created only when there is no convertView;
                // otherwise the existing view is rebound through setModel.
                if (convertView == null) {
                    convertView = new MessageCenterListItemView(getActivity());
                }

                MessageCenterListItemView itemView = (MessageCenterListItemView) convertView;

                itemView.setModel(msgModel);
                return convertView;
            }
        };

        listView.setAdapter(adapter);

    }
    private void loadData() {

        new Thread() {

            @Override
            public void run() {

                loadLocalData();

                loadMessageData();
                // Queued after the runnable that loadMessageData posts, and both go to the main
                // thread in order, so messages is already replaced when the tip and the refresh
                // header are updated.
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {

                        if (messages.size() != 0) {
                            noDataTip.setVisibility(View.GONE);

                            adapter.notifyDataSetChanged();
                        } else {
                            noDataTip.setVisibility(View.VISIBLE);
                        }
                        mPtrFrame.refreshComplete();
                    }
                });
            }
        }.start();
    }

    private void loadLocalData() {
        //本地生活号
        initServiceNoModel();
    }

    private void initServiceNoModel(){
        // Cached services are used first, so the list still has entries if the request below
        // fails. An empty cache leaves services as the previous load left it.
        List<ServiceNoModel> cacheServiceList = ServiceNoModel.getList();
        if(!cacheServiceList.isEmpty()){
            services.clear();
            for (ServiceNoModel serviceNo : cacheServiceList) {
                services.add(serviceNo);
            }
        }

        try {
            String url = "/msgCenter/getServiceList";

            String responseAppText = HttpRequestClient.doWebRequest(url, HttpRequest.HttpType.GET, null, null);

            JSONObject object = new JSONObject(responseAppText);
            // Only a non-null server result replaces the cache: the stored table and the in-memory
            // list are cleared, then each entry is saved and added in server order.
            if(!object.getBoolean("dataIsNull")){
                JSONArray results = object.getJSONArray("data");

                ServiceNoModel.clear();

                services.clear();

                int len = results.length();

                for(int i = 0 ; i < len ; i++){
                    ServiceNoModel serviceNo = new ServiceNoModel();
                    JSONObject jsonObject = results.getJSONObject(i);
                    serviceNo.loadFromJSONObject(jsonObject);
                    serviceNo.save();
                    services.add(serviceNo);
                }
            }
        } catch (Exception e) {
            // On any network or parse failure the cached services are kept.
            e.printStackTrace();
        }
    }

    private void loadMessageData(){
        List<PushContentModel> sortData = new ArrayList<PushContentModel>();
        // Each conversation is matched against services by comparing its talk-with id with the
        // service account id.
        List<PushContentModel> data = ContentOperateApi.getMessageDifferentTalkWidthId();
        List<ServiceNoModel> delData = new ArrayList<ServiceNoModel>();
        final List<PushContentModel> loaded = new ArrayList<PushContentModel>();

        if(data.size() != 0){
            for (PushContentModel msgModel : data) {
                msgModel.updateForUI();
                for (ServiceNoModel service : services) {
                    // A match relabels the conversation with the service's name and description
                    // and marks the service as covered. Example: conversations for A and B with
                    // services A and C give A (service-named), then B, then C as an empty entry.
                    if(msgModel.getTalkWithID().equals(service.getAccountId())){
                        delData.add(service);
                        msgModel.setFromName(service.getName());
                        msgModel.setTalkWithName(service.getName());
                        msgModel.setKeyword(service.getDescription());
                    }
                }

                sortData.add(msgModel);
            }
            // Removing the matched services changes the shared list, leaving only services without
            // a conversation to be appended.
            services.removeAll(delData);
            sortData.addAll(serviceToMessage(services));
            loaded.addAll(sortData);
        }else{
            loaded.addAll(serviceToMessage(services));
        }
        // The result is built off-thread in loaded and swapped into messages on the UI thread, so
        // the adapter never sees a half-filled list.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                messages.clear();
                messages.addAll(loaded);
                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Turns each service with no stored conversation into a placeholder message whose sender and
     * partner are the service account, with type 5 on both sides.
     */
    private List<PushContentModel> serviceToMessage(List<ServiceNoModel> services){
        List<PushContentModel> modelList = new ArrayList<PushContentModel>();
        for (ServiceNoModel service : services) {
            PushContentModel messageModel = new PushContentModel();
            messageModel.setFromID(service.getAccountId());
            messageModel.setFromName(service.getName());
            messageModel.setFromType(5);

            messageModel.setKeyword(service.getDescription());

            messageModel.setTalkWithID(service.getAccountId());
            messageModel.setTalkWithName(service.getName());
            messageModel.setTalkWithType(5);

            modelList.add(messageModel);
        }
        return modelList;
    }

    /**
     * Messages are read from storage on a background thread, and ids with no stored message are
     * skipped. On the UI thread, each new message replaces the first entry with the same talk-with
     * id and goes to the top. Ids are handled in order, so the last one ends up first. Example:
     * [X, Y] plus a new message for Y gives [Y', X].
     */
    protected void receiveMsg(final String[] ids) {
        new Thread(){
            @Override
            public void run() {
                super.run();
                final List<PushContentModel> msgList = new ArrayList<PushContentModel>();
                for(String str : ids){
                    PushContentModel msg = ContentOperateApi.getMessageByMsgId(str);
                    if(msg != null){
                        msg.updateForUI();

                        msgList.add(msg);
                    }
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        int len = msgList.size();
                        for(int i = 0 ; i < len ; i++){
                            PushContentModel newMsg = msgList.get(i);

                            int len2 = messages.size();
                            for(int i2 = 0; i2 < len2; i2++){
                                PushContentModel oldMsg = messages.get(i2);
                                if(oldMsg.getTalkWithID().equals(newMsg.getTalkWithID())){
                                    messages.remove(i2);
                                    break;
                                }
                            }

                            messages.add(0, newMsg);
                        }
                        adapter.notifyDataSetChanged();
                    }
                });
            }
        }.start();
    }

    /**
     * Only the first conversation with the given partner is reset to zero unread; the list is
     * redrawn even when nothing matches.
     */
    protected void readMsg(String talkWithId){
        for(PushContentModel msgModel : messages){
            if(msgModel.getTalkWithID().equals(talkWithId)){
                msgModel.setUnreadCountForUI(0);
                break;
            }
        }
        adapter.notifyDataSetChanged();
    }

    protected BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if(CommonStatic.ACTION_RECEIVE_ONE_MSG.equals(action)){
                // The ids of newly stored messages arrive under the extra key msg_list.
                String[] ids = intent.getStringArrayExtra("msg_list");
                receiveMsg(ids);
            }else if(CommonStatic.ACTION_READED_ONE_MSG.equals(action)){
                String talkWithId = intent.getStringExtra("talkWithId");
                readMsg(talkWithId);
            }
        }
    };

}
