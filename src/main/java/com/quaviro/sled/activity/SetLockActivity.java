/*
 * Records a gesture pattern drawn on a LockView. The listener joins the selected points into a
 * comma-terminated string and compares two drawings in a row. The first drawing waits in
 * firstPattern. A matching second drawing is stored under the current user id, turns off the next
 * lock prompt, and finishes with RESULT_OK. A mismatch clears firstPattern and starts over, and
 * back or cancel finish without storing anything.
 */
package com.quaviro.sled.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.quaviro.reslib.view.ActionbarView;
import com.quaviro.sled.JMTApplication;
import com.quaviro.sled.authentication.AuthManager;
import com.quaviro.sled.common.R;
import com.quaviro.sled.util.SharedPrefManager;
import com.quaviro.view.LockView;
import com.quaviro.view.PointPathListener;

import java.util.Queue;

/**
 * Sets the signed-in user's gesture lock: the pattern is drawn twice and, when both agree, stored
 * in the format LockVerifyActivity reads ("p0,p1,...,").
 */
public class SetLockActivity extends JMTBaseActivity {

    private LockView lockView;
    private TextView lockTitleView;
    /** The first drawing, or null while it is awaited. */
    private String firstPattern;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.set_lock_activity);
    }

    @Override
    protected boolean needGestureLock() {
        // Returning false lets this screen open without asking for a lock first.
        return false;
    }

    @Override
    protected void initViews() {
        super.initViews();
        lockView = (LockView) findViewById(R.id.lock_view);
        lockTitleView = (TextView) findViewById(R.id.lock_title_view);
        lockTitleView.setText("请绘制手势密码");
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        ((ActionbarView) findViewById(R.id.abv_m_act_set_lock)).setListenEvent(new ActionbarView.ListenEvent() {
            @Override
            public void onBack() {
                finish();
            }

            @Override
            public void onRight() {
            }
        });
        findViewById(R.id.bt_m_act_set_lock_p_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        lockView.setPointPathListener(new PointPathListener() {
            @Override
            public boolean onPathSelected(Queue<Integer> value) {
                // Points 1, 4 and 7 become "1,4,7," with a trailing comma. The stored value has
                // the same form, so the two compare as plain strings.
                String temp = "";
                for (Integer x : value) {
                    temp += x + ",";
                }
                if (firstPattern == null) {
                    // The first drawing is only remembered, and the title asks for it again.
                    firstPattern = temp;
                    lockTitleView.setText("请再次绘制手势密码");
                    return false;
                }
                // Order counts, because the whole string is compared: 1,2,3 and 3,2,1 do not
                // match.
                if (firstPattern.equals(temp)) {
                    SharedPrefManager.getInstance(getActivity()).setLockScreenPwd(AuthManager.getUserId(), temp);
                    // Just drawn: not asked for again until the screen goes off.
                    JMTApplication.setNeedStartScreenLock(false);
                    // RESULT_OK tells the caller a lock was stored; back and cancel leave the
                    // default result.
                    setResult(RESULT_OK);
                    finish();
                    return true;
                }
                // The two drawings differ: start over.
                firstPattern = null;
                lockTitleView.setText("两次绘制不一致，请重新绘制");
                return false;
            }
        });
    }
}
