/*
 * Checks a drawn gesture pattern against the one stored for the current user id. If none is
 * stored, the activity finishes during onCreate without setting a layout. A matching pattern
 * clears the application's need-lock flag and returns REQUEST_CODE_SUCCESS. A wrong one shakes the
 * tip, marks the path incorrect and clears it after a second. The header back button broadcasts a
 * go-home action and returns REQUEST_CODE_CLOSE. "Forget" removes the stored pattern and logs the
 * user out.
 */
package com.quaviro.sled.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.OvershootInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

import com.quaviro.sled.CommonStatic;
import com.quaviro.sled.JMTApplication;
import com.quaviro.sled.authentication.AuthManager;
import com.quaviro.sled.common.R;
import com.quaviro.sled.util.SharedPrefManager;
import com.quaviro.view.AppDialog;
import com.quaviro.view.LockView;
import com.quaviro.view.PointPathListener;

import java.util.Queue;

public class LockVerifyActivity extends JMTBaseActivity {
    /**
     * Values passed to setResult, so the caller can tell a verified pattern from the user closing
     * the screen.
     */
    public static final int REQUEST_CODE_SUCCESS = 10000;
    public static final int REQUEST_CODE_CLOSE = 10001;

    protected LockView lockView;
    protected String lockString;
    private View lockPwdTip;
    private TextView head_bar_title_view;
    private View forget;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The stored pattern is a string keyed by user id and is compared verbatim in
        // onPathSelected.
        lockString = SharedPrefManager.getInstance(this).getLockScreenPwd(AuthManager.getUserId());
        if(TextUtils.isEmpty(lockString)){
            finish();
        }else{
            setContentView(R.layout.lock_verify_activity);
        }
    }

    @Override
    protected void initViews() {
        super.initViews();
        View titleBarLayout = findViewById(R.id.head_bar_layout);
        titleBarLayout.setBackgroundColor(Color.parseColor(colorValue));
        lockView = (LockView) findViewById(R.id.lock_view);
        lockPwdTip = findViewById(R.id.lock_pwd_tip);
        head_bar_title_view = (TextView) findViewById(R.id.head_bar_title_view);
        head_bar_title_view.setText("请输入手势锁");
        forget = findViewById(R.id.forget);
    }

    @Override
    protected boolean needGestureLock() {
        return false;
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        findViewById(R.id.back_view_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	getActivity().sendBroadcast(new Intent(CommonStatic.ACTION_GO_HOME_TAB));
                Intent intent = new Intent();
                setResult(REQUEST_CODE_CLOSE, intent);
                finish();
            }
        });

        lockView.setPointPathListener(new PointPathListener() {
            @Override
            public boolean onPathSelected(Queue<Integer> value) {
                // Encodes the path as point indices, each followed by a comma. For example, points
                // 0, 4, 8 give "0,4,8,", so the stored value must use the same trailing-comma form
                // to match.
                String temp = "";
                for(Integer x : value){
                    temp += x+",";
                }
                if(lockString.equals(temp)){
                    lockPwdTip.setVisibility(View.GONE);
                    JMTApplication.setNeedStartScreenLock(false);
                    Intent intent = new Intent();
                    setResult(REQUEST_CODE_SUCCESS, intent);
                    finish();
                }else{
                    // Moves 10 px left for 50 ms. With repeatCount 3 and REVERSE mode it runs four
                    // passes, about 200 ms of back-and-forth shaking.
                    TranslateAnimation animation = new TranslateAnimation(0, -10f, 0, 0);
                    animation.setInterpolator(new OvershootInterpolator());
                    animation.setDuration(50);
                    animation.setRepeatCount(3);
                    animation.setRepeatMode(Animation.REVERSE);
                    lockPwdTip.setVisibility(View.VISIBLE);
                    lockPwdTip.startAnimation(animation);
                    lockView.showCorrect(false);
                    // The wrong path stays visible for 1000 ms before being cleared, so a new
                    // attempt can begin.
                    JMTApplication.uiHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            lockView.clearPath();
                        }
                    }, 1000);
                }
                // Returns true for both a match and a mismatch.
                return true;
            }
        });
        forget.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new AppDialog.Builder(getActivity()).setMsg("忘记手势密码，需重新登录？").setCancelable(false).setOk("重新登录").setCancel("取消").setClickListener(new AppDialog.OnClickListener() {
                    @Override
                    public void onOkClick(String input) {
                        // Clearing the stored pattern means a later launch of this screen finds
                        // nothing and finishes at once. The lock flag is also cleared before
                        // logging out.
                        SharedPrefManager.getInstance(getApplicationContext()).setLockScreenPwd(AuthManager.getUserId(), null);
                        JMTApplication.setNeedStartScreenLock(false);
                        AuthManager.logout(true,true);
                        finish();
                    }

                    @Override
                    public void onCancelClick() {

                    }

                    @Override
                    public void onDismiss() {

                    }
                }).create().show();
            }
        });
    }

    @Override
    protected boolean onBackPressedIntercept() {
        return true;
    }
}
