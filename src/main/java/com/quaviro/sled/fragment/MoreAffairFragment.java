/*
 * Shows the signed-in user's pending and finished affair counts as two badges, and opens the
 * affair list when the header or a badge is tapped. The badge taps filter the list. The presenter
 * is built in onCreateView2 from the activity captured in onAttach and from this fragment's
 * handler. initViews asks it for counts only when AuthManager reports a login. The handler turns
 * what-1 messages, which carry a JSON array of status/num pairs, into badge text and visibility,
 * and turns what-0 messages into a toast. refleshView hides both badges until the next successful
 * result sets them again.
 */
package com.quaviro.sled.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quaviro.BingoApplication;
import com.quaviro.ewtplat.R;
import com.quaviro.sled.JMTFragment;
import com.quaviro.sled.activity.MyAffairActivity;
import com.quaviro.sled.authentication.AuthManager;
import com.quaviro.sled.authentication.AuthRedirectIntent;
import com.quaviro.sled.presenter.IMyAffairPresenter;
import com.quaviro.sled.presenter.impl.MyAffairPresenter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 更多事务
 */
public class MoreAffairFragment extends JMTFragment{
    private View moreAffair;
    private View handlingTag;
    private TextView handling;
    private View finishTag;
    private TextView finish;
    private IMyAffairPresenter iMoreAffairPresenter;
    /**
     * Codes the handler switches on; a message with any other what falls through to the default
     * Handler handling.
     */
    private static final int MOREAFFAIR_ERROR = 0;
    private static final int MOREAFFAIR_SUCCESS = 1;

    /**
     * Captured in onAttach because onCreateView2 builds the presenter from it, so attachment must
     * already have happened.
     */
    private Activity activity;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    @Override
    protected View onCreateView2(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_moreaffair, container, false);
        iMoreAffairPresenter = new MyAffairPresenter(activity, handler);
        return rootView;
    }

    @Override
    protected void initViews() {
        super.initViews();
        moreAffair = rootView.findViewById(R.id.moreAffair);
        handlingTag = rootView.findViewById(R.id.handlingTag);
        handling = (TextView) rootView.findViewById(R.id.handling);
        finishTag = rootView.findViewById(R.id.finishTag);
        finish = (TextView) rootView.findViewById(R.id.finish);

        // Without a login no count request is made, so both badges keep the visibility the layout
        // gives them.
        if(AuthManager.isLogin()) {
            refleshAffairCount();
        }
    }

    /**
     * Public so callers can re-request the counts; it uses the presenter created in onCreateView2,
     * so calling it before that throws NullPointerException.
     */
    public void refleshAffairCount() {
        iMoreAffairPresenter.getMyAffairCount();
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        moreAffair.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //查看全部事务
                Intent intent = new Intent(getActivity(), MyAffairActivity.class);
                startActivity(AuthRedirectIntent.make(getActivity(), intent));
            }
        });

        handlingTag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //待办事务
                Intent intent = new Intent(getActivity(), MyAffairActivity.class);
                // The pending badge passes status "0" and the finished badge passes "1", the same
                // values the count handler maps to these badges; the header click passes no
                // status.
                intent.putExtra("status", "0");
                startActivity(AuthRedirectIntent.make(getActivity(), intent));
            }
        });

        finishTag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //已办事务
                Intent intent = new Intent(getActivity(), MyAffairActivity.class);
                intent.putExtra("status", "1");
                startActivity(AuthRedirectIntent.make(getActivity(), intent));
            }
        });
    }

    Handler handler = new Handler(){
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MOREAFFAIR_ERROR:{
                    Bundle berror = msg.getData();
                    // The bundle's data string is the text shown in the toast; the second argument
                    // is passed as 0.
                    BingoApplication.getInstance().postToast(berror.getString("data"), 0);
                    break;
                }
                case MOREAFFAIR_SUCCESS:{
                    Bundle bsuccess = msg.getData();
                    try {
                        // Expects an array such as [{"status":0,"num":3},{"status":1,"num":0}],
                        // which shows 3 on the pending badge and hides the finished one; entries
                        // with any other status are skipped.
                        JSONArray jsonArray = new JSONArray(bsuccess.getString("data"));
                        int len = jsonArray.length();
                        for(int i=0; i < len; i++){
                            JSONObject json = jsonArray.getJSONObject(i);
                            int status = json.getInt("status");
                            int count = json.getInt("num");
                            if(status == 0){
                                if(count > 0){
                                    handling.setText(String.valueOf(count));
                                    handling.setVisibility(View.VISIBLE);
                                }else {
                                    handling.setVisibility(View.GONE);
                                }
                            }else if(status == 1){
                                if(count > 0){
                                    finish.setText(String.valueOf(count));
                                    finish.setVisibility(View.VISIBLE);
                                }else {
                                    finish.setVisibility(View.GONE);
                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }


                    break;
                }
                default:
                    super.handleMessage(msg);
                    break;
            }
        }
    };

    /**
     * Hides both badges without clearing their text; only a later success message makes them
     * visible again.
     */
    public void refleshView() {
        finish.setVisibility(View.GONE);
        handling.setVisibility(View.GONE);
    }
}
