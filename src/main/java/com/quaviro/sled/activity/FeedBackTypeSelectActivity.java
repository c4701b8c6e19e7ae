/*
 * Lets the user pick a feedback type from the list cached in SharedPrefManager, without any
 * network request, and hands the choice back to the screen that started this one. initDate parses
 * the cached JSON array into data and attaches an adapter that shows each entry's typeName. A tap
 * puts that entry's typeId and typeName into the result intent and finishes the activity.
 */
package com.quaviro.sled.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.quaviro.BingoApplication;
import com.quaviro.ewtplat.R;
import com.quaviro.sled.util.SharedPrefManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FeedBackTypeSelectActivity extends JMTBaseActivity implements View.OnClickListener {

    protected View backView;
    protected ListView lvTypes;
    /**
     * Parsed type list; it stays null when the cache is empty or does not parse, and the adapter
     * then reports zero rows.
     */
    protected JSONArray data;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_feed_back_type);
        initViews();
        initDate();


    }

    private void initDate() {
        // The types come only from this cache, so the list is empty until something has stored
        // them there.
        String json= SharedPrefManager.getInstance(BingoApplication.getInstance()).getFeedBackType();
        if(!TextUtils.isEmpty(json)){
            try {
                data=new JSONArray(json);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        lvTypes.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return data == null ? 0 : data.length();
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
                // A fresh row is inflated on every call and the recycled view is ignored, so each
                // row is rebuilt from the entry at that position.
                View v = LayoutInflater.from(FeedBackTypeSelectActivity.this)
                        .inflate(R.layout.list_item_select_feed_back_type, null);
                try {
                    TextView tv = (TextView) v
                            .findViewById(R.id.tv_m_item_select_feed_back_type_m_title);
                    tv.setText(((JSONObject) data.get(position)).getString("typeName"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return v;
            }
        });
    }

    @Override
    protected void initViews() {
        super.initViews();
        View titleBarLayout = findViewById(R.id.layout_parent);
        titleBarLayout.setBackgroundColor(Color.parseColor(colorValue));
        ((TextView)findViewById(R.id.title_center_text)).setText("请选择反馈类型");
        backView= findViewById(R.id.title_left_image);
        lvTypes=(ListView)findViewById(R.id.lv_m_act_select_feed_back_type_p_types);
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
                    JSONObject jo=(JSONObject)data.get(position);
                    Intent it=new Intent(FeedBackTypeSelectActivity.this,OpinionFeedBackActivity.class);
                    // The chosen entry travels back as the typeId and typeName extras.
                    it.putExtra("typeId",jo.getString("typeId"));
                    it.putExtra("typeName",jo.getString("typeName"));
                    // The result code is 0, the value of Activity.RESULT_CANCELED, so the caller
                    // has to look at the extras rather than wait for RESULT_OK to detect a choice.
                    setResult(0, it);
                    FeedBackTypeSelectActivity.this.finish();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            // The title-bar back image goes through onBackPressed, and no type is put into a
            // result on this path.
            case R.id.title_left_image:{
                onBackPressed();
            }
            break;
        }
    }
}
