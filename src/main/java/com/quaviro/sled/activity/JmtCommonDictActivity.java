/*
 * Shows a selectable list of dictionary entries for one type code and returns the tapped entry to
 * the caller. Entries that DictionaryModel already holds for the code are shown at once. A
 * presenter is then asked to load the code and posts its result to the handler, which swaps in the
 * received list and refreshes the adapter. Tapping a row sets result code RESULT, puts the entry
 * under MODEL and finishes.
 */
package com.quaviro.sled.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.quaviro.ewtplat.R;
import com.quaviro.sled.model.DictionaryModel;
import com.quaviro.sled.presenter.IDictionaryPresenter;
import com.quaviro.sled.presenter.impl.DictionaryPresenter;

import java.util.ArrayList;
import java.util.List;

/**
 * 通用字典表Activity
 */
public class JmtCommonDictActivity extends JMTBaseActivity {

    /**
     * MODEL carries the chosen entry back. TITLEP and TYPECODE match the extra names read in
     * onCreate, and RESULT (10) is the code passed to setResult.
     */
    public static final String MODEL = "MODEL";
    public static final String TYPECODE = "TYPECODE";
    public static final String TITLEP = "TITLEP";
    public static final int RESULT = 10;
    private static final int SUCCESS = 1;
    private static final int ERROR = 0;
    /**
     * These are static, so the values from the latest onCreate are shared by every instance of
     * this screen. initViews reads them for the title and for the lookup.
     */
    private static String CARTYPE = "";
    private static String TITLE = "";
    private View backView;
    private ListView dicList;
    private List<DictionaryModel> dictionaryModelList = new ArrayList<DictionaryModel>();
    private IDictionaryPresenter dictionaryPresenter;
    private TextView title;
    private BaseAdapter adapter;
    private boolean isOver = true;
    /**
     * Receives presenter results on the main thread. ERROR shows the string stored under "error"
     * in the toast, and SUCCESS replaces the list shown by the adapter.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case ERROR:
                    String errorMessage = msg.getData().getString("error");
                    toast.setText(errorMessage);
                    toast.show();
                    break;
                case SUCCESS:
                    // The old list is emptied and the field then points at the list from the
                    // message. The adapter reads the field on every call, so it picks up the new
                    // list once notified.
                    dictionaryModelList.clear();
                    dictionaryModelList = (List<DictionaryModel>) msg.getData().getSerializable("data");
                    adapter.notifyDataSetChanged();
                    break;
                default:
                    super.handleMessage(msg);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The extras are read before the base setup and setContentView run, so both static fields
        // hold this launch's values before the rest of creation.
        Intent intent = getIntent();
        CARTYPE = intent.getStringExtra("TYPECODE");
        TITLE = intent.getStringExtra("TITLEP");

        super.onCreate(savedInstanceState);
        setContentView(R.layout.jmt_common_dic_list);

    }

    @Override
    protected void initViews() {
        View titleBarLayout = findViewById(bingo.touch.core.R.id.head_bar_layout);
        titleBarLayout.setBackgroundColor(Color.parseColor(colorValue));

        // The presenter gets the handler; that is how its ERROR and SUCCESS messages reach this
        // screen.
        dictionaryPresenter = new DictionaryPresenter(this, handler);

        super.initViews();

        backView = this.findViewById(bingo.touch.core.R.id.back_view);
        title = (TextView) findViewById(bingo.touch.core.R.id.head_bar_title_view);
        title.setText(TITLE);
        dicList = (ListView) findViewById(R.id.dicList);
        initAdapter();
        // Cached entries, when there are any, are shown before the presenter call, so the list is
        // not blank while loading. Both branches then request the same code with true.
        List<DictionaryModel> data = DictionaryModel.getList(CARTYPE);
        if (data.size() > 0) {
            dictionaryModelList.clear();
            dictionaryModelList.addAll(data);
            adapter.notifyDataSetChanged();
            dictionaryPresenter.doBusiness(CARTYPE, true);
        } else {
            dictionaryPresenter.doBusiness(CARTYPE, true);
        }
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	JmtCommonDictActivity.this.onBackPressed();
            	finish();
            }
        });
    }

    private void initAdapter() {
        adapter = new BaseAdapter() {
            public int getCount() {
                return JmtCommonDictActivity.this.dictionaryModelList.size();
            }

            public Object getItem(int i) {
                return JmtCommonDictActivity.this.dictionaryModelList.get(i);
            }

            public long getItemId(int i) {
                return i;
            }

            public View getView(int i, View view, ViewGroup viewGroup) {
                return createViewFromResource(i, view, viewGroup);
            }

            // Reuses the recycled row when one is given and rebinds both its text and its click
            // listener, so a reused row always acts on the entry at its current position.
            private View createViewFromResource(int position, View convertView, ViewGroup parent) {
                View view;
                if (convertView == null) {
                    view = JmtCommonDictActivity.this.getActivity().getLayoutInflater().inflate(R.layout.jmt_common_dic_list_item, null);
                } else {
                    view = convertView;
                }

                TextView text = (TextView) view.findViewById(com.quaviro.sdk.R.id.text);
                final DictionaryModel model = (DictionaryModel) getItem(position);
                text.setText(model.getText());
                view.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						// The entry goes back in the result intent. For example, the caller's
						// onActivityResult sees result code 10 and reads the entry under "MODEL".
						Intent intent = new Intent();
		            	intent.putExtra(MODEL, model);
						setResult(RESULT, intent);
						finish();
					}
				});
                return view;
            }
        };
        dicList.setAdapter(adapter);
    }
}
