/*
 * Lists the user's earlier feedback, loading it ten entries at a time. initDate requests the first
 * page with a cursor of 0 and installs HistoryAdapter over the shared data list; every later load
 * appends to that list and then calls refreshUI. A failed first request falls back to the copy
 * cached in SharedPrefManager. A scroll listener calls loadMore when the list comes to rest at its
 * end, passing the createdDateMs of the last loaded entry as the cursor. The loadingMore flag
 * stops a second page request from starting while one is running. Tapping an entry opens
 * FeedBackDetailActivity with that entry's opinionId.
 */
package com.quaviro.sled.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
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
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FeedBackHistoryActivity extends JMTBaseActivity implements View.OnClickListener {

    protected View backView;
    protected ListView lvTypes;
    /**
     * Entries backing the adapter, in display order; appended to on the UI thread and read by
     * HistoryAdapter and by the click and paging code.
     */
    protected List<JSONObject> data;
    /**
     * Set on the UI thread when a page request starts and cleared from both UI and background
     * callbacks, hence volatile; while it is true, further end-of-list events are ignored.
     */
    private volatile boolean loadingMore;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_feed_back_type);
        initViews();
        initDate();
    }

    private void initDate() {
        data = new ArrayList<>();

        new BingoInterfaceThread<JSONArray>() {
            @Override
            public JSONObject loadData() throws Exception {
                // Starting from an empty list means the first page replaces anything shown before
                // rather than adding to it.
                FeedBackHistoryActivity.this.data.clear();
                // A cursor of 0 with a size of 10 requests the first page.
                String response = FeedBackDS.getFeedBackHistory(0L, 10);
                Log.d("response==" + response);
                return new JSONObject(response);
            }

            @Override
            public void success(final JSONArray data, String message) {
                if (data != null && data.length() > 0) {
                    // Only the first page is cached, and the error path reads this copy back, so
                    // without a connection the list shows the last first page received.
                    SharedPrefManager.getInstance(BingoApplication.getInstance()).saveFeedBackHistory(data.toString());
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Items are appended on the UI thread, where the adapter reads the
                            // list, and the adapter is told to redraw afterwards.
                            for (int i = 0; i < data.length(); i++) {
                                try {
                                    FeedBackHistoryActivity.this.data.add((JSONObject) data.get(i));
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                            refreshUI();
                        }
                    });
                }
            }

            @Override
            public void error(String errorStr) {
                Log.d("error==" + errorStr);
                String json = SharedPrefManager.getInstance(BingoApplication.getInstance()).getFeedBackHistory();
                // With no cached copy the list stays empty and only a toast is shown.
                if (TextUtils.isEmpty(json)) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(getBaseContext(), "数据读取出错", Toast.LENGTH_SHORT).show();
                        }
                    });
                } else {
                    try {
                        final JSONArray ja = new JSONArray(json);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                for (int i = 0; i < ja.length(); i++) {
                                    try {
                                        FeedBackHistoryActivity.this.data.add((JSONObject) ja.get(i));
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                                refreshUI();
                            }
                        });
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }.start();

        // The adapter is attached right away, before any result arrives; it reads the data list
        // live, so each later refreshUI shows what has been appended since.
        lvTypes.setAdapter(new HistoryAdapter());
    }

    /**
     * Relies on lvTypes already holding a BaseAdapter, which initDate sets; this only requests a
     * redraw and does not change the list itself.
     */
    private void refreshUI() {
        BaseAdapter ba=(BaseAdapter)lvTypes.getAdapter();
        ba.notifyDataSetChanged();
    }

    @Override
    protected void initViews() {
        super.initViews();
        View titleBarLayout = findViewById(R.id.layout_parent);
        titleBarLayout.setBackgroundColor(Color.parseColor(colorValue));
        ((TextView) findViewById(R.id.title_center_text)).setText("我的反馈");
        backView = findViewById(R.id.title_left_image);
        lvTypes = (ListView) findViewById(R.id.lv_m_act_select_feed_back_type_p_types);
        lvTypes.setDivider(null);
        lvTypes.setVerticalFadingEdgeEnabled(false);
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        backView.setOnClickListener(this);
        lvTypes.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    FeedBackHistoryActivity.this.startActivity(
                            new Intent(FeedBackHistoryActivity.this, FeedBackDetailActivity.class)
                                    .putExtra(FeedBackDetailActivity.KEY_TYPE_ID,
                                            FeedBackHistoryActivity.this.data.get(position).getString("opinionId"))
                    );
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        lvTypes.setOnScrollListener(new AbsListView.OnScrollListener() {
            // Updated on every scroll callback and read when scrolling stops.
            boolean isEnd = false;

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // When scrolling comes to rest at the end of the list a next page is requested,
                // unless one is already loading.
                if (scrollState == SCROLL_STATE_IDLE && isEnd && !loadingMore) {
                    loadingMore = true;
                    loadMore();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // True when the last item is the last visible row. For 25 items with 6 visible, a
                // firstVisibleItem of 19 gives 25 - 6 = 19, so the end is reached. An empty list
                // with nothing visible also counts as the end.
                isEnd = (firstVisibleItem == totalItemCount - visibleItemCount);
            }


        });
    }

    private void loadMore() {
        new BingoInterfaceThread<JSONArray>() {
            @Override
            public JSONObject loadData() throws Exception {
                // The createdDateMs of the last loaded entry is the cursor for the next page of
                // 10, so paging continues from the end of the current list.
                String response = FeedBackDS.getFeedBackHistory(FeedBackHistoryActivity.this.data.get(FeedBackHistoryActivity.this.data.size()-1).getLong("createdDateMs"), 10);
                Log.d("response==" + response);
                return new JSONObject(response);
            }

            @Override
            public void success(final JSONArray data, String message) {
                if (data != null && data.length() > 0) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            for (int i = 0; i < data.length(); i++) {
                                try {
                                    FeedBackHistoryActivity.this.data.add((JSONObject) data.get(i));
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                            refreshUI();
                            // The flag is cleared only after the new items are in the list, so the
                            // next request starts from the new last entry.
                            loadingMore = false;
                        }
                    });
                } else {
                    // Each way out of a page request clears the flag: an empty page here, an error
                    // below, and otherwise after appending. An empty page leaves the list as it
                    // is.
                    loadingMore = false;
                }
            }

            @Override
            public void error(String errorStr) {
                Log.d("error==" + errorStr);
                loadingMore = false;
            }
        }.start();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.title_left_image: {
                onBackPressed();
            }
            break;
        }
    }

    private class HistoryAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return data == null ? 0 : data.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {

            ViewHolder holder=null;
            // Rows are recycled: a new row is inflated and given a ViewHolder only when none is
            // handed in; otherwise the holder stored in its tag is reused.
            if(view==null){
                view = LayoutInflater.from(FeedBackHistoryActivity.this)
                        .inflate(R.layout.list_item_act_feed_back_history, null);
                holder = new ViewHolder(view);
                view.setTag(holder);
            }else{
                holder=(ViewHolder)view.getTag();
            }
            try {
                // A missing key throws and ends binding at that field, so the fields after it keep
                // whatever the row showed before.
                JSONObject jo = FeedBackHistoryActivity.this.data.get(position);
                holder.tvType.setText(jo.getString("typeName"));
                holder.tvTitle.setText(jo.getString("title"));
                holder.tvContent.setText(jo.getString("content"));
                DateFormat dateFormat = new SimpleDateFormat("yy-MM-dd HH:mm:ss");
                // publicDate is in milliseconds since the epoch and is shown as a two-digit year,
                // month, day and 24-hour time in the default time zone.
                holder.tvTime.setText(dateFormat.format(new Date(jo.getLong("publicDate"))));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return view;
        }

        /**
         * Caches the four text views of one row so that rebinding skips the findViewById lookups.
         */
        private class ViewHolder{
            private TextView tvType;
            private TextView tvTime;
            private TextView tvTitle;
            private TextView tvContent;
            public ViewHolder(View view){
                tvType=(TextView)view.findViewById(R.id.tv_m_act_feed_back_history_p_type);
                tvTime=(TextView)view.findViewById(R.id.tv_m_act_feed_back_history_p_time);
                tvTitle=(TextView)view.findViewById(R.id.tv_m_act_feed_back_history_p_title);
                tvContent=(TextView)view.findViewById(R.id.tv_m_act_feed_back_history_p_content);

            }
        }
    }
}
