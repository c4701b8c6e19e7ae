/*
 * Loads the user's real-name levels on a CommonThread and parses them with Gson into
 * RealNameGradesModel groups. They are shown in an ExpandableListView whose adapter reads the
 * grades field directly. Each result is assigned on the UI thread, and then every group is
 * expanded. Tapping a certification not yet held starts SupplementInfoActivity for a result, and a
 * reported success loads the levels again. A failed load only shows a toast and keeps the previous
 * list.
 */
package com.quaviro.sled.activity.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.quaviro.ewtplat.R;
import com.quaviro.sled.activity.JMTBaseActivity;
import com.quaviro.sled.activity.mine.SupplementInfoActivity;
import com.quaviro.sled.httpclient.HttpRequestClient;
import com.quaviro.sled.model.RealNameChildModel;
import com.quaviro.sled.model.RealNameGradesModel;
import com.quaviro.sled.thread.CommonThread;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Real-name levels of the signed-in user (user/getRealNameGrades): each level with the
 * certifications it takes and whether the user has them. Opened when an app needs a higher level
 * (AppUtil) or by a push message. A certification not yet held opens the real-name information
 * (SupplementInfoActivity); the levels reload once it reports success.
 */
public class RealNameGradesActivity extends JMTBaseActivity {
    /**
     * Lets onActivityResult recognise the answer from the supplement screen.
     */
    private static final int REQ_SUPPLEMENT = 0x1003;
    private ExpandableListView listView;
    /**
     * Starts empty, so the adapter reports no groups before the first answer. Each load replaces
     * the list rather than changing it.
     */
    private List<RealNameGradesModel> grades = new ArrayList<RealNameGradesModel>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_real_name_grades);
        loadGrades();
    }

    @Override
    protected void initViews() {
        super.initViews();
        ((TextView) findViewById(R.id.head_bar_title_view)).setText("实名认证等级");
        findViewById(R.id.back_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        listView = (ExpandableListView) findViewById(R.id.expend_list);
        // The adapter field is set when the activity is created, so it exists here even though it
        // is declared further down.
        listView.setAdapter(adapter);
        listView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int group, int child, long id) {
                // Only state 0 opens the supplement screen. State 1, and any other value, does
                // nothing on tap.
                if (((RealNameChildModel) adapter.getChild(group, child)).getAuthState() == 0) {
                    startActivityForResult(new Intent(getActivity(), SupplementInfoActivity.class), REQ_SUPPLEMENT);
                }
                // Returning true consumes every child click, including those that open nothing.
                return true;
            }
        });
    }

    private void loadGrades() {
        new CommonThread<List<RealNameGradesModel>>() {
            @Override
            public List<RealNameGradesModel> loadData() throws Exception {
                // Runs on the background thread; a failed request or parse goes to error.
                JSONObject json = new JSONObject(HttpRequestClient.doWebRequest("user/getRealNameGrades"));
                // When dataIsNull is true the result is an empty list, which clears the shown
                // levels.
                if (json.getBoolean("dataIsNull")) return new ArrayList<RealNameGradesModel>();
                // The TypeToken passes the generic List type to Gson, so each element of data
                // becomes a RealNameGradesModel.
                return new Gson().fromJson(json.getJSONArray("data").toString(),
                        new TypeToken<List<RealNameGradesModel>>(){}.getType());
            }

            @Override
            public void success(final List<RealNameGradesModel> data) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Assigned on the UI thread, where the adapter reads it, and the list is
                        // then told to redraw.
                        grades = data;
                        adapter.notifyDataSetChanged();
                        // Every group is expanded so all certifications show without tapping:
                        // three levels expand groups 0 to 2.
                        for (int i = 0; i < grades.size(); i++) listView.expandGroup(i);
                    }
                });
            }

            @Override
            public void error(Exception e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The list from the last successful load stays in place.
                        toast.setText("等级信息加载失败");
                        toast.show();
                    }
                });
            }
        }.start();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads only when the screen returned data with KEY_SUPPLE_OK set to true. Leaving with
        // back, with no data, keeps the list as it is.
        if (requestCode == REQ_SUPPLEMENT && data != null && data.getBooleanExtra(SupplementInfoActivity.KEY_SUPPLE_OK, false)) {
            loadGrades();
        }
    }

    private final BaseExpandableListAdapter adapter = new BaseExpandableListAdapter() {
        @Override
        public int getGroupCount() {
            return grades.size();
        }

        @Override
        public int getChildrenCount(int group) {
            List<RealNameChildModel> children = grades.get(group).getChildList();
            // A level without a childList shows as a header with no rows.
            return children == null ? 0 : children.size();
        }

        @Override
        public RealNameGradesModel getGroup(int group) {
            return grades.get(group);
        }

        @Override
        public RealNameChildModel getChild(int group, int child) {
            // getChildrenCount reports 0 for a null childList, so the list never asks for a child
            // of such a level.
            return grades.get(group).getChildList().get(child);
        }

        @Override
        public long getGroupId(int group) {
            // Positions serve as ids, matching hasStableIds returning false, since a reload may
            // change the order.
            return group;
        }

        @Override
        public long getChildId(int group, int child) {
            return child;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public View getGroupView(int group, boolean expanded, View view, ViewGroup parent) {
            // A recycled view is reused when one is passed in, and a new one is inflated only
            // otherwise.
            if (view == null) view = getLayoutInflater().inflate(R.layout.expendlist_group, parent, false);
            ((TextView) view.findViewById(R.id.title_name)).setText(getGroup(group).getLevelParentName());
            return view;
        }

        @Override
        public View getChildView(int group, int child, boolean last, View view, ViewGroup parent) {
            if (view == null) view = getLayoutInflater().inflate(R.layout.expendlist_item, parent, false);
            RealNameChildModel model = getChild(group, child);
            ((TextView) view.findViewById(R.id.name_view)).setText(model.getLevelName());
            ((TextView) view.findViewById(R.id.status)).setText(model.getAuthState() == 1 ? "已认证" : "去认证");
            return view;
        }

        @Override
        public boolean isChildSelectable(int group, int child) {
            return true;
        }
    };
}
