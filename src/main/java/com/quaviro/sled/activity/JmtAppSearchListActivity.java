/*
 * Screen where the user searches apps and news by keyword: pressing the keyboard's search action,
 * arriving with a keyword extra, or tapping a history entry all go through search. search records
 * the keyword in a comma-joined history kept in private SharedPreferences, capped at eight
 * entries. It then fetches grouped results on a background thread and builds the app and news
 * sections on the UI thread. Editing the box wipes the shown results and brings the history panel
 * back. The history list, its clear button and the shared sp field are redrawn by updateData after
 * every save or clear, and a confirmed clear also sends a broadcast.
 */
package com.quaviro.sled.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.quaviro.ewtplat.R;
import com.quaviro.reslib.utils.DensityUtil;
import com.quaviro.sled.activity.mine.ShowListSearchActivity;
import com.quaviro.sled.adapter.SearchHistoryAdapter;
import com.quaviro.sled.app.AppUtil;
import com.quaviro.sled.httpclient.HttpRequestClient;
import com.quaviro.sled.log.LogManager;
import com.quaviro.sled.model.AppModel;
import com.quaviro.sled.model.JmtNewsModel;
import com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer;
import com.quaviro.sled.util.ParseConfig;
import com.quaviro.sled.view.ClearEditText;
import com.quaviro.util.ListViewUtil;
import com.quaviro.view.AppDialog;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JmtAppSearchListActivity extends JMTBaseActivity {
    private LinearLayout resultContainer;
    private ClearEditText searchKey;
    private Button clearBtn;
    private ListView mListHistory;
    private SearchHistoryAdapter mHistoryAdapter;
    /**
     * Name of the private preferences file that holds the search history; cleanHistory empties
     * this whole file, not only the history key.
     */
    private static String HISTORY_SP = "history_sp";
    /**
     * Key for the history string, stored oldest first with a comma after every entry, e.g.
     * "apple,news,"; readers split on commas, so each comma inside a keyword also separates
     * entries.
     */
    private static String HISTORY_KEY = "history_key";
    private static final String APPCATEGORYID = ParseConfig.getInstance().getCfgString("businessID");
    private View historyLayout, cancel;
    private FrameLayout searchListLayout;
    /**
     * Broadcast action sent after the history is cleared, so registered receivers elsewhere can
     * react.
     */
    public static String CLEAR_HISTORY = "words.history.clear";
    private SharedPreferences sp;
    /**
     * Icons in app rows are cached in memory and on disk and drawn clipped to a circle.
     */
    private DisplayImageOptions options = new DisplayImageOptions.Builder()
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .displayer(new CircleBitmapDisplayer())
            .build();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initViews finds every widget by id in this layout.
        setContentView(R.layout.activity_app_search_list);
    }
    @Override
    protected void initViews() {
        super.initViews();
        searchKey = (ClearEditText) findViewById(R.id.search_key);
        clearBtn=(Button)findViewById(R.id.clear_history_btn);
        mListHistory = (ListView)findViewById(R.id.search_history_lv);
        searchListLayout = (FrameLayout) findViewById(R.id.search_list_layout);
        resultContainer = (LinearLayout) findViewById(R.id.result_container);
        historyLayout = findViewById(R.id.search_history_layout);
        cancel = findViewById(R.id.cancel);
        // Loads the stored history before a possible search from the intent, so sp, the adapter
        // and the list exist when Save and updateData run.
        initHistory();
        Intent intent = getIntent();
        if (intent != null) {
            // A caller can pass a keyword under "search.keywords"; the box is filled with it and
            // the search starts at once, without the user pressing search.
            if (intent.getStringExtra("search.keywords") != null) {
                String key = intent.getStringExtra("search.keywords");
                searchKey.setText(key);
                // Puts the cursor after the prefilled text rather than at the start.
                searchKey.setSelection(key.length());
                search(key);
            }
        }
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        searchKey.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any edit shows the history panel again, hiding the idea that results still match
                // the box.
                historyLayout.setVisibility(View.VISIBLE);
                // Only an emptied box hides the results panel; partial edits leave it visible but
                // blank because afterTextChanged clears it.
                if (TextUtils.isEmpty(s.toString())) {
                    searchListLayout.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Drops all rendered sections on every change, so results on screen always belong
                // to the last searched text.
                resultContainer.removeAllViews();
            }
        });
        searchKey.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // Only the keyboard's search action is handled; returning false for other actions
                // leaves them to the default behaviour.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    search(v.getText().toString());
                    handled = true;
                }
                return handled;
            }
        });

        clearBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing goes through a confirmation dialog; only its OK button calls
                // cleanHistory.
                showDialog();
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * 远程搜索应用
     * @param keyWord
     */
    private void searchRemoteApp(final String keyWord){
        new Thread(){
            @Override
            public void run() {
                try {
                    // The keyword is URL-encoded as UTF-8 so spaces and non-ASCII text survive in
                    // the query, e.g. "a b" is sent as "a+b".
                    String url = "sys/getAllByKey?key=%s";
                    // Blocking network call, which is why the whole request runs on a new worker
                    // thread.
                    String d = HttpRequestClient.doWebRequest(String.format(url, URLEncoder.encode(keyWord, "UTF-8")));
                    final JSONObject object = new JSONObject(d);
                    // Views may only be touched on the UI thread, so parsing the response and
                    // building rows is posted there.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            hideKeyboard();
                            hiddenLoading();
                            // A response hides history and removes earlier results before new
                            // sections are added, so repeated searches do not stack.
                            historyLayout.setVisibility(View.GONE);
                            resultContainer.removeAllViews();
                            try {
                                int code = object.getInt("code");
                                // Only code 1 is treated as success; any other code leaves the
                                // results area empty with no message.
                                if (code == 1){
                                    JSONArray array = object.getJSONArray("data");
                                    if (array.length() > 0){
                                        for (int i = 0; i < array.length(); i++){
                                            try {
                                                JSONObject mainObj = array.getJSONObject(i);
                                                String title = mainObj.getString("title");
                                                String type = mainObj.getString("type");
                                                JSONArray data = mainObj.getJSONArray("data");
                                                // Each section has a title, type and data array; app
                                                // sections show up to 8 rows, news sections up to 5,
                                                // and any other type is ignored.
                                                if (type.equals("app")){
                                                    initAppData(type, title, data, 8);
                                                }else if (type.equals("news")){
                                                    initNewsData(type, title, data, 5);
                                                }
                                            } catch (JSONException e) {
                                                // A malformed section is skipped so the remaining
                                                // sections still render.
                                                e.printStackTrace();
                                            }
                                        }
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            hiddenLoading();
                        }
                    });
                }
            }
        }.start();
    }

    /**
     * Appends a header titled with the section title and a vertical container, then fills it with
     * up to showNum app rows, a "see more" row when more apps parsed, or a no-data message when
     * none parsed.
     */
    private void initAppData(final String type, String title, final JSONArray array, int showNum){
        TextView titleView = new TextView(this);
        titleView.setTextColor(getResources().getColor(com.quaviro.sdk.R.color.gray_5));
        titleView.setTextSize(16);
        titleView.setBackgroundColor(getActivity().getResources().getColor(com.quaviro.sdk.R.color.list_item_bg));
        titleView.setText(title);
        titleView.setGravity(Gravity.CENTER_VERTICAL);
        titleView.setPadding((int) getResources().getDimension(com.quaviro.sdk.R.dimen.default_padding),
                (int) getResources().getDimension(com.quaviro.sdk.R.dimen.default_padding),
                (int) getResources().getDimension(com.quaviro.sdk.R.dimen.default_padding),
                (int) getResources().getDimension(com.quaviro.sdk.R.dimen.default_padding));
        resultContainer.addView(titleView);

        LinearLayout.LayoutParams appParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        final LinearLayout appContainerLayout = new LinearLayout(this);
        appContainerLayout.setOrientation(LinearLayout.VERTICAL);
        resultContainer.addView(appContainerLayout, appParams);

        final List<AppModel> appList = new ArrayList<>();
        // Items that fail to load are dropped, so appList can be shorter than the raw array.
        for (int i = 0, len = array.length(); i < len; i++){
            AppModel app = new AppModel();
            try {
                app.loadFromJSONObject(array.getJSONObject(i));
                appList.add(app);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        if (!appList.isEmpty()){
            appContainerLayout.removeAllViews();
            // Shows at most showNum rows; e.g. with 10 parsed apps and showNum 8 the first 8 are
            // shown.
            for (int i = 0; i < appList.size() && i < showNum; i++){
                final AppModel model = appList.get(i);
                View convertView;
                // An app whose code is "tag" gets the tag row layout; all others get the normal
                // app row.
                if (!model.getAppCode().equals("tag")) {
                    convertView = LayoutInflater.from(this).inflate(R.layout.jmt_app_list_item, null);
                }else {
                    convertView = LayoutInflater.from(this).inflate(R.layout.jmt_app_list_tag, null);
                }
                ImageView left_logo = (ImageView)convertView.findViewById(R.id.left_logo);
                TextView middle_title = (TextView)convertView.findViewById(R.id.middle_title);
                // The icon view is shown only when a small icon name exists, and the image loader
                // resolves it to a file URL.
                if(model.getSmallIcon() != null && !TextUtils.isEmpty(model.getSmallIcon())) {
                    left_logo.setVisibility(View.VISIBLE);
                    ImageLoader.getInstance().displayImage(HttpRequestClient.getFileUrl(model.getSmallIcon()), left_logo, options);
                }
                else
                    left_logo.setVisibility(View.GONE);
                // Highlights the text in the box at render time, not the keyword the request was
                // sent with.
                matchKeyWord(middle_title, searchKey.getText().toString(), model.getAppName());
                // The flag and the action sheet type are set on the model before it is handed to
                // AppUtil.startAppAuchCheck on tap.
                model.setAppFlag("MKT");
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        model.setActionSheetType(1);
                        AppUtil.startAppAuchCheck(JmtAppSearchListActivity.this, null, model);
                    }
                });
                appContainerLayout.addView(convertView);
            }

            // The "see more" row appears only when parsed apps exceed showNum, e.g. 10 > 8; with
            // exactly 8 it is omitted.
            if (appList.size() > showNum){
                LinearLayout llMore = new LinearLayout(this);
                llMore.setLayoutParams(new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT));
                llMore.setGravity(Gravity.CENTER_VERTICAL);
                llMore.setOrientation(LinearLayout.HORIZONTAL);
                llMore.setPadding((int) getResources().getDimension(com.quaviro.sdk.R.dimen.default_padding),
                        (int) getResources().getDimension(com.quaviro.sdk.R.dimen.default_padding),
                        (int) getResources().getDimension(com.quaviro.sdk.R.dimen.default_padding),
                        (int) getResources().getDimension(com.quaviro.sdk.R.dimen.default_padding));
                TextView moreTip = new TextView(this);
                moreTip.setTextColor(getResources().getColor(bingo.touch.link.R.color.app_main_color));
                moreTip.setTextSize(16);
                moreTip.setText("查看更多" + title);
                moreTip.setLayoutParams(new LinearLayout.LayoutParams(
                        0,
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        1.0f));
                ImageView ivMore = new ImageView(this);
                ivMore.setImageResource(com.quaviro.sdk.R.drawable.ic_arrow_right_normal);
                ivMore.setLayoutParams(new LinearLayout.LayoutParams(
                        DensityUtil.dip2px(getBaseContext(), 10.0f),
                        DensityUtil.dip2px(getBaseContext(), 10.0f)));
                llMore.addView(moreTip);
                llMore.addView(ivMore);
                appContainerLayout.addView(llMore);

                moreTip.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(JmtAppSearchListActivity.this,
                                ShowListSearchActivity.class);
                        // The next screen receives the whole raw section array as a string,
                        // including items that failed to parse here, plus the type and current box
                        // text.
                        intent.putExtra("array", array.toString());
                        intent.putExtra("type", type);
                        intent.putExtra("keyword", searchKey.getText().toString());
                        startActivity(intent);
                    }
                });
            }
        }else {
            // An empty parsed list shows a centred no-data message in place of rows.
            appContainerLayout.removeAllViews();
            TextView emptyView = new TextView(this);
            emptyView.setTextColor(getResources().getColor(com.quaviro.sdk.R.color.text_color_gray));
            emptyView.setText("暂未找到相关数据");
            emptyView.setTextSize(16);
            emptyView.setGravity(Gravity.CENTER);
            emptyView.setPadding((int) getResources().getDimension(com.quaviro.sdk.R.dimen.default_padding),
                    (int) getResources().getDimension(com.quaviro.sdk.R.dimen.default_padding),
                    (int) getResources().getDimension(com.quaviro.sdk.R.dimen.default_padding),
                    (int) getResources().getDimension(com.quaviro.sdk.R.dimen.default_padding));
            appContainerLayout.addView(emptyView);
        }
    }

    /**
     * Builds a news section the same way as initAppData, but rows come straight from the raw array
     * and a tap opens the article in the web screen.
     */
    private void initNewsData(final String type, String title, final JSONArray array, int showNum){
        TextView titleView = new TextView(this);
        titleView.setTextColor(getResources().getColor(com.quaviro.sdk.R.color.gray_5));
        titleView.setTextSize(16);
        titleView.setBackgroundColor(getActivity().getResources().getColor(com.quaviro.sdk.R.color.list_item_bg));
        titleView.setText(title);
        titleView.setGravity(Gravity.CENTER_VERTICAL);
        titleView.setPadding((int) getResources().getDimension(com.quaviro.sdk.R.dimen.default_padding),
                (int) getResources().getDimension(com.quaviro.sdk.R.dimen.default_padding),
                (int) getResources().getDimension(com.quaviro.sdk.R.dimen.default_padding),
                (int) getResources().getDimension(com.quaviro.sdk.R.dimen.default_padding));
        resultContainer.addView(titleView);

        LinearLayout.LayoutParams appParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        final LinearLayout newsContainerLayout = new LinearLayout(this);
        newsContainerLayout.setOrientation(LinearLayout.VERTICAL);
        resultContainer.addView(newsContainerLayout, appParams);

        if (array.length() > 0) {
            newsContainerLayout.removeAllViews();
            // The index runs over the raw array, so a row whose JSON fails is skipped but still
            // uses one of the showNum slots; e.g. with showNum 5 and one bad item in the first
            // five, only 4 rows appear.
            for (int i = 0; i < array.length() && i < showNum; i++) {
                try {
                    final JmtNewsModel newsModel = new JmtNewsModel();
                    JSONObject object = array.getJSONObject(i);
                    newsModel.loadFromJSONObject(object);
                    View convertView = LayoutInflater.from(this).inflate(R.layout.jmt_news_searc_item, null);
                    TextView middleTitle = (TextView)convertView.findViewById(R.id.middle_title);
                    // The shown title is read from the raw JSON "title" field, separately from
                    // what loadFromJSONObject stored in the model.
                    String titleText = object.getString("title");
                    matchKeyWord(middleTitle, searchKey.getText().toString(), titleText);
                    convertView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The tapped model is passed to the web screen under "model", and a
                            // platform log with event code "005" records the news title before the
                            // screen starts.
                            Intent webIntent = new Intent(getActivity(), JmtWebActivity.class);
                            webIntent.putExtra("model", newsModel);
                            JSONObject json = new JSONObject();
                            try {
                                json.put("标题", newsModel.getTitle());
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            LogManager.savePlatLog("005", json.toString(), "");
                            startActivity(webIntent);
                        }
                    });
                    newsContainerLayout.addView(convertView);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // The more row compares the raw array length, not the count of rows actually built,
            // against showNum.
            if (array.length() > showNum) {
                LinearLayout llMore = new LinearLayout(this);
                llMore.setLayoutParams(new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT));
                llMore.setGravity(Gravity.CENTER_VERTICAL);
                llMore.setOrientation(LinearLayout.HORIZONTAL);
                llMore.setPadding((int) getResources().getDimension(com.quaviro.sdk.R.dimen.default_padding),
                        (int) getResources().getDimension(com.quaviro.sdk.R.dimen.default_padding),
                        (int) getResources().getDimension(com.quaviro.sdk.R.dimen.default_padding),
                        (int) getResources().getDimension(com.quaviro.sdk.R.dimen.default_padding));
                TextView moreTip = new TextView(this);
                moreTip.setLayoutParams(new LinearLayout.LayoutParams(
                        0,
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        1.0f));
                moreTip.setTextColor(getResources().getColor(bingo.touch.link.R.color.app_main_color));
                moreTip.setTextSize(16);
                moreTip.setText("查看更多" + title);
                ImageView ivMore = new ImageView(this);
                ivMore.setImageResource(com.quaviro.sdk.R.drawable.ic_arrow_right_normal);
                ivMore.setLayoutParams(new LinearLayout.LayoutParams(
                        DensityUtil.dip2px(getBaseContext(), 10.0f),
                        DensityUtil.dip2px(getBaseContext(), 10.0f)));
                llMore.addView(moreTip);
                llMore.addView(ivMore);
                newsContainerLayout.addView(llMore);

                moreTip.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(JmtAppSearchListActivity.this,
                                ShowListSearchActivity.class);
                        intent.putExtra("array", array.toString());
                        intent.putExtra("type", type);
                        intent.putExtra("keyword", searchKey.getText().toString());
                        startActivity(intent);
                    }
                });
            }
        }else {
            newsContainerLayout.removeAllViews();
            TextView emptyView = new TextView(this);
            emptyView.setTextColor(getResources().getColor(com.quaviro.sdk.R.color.text_color_gray));
            emptyView.setText("暂未找到相关数据");
            emptyView.setTextSize(16);
            emptyView.setGravity(Gravity.CENTER);
            emptyView.setPadding((int) getResources().getDimension(com.quaviro.sdk.R.dimen.default_padding),
                    (int) getResources().getDimension(com.quaviro.sdk.R.dimen.default_padding),
                    (int) getResources().getDimension(com.quaviro.sdk.R.dimen.default_padding),
                    (int) getResources().getDimension(com.quaviro.sdk.R.dimen.default_padding));
            newsContainerLayout.addView(emptyView);
        }
    }

    /**
     * Appends the box text to the stored history unless an equal entry already exists, keeps only
     * the newest eight, commits, then redraws the list through updateData.
     */
    private void Save(){
        // 搜索框的关键字 以及搜索保存的String
        String text = searchKey.getText().toString();
        StringBuilder sb;
        sp = getSharedPreferences(HISTORY_SP, MODE_PRIVATE);
        // 取出保存的数据，之前保存的
        String save_Str = sp.getString(HISTORY_KEY, "");
            // 截取字符串与 每个数组的元素比较，相同不保存，不相同就保存
            String[] hisArrays = save_Str.split(",");
            // An existing equal entry returns early, so a repeated keyword keeps its old position
            // and triggers no redraw.
            for (int i = 0; i < hisArrays.length; i++) {
                if (hisArrays[i].equals(text)) {
                    return;
                }
            }
        sb= new StringBuilder(save_Str);
        sb.append(text + ",");
        // split drops the trailing empty piece left by the final comma, so the length equals the
        // number of entries.
        String[] newArrays = sb.toString().split(",");
        // 最多保留8条记录
        if (newArrays.length > 8){
            save_Str = "";
            for (int i = 0; i < newArrays.length; i++){
                if (i >= newArrays.length - 8){
                    save_Str += newArrays[i] + ",";
                }
            }
            sb = new StringBuilder(save_Str);
        }

        // commit writes synchronously, so updateData reads the new value right after.
        sp.edit().putString(HISTORY_KEY, sb.toString()).commit();
        updateData();
    }
    //此方法为清除sp 历史的方法
    public void cleanHistory(){
    	//此处为，将这个sp的数据清空，
        SharedPreferences.Editor editor = sp.edit();
        // Removes every key in the history file through sp, which must already have been set by
        // initHistory or Save.
        editor.clear();
        editor.commit();
        //清空后 将数据更新到界面上
        updateData();
        // updateData has already hidden the button for an empty history; this hides it again
        // directly.
        clearBtn.setVisibility(View.GONE);
        //发送广播，通知清空历史记录
        Intent  intent=new Intent(CLEAR_HISTORY);
        // The broadcast goes out only after the preferences are cleared and the list redrawn.
        sendBroadcast(intent);
    }
    //更新数据
    public void updateData(){
        //同样取出保存的字段，而后 开始判断 历史搜索的显示
        String history=sp.getString(HISTORY_KEY, "");
        // An empty stored string hides both the list and the clear button; otherwise both are
        // shown.
        if (history.equals("")||history==null) {
        	 clearBtn.setVisibility(View.GONE);
        	 mListHistory.setVisibility(View.GONE);
        }else {
        	mListHistory.setVisibility(View.VISIBLE);
    		 clearBtn.setVisibility(View.VISIBLE);
        }
        //根据 “,” 将字符串截取
        String[] mHistoryArr = history.split(",");
        // A new adapter and click listener are attached on every call, replacing the previous
        // ones.
        mHistoryAdapter=new SearchHistoryAdapter(JmtAppSearchListActivity.this);
        mListHistory.setAdapter(mHistoryAdapter);
        mListHistory.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            	// Tapping an entry fills the box with it, moves the cursor to the end and
            	// searches, which also passes the entry through Save.
            	searchKey.setText((CharSequence) mHistoryAdapter.getItem(position));
            	//将光标放置到最后
                searchKey.setSelection(searchKey.getText().length());
            	search(searchKey.getText()+"");
               
            }
        });

        // Splitting an empty string gives one empty item, but the list is hidden in that case.
        mHistoryAdapter.replaceAll(Arrays.asList(mHistoryArr));
        //根据子项设置ListView的高度
        new ListViewUtil().setListViewHeightBaseOnChildren(mListHistory);
    }

    /**
     * Empty keys are ignored entirely: no loading indicator, no history entry and no request.
     */
    private void search(String key){
        if (!TextUtils.isEmpty(key)) {
            showLoading();
            Save();
            searchListLayout.setVisibility(View.VISIBLE);
            // The lock on the activity is held only while the worker thread is created and
            // started, not for the request itself.
            synchronized (getActivity()) {
                searchRemoteApp(key);
            }
        }
    }

    /**
     * Sets sp and fills the history list from storage on screen creation, with the same visibility
     * rules and item tap handling as updateData.
     */
    private void initHistory(){
        // 取出 STRING数组，之前保存的
        sp=getSharedPreferences(HISTORY_SP, MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        String word = sp.getString(HISTORY_KEY, "");
        if (word.equals("")||word==null) {
            clearBtn.setVisibility(View.GONE);
            mListHistory.setVisibility(View.GONE);
        }else {
        	
           clearBtn.setVisibility(View.VISIBLE);
           mListHistory.setVisibility(View.VISIBLE);
        }
        //根据 “,” 将字符串截取
        String[] mHistoryArr = word.split(",");
        mHistoryAdapter=new SearchHistoryAdapter(JmtAppSearchListActivity.this);
        mListHistory.setAdapter(mHistoryAdapter);
        mListHistory.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            	// Same tap flow as in updateData: fill the box, move the cursor to the end, then
            	// search.
            	searchKey.setText((CharSequence) mHistoryAdapter.getItem(position));
            	//将光标放置到最后
                searchKey.setSelection(searchKey.getText().length());
            	search(searchKey.getText()+"");
               
            }
        });
  
        mHistoryAdapter.replaceAll(Arrays.asList(mHistoryArr));
        //根据子项设置ListView的高度
        new ListViewUtil().setListViewHeightBaseOnChildren(mListHistory);
        
    }
    /**
     * 使TextView中的某些字体高亮显示
     * @param textView
     * @param keywords
     * @param msource
     */
    private void matchKeyWord(TextView textView, String keywords, final String msource){
        // The source text is wrapped in a span builder so colour spans can be applied to matched
        // ranges before it is shown.
        SpannableStringBuilder mBuilder = new SpannableStringBuilder(msource);
        Pattern pattern = null;
        Matcher matcher = null;
        // Pattern.quote makes the keyword match literally, so regex characters such as "." or "+"
        // in user input do not act as operators.
        pattern = Pattern.compile(Pattern.quote(keywords));
        matcher = pattern.matcher(msource);
        ForegroundColorSpan spanColor = new ForegroundColorSpan(getResources().getColor(com.quaviro.sdk.R.color.app_stress_color));
        while(matcher.find()) {
            // EXCLUSIVE_INCLUSIVE extends the span over text inserted at its end, not at its
            // start; matches are found left to right over the source.
            mBuilder.setSpan(spanColor, matcher.start(), matcher.end(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        }
        // The built spannable replaces the view's text, and invalidate asks for a redraw.
        textView.setText(mBuilder);
        textView.invalidate();
    }

    /**
     * Builds and shows a confirm-or-cancel dialog for deleting all search history.
     */
    private void showDialog(){
        new AppDialog.Builder(this)
                .setMsg("确认删除所有历史搜索记录？")
                .setOk("确认")
                .setCancel("取消")
                .setClickListener(new AppDialog.OnClickListener() {
                    @Override
                    public void onOkClick(String input) {
                        // Only the OK button clears; cancel and dismiss leave the history
                        // untouched.
                        cleanHistory();
                    }
                    @Override
                    public void onCancelClick() {

                    }
                    @Override
                    public void onDismiss() {

                    }
                })
                .create().show();
    }
}
