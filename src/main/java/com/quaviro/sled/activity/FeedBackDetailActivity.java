/*
 * Shows one feedback entry, and its reply when it has been answered, for the id passed under
 * KEY_TYPE_ID. initDatas fetches the entry on a BingoInterfaceThread. A non-empty result is cached
 * in SharedPrefManager under that id and then shown, while a request error falls back to that
 * cached copy. refreshUI fills the views from the data field on the UI thread and closes the
 * screen when no data is available. onCreate calls initViews before initDatas so the views exist
 * before any result arrives, and initListeners last.
 */
package com.quaviro.sled.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.quaviro.BingoApplication;
import com.quaviro.ewtplat.R;
import com.quaviro.reslib.utils.Log;
import com.quaviro.sled.datasource.FeedBackDS;
import com.quaviro.sled.thread.BingoInterfaceThread;
import com.quaviro.sled.util.SharedPrefManager;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class FeedBackDetailActivity extends JMTBaseActivity {
    /**
     * Intent extra key under which callers pass the id of the entry to show; the history list uses
     * it when opening this screen.
     */
    public static final String KEY_TYPE_ID = "typeId";
    private JSONObject data;
    private LinearLayout llResponse;
    private TextView tvResponseContent;
    private TextView tvResponseTime;
    private TextView tvResponser;
    private TextView tvContent;
    private TextView tvTitle;
    private TextView tvTime;
    private TextView tvType;
    private String id;
    protected View backView;
    protected ListView lvTypes;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feed_back_detail);
        initViews();
        initDatas();
        initListeners();
    }

    private void  initDatas(){
        id = getIntent().getStringExtra(KEY_TYPE_ID);
        new BingoInterfaceThread<JSONObject>() {
            @Override
            public JSONObject loadData() throws Exception {
                String response = FeedBackDS.getFeedBackDetail(id);
                Log.d("response==" + response);
                JSONObject jo= new JSONObject(response);
                // The server flags an absent entry with dataIsNull; turning the object into null
                // sends success down its no-data branch.
                if (jo.getBoolean("dataIsNull")) {
                    jo = null;
                }
                return jo;
            }

            @Override
            public void success(JSONObject data, String message) {
                if (data != null && data.length() > 0) {
                    // Each successful load is cached per id, and the error path reads this copy
                    // back when the request fails.
                    SharedPrefManager.getInstance(BingoApplication.getInstance()).saveFeedBackDetail(data.toString(),id);
                    FeedBackDetailActivity.this.data = data;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            refreshUI();
                        }
                    });
                } else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(getBaseContext(), "无数据", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }

            @Override
            public void error(String errorStr) {
                Log.d("error==" + errorStr);
                // On failure the cached copy for this id is used. If none exists, data stays as it
                // was, and when that is null refreshUI shows an error toast and finishes the
                // activity.
                String json = SharedPrefManager.getInstance(BingoApplication.getInstance()).getFeedBackDetail(id);

                try {
                    if (!TextUtils.isEmpty(json)) {
                        FeedBackDetailActivity.this.data = new JSONObject(json);
                    }
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            refreshUI();
                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }
    private void refreshUI(){
        if(data==null){
            Toast.makeText(getBaseContext(), "数据读取出错", Toast.LENGTH_SHORT).show();
            finish();
        }else{
            try {
                // Fallback text that is replaced whenever a date is formatted; the same variable
                // carries the reply time first and then the publish time.
                String dt="未知";
                // A status of 0 means no reply, and the reply panel is hidden; any other value
                // shows the reply author, text and time.
                Integer status=data.getInt("status");
                if(status!=null&&status!=0){
                    llResponse.setVisibility(View.VISIBLE);
                    tvResponser.setText(data.getString("replyUserName"));
                    tvResponseContent.setText(data.getString("replyContent"));
                    // getLong throws when the key is missing, so a missing reply date ends the
                    // whole fill here through the catch, and the type, title and content are not
                    // set.
                    Long dateTime= data.getLong("replyDate");
                    if(dateTime!=null){
                        // Milliseconds since the epoch are shown as a two-digit year, month, day
                        // and 24-hour time in the device's default time zone.
                        DateFormat dateFormat = new SimpleDateFormat("yy-MM-dd HH:mm:ss");
                        dt=dateFormat.format(new Date(dateTime));
                    }
                    tvResponseTime.setText(dt);
                }else{
                    llResponse.setVisibility(View.GONE);
                }
                tvType.setText(data.getString("typeName"));
                tvTitle.setText(data.getString("title"));
                tvContent.setText(data.getString("content"));
                Long dateTime= data.getLong("publicDate");
                if(dateTime!=null){
                    DateFormat dateFormat = new SimpleDateFormat("yy-MM-dd HH:mm:ss");
                    dt=dateFormat.format(new Date(dateTime));
                }
                tvTime.setText(dt);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
    @Override
    protected void initViews() {
        super.initViews();
        llResponse=(LinearLayout)findViewById(R.id.ll_m_act_feed_back_detail_p_response);
        tvResponseContent=(TextView)findViewById(R.id.tv_m_act_feed_back_detail_p_response_content);
        tvResponseTime=(TextView)findViewById(R.id.tv_m_act_feed_back_detail_p_response_time);
        tvResponser=(TextView)findViewById(R.id.tv_m_act_feed_back_detail_p_responser);
        tvContent=(TextView)findViewById(R.id.tv_m_act_feed_back_detail_p_content);
        tvTitle=(TextView)findViewById(R.id.tv_m_act_feed_back_detail_p_title);
        tvTime=(TextView)findViewById(R.id.tv_m_act_feed_back_detail_p_time);
        tvType=(TextView)findViewById(R.id.tv_m_act_feed_back_detail_p_type);
        ((TextView)findViewById(R.id.title_center_text)).setText("反馈详情");
        backView=findViewById(R.id.title_left_image);
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FeedBackDetailActivity.this.finish();
            }
        });
    }
}
