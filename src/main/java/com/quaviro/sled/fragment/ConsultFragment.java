/*
 * Shows a list of consultation entries, a search box that opens a web result page, and a "more"
 * entry that opens JmtConsultMoreActivity. initViews finds the views, adds a TextView as the
 * list's empty view, wires listeners and the adapter, then starts a ConsultThread that fills
 * consultList, the same list the adapter reads. Results are applied on the UI thread: rows refresh
 * the adapter and resize the list, while empty results or errors show a no-data tip that reloads
 * when tapped. onFragmentResume only shows the loader when the selected area name changes, so it
 * relies on initViews having already found loading1.
 */
package com.quaviro.sled.fragment;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import bingo.touch.link.BingoTouchActivity;

import com.quaviro.BingoApplication;
import com.quaviro.ewtplat.R;
import com.quaviro.sled.JMTFragment;
import com.quaviro.sled.activity.JmtConsultMoreActivity;
import com.quaviro.sled.httpclient.HttpRequestClient;
import com.quaviro.sled.location.util.Location;
import com.quaviro.sled.thread.ConsultThread;
import com.quaviro.sled.util.SharedPrefManager;
import com.quaviro.sled.view.JmtInteractionConsultView;
import com.quaviro.util.ListViewUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ConsultFragment extends JMTFragment {
    private ListView consultListView;
    private LinearLayout consultMore;

    private View loading1;
    private TextView tv1;
    private LinearLayout consultSearch;
    private EditText interactionSearchTxt;

    /**
     * Last seen area name; null until the first resume, so the first resume always counts as a
     * change.
     */
    private String areaNameCach = null;

    /**
     * Handed to ConsultThread and read directly by the adapter, so both work on one list.
     */
    private List<Map<String, Object>> consultList = new ArrayList<Map<String, Object>>();
    private BaseAdapter consultAdapter;

    @Override
    protected View onCreateView2(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_consult, container,
                false);
    }

    @Override
    protected void onFragmentResume() {
        super.onFragmentResume();
        String areaName = Location.getSelectArea().getName();
        // Shows the loading indicator for a first resume or a different area; nothing in this
        // method starts a new load.
        if (areaNameCach == null || !areaNameCach.equals(areaName)) {
            areaNameCach = areaName;
            loading1.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void initViews() {
        super.initViews();

        // Replaces the inherited inflater with one taken from the activity's system service.
        inflater = (LayoutInflater) getActivity().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        loading1 = findViewById(R.id.loading1);

        consultListView = (ListView) findViewById(R.id.interactionListView);

        consultMore = (LinearLayout) findViewById(R.id.consultMore);

        // tv1 is added to the list's parent so it can serve as the empty view, which appears while
        // the adapter reports zero rows.
        tv1 = new TextView(getActivity());
        tv1.setGravity(Gravity.CENTER);
        ((ViewGroup) consultListView.getParent()).addView(tv1);
        consultListView.setEmptyView(tv1);
        consultSearch = (LinearLayout) findViewById(R.id.consultSearch);
        initListeners();
        initAdapter();
        loadDataConsult();

    }

    @Override
    protected void initListeners() {

        consultSearch.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The search text is read at click time and URL-encoded into the id parameter, so
                // "a b" becomes "a%20b".
                interactionSearchTxt = (EditText) findViewById(R.id.interactionSearchTxt);
                String content = interactionSearchTxt.getText().toString();
                // The web page is launched from the application's current activity, carrying the
                // start URL and the stored access token as extras.
                Intent mIntent = new Intent(BingoApplication.currentActivity, BingoTouchActivity.class);
                String consultSearchUrl = HttpRequestClient.WEB_CONSULT_URL + "/intf/result_details.jsp?id=" + Uri.encode(content);
                mIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                mIntent.putExtra("startUrl", consultSearchUrl);
                mIntent.putExtra("accessToken", SharedPrefManager.getInstance(BingoApplication.getInstance()).getAccessToken().token);
                BingoApplication.currentActivity.startActivity(mIntent);
            }
        });

        consultMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent consultMoreActivity = new Intent(getActivity(), JmtConsultMoreActivity.class);
                startActivity(consultMoreActivity);
            }
        });
    }

    /**
     * Row views come from JmtInteractionConsultView, which receives the recycled view and that
     * row's map.
     */
    private void initAdapter() {
        consultAdapter = new BaseAdapter() {

            @Override
            public int getCount() {
                return consultList.size();
            }

            @Override
            public Object getItem(int i) {
                return consultList.get(i);
            }

            @Override
            public long getItemId(int i) {
                return i;
            }

            @Override
            public View getView(int i, View view, ViewGroup viewGroup) {
                return JmtInteractionConsultView.getConsultView(getActivity(), view, consultList.get(i));
            }
        };
        consultListView.setAdapter(consultAdapter);

    }

    /**
     * Public entry point that delegates to the private remote load.
     */
    public void loadDataConsult() {
        loadRemoteDataConsult();
    }

    private void loadRemoteDataConsult() {
        // Each call starts a new ConsultThread over the shared list; all view changes in the
        // callbacks go through runOnUiThread.
        new ConsultThread(consultList) {

            @Override
            public void success(List<Map<String, Object>> informationList) {
                super.success(informationList);
                // Empty result: the tip is shown, and tapping it clears its own listener and text
                // before reloading, so repeated taps cannot start several loads at once.
                if (informationList.size() == 0) {
                    runOnUiThread(new Runnable() {
                        public void run() {
                            loading1.setVisibility(View.GONE);
                            tv1.setText(getResources().getString(R.string.no_data_tips));
                            tv1.setOnClickListener(new View.OnClickListener() {
                                public void onClick(View v) {
                                    loading1.setVisibility(View.VISIBLE);
                                    tv1.setOnClickListener(null);
                                    tv1.setText("");
                                    loadRemoteDataConsult();
                                }
                            });
                        }
                    });
                } else {
                    runOnUiThread(new Runnable() {
                        public void run() {
                            loading1.setVisibility(View.GONE);
                            // After notifying the adapter, ListViewUtil sets the list height from
                            // its children so every row fits.
                            consultAdapter.notifyDataSetChanged();
                            ListViewUtil listViewUtil = new ListViewUtil();
                            listViewUtil.setListViewHeightBaseOnChildren(consultListView);
                        }
                    });
                }
            }

            // On error the loader is hidden and the tip offers a retry.
            @Override
            public void error(Exception e) {
                // The base error handling runs first, before the UI is updated.
                super.error(e);
                runOnUiThread(new Runnable() {
                    public void run() {
                        loading1.setVisibility(View.GONE);
                        tv1.setText(getResources().getString(R.string.no_data_tips));
                        tv1.setOnClickListener(new View.OnClickListener() {
                            public void onClick(View v) {
                                loading1.setVisibility(View.VISIBLE);
                                tv1.setOnClickListener(null);
                                tv1.setText("");
                                loadRemoteDataConsult();
                            }
                        });
                    }
                });
            }

        }.start();
    }

}
