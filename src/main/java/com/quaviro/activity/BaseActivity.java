/*
 * Base activity for the app's screens. On create and on each resume it records itself as the
 * current activity, both in a static field and on the application class. On create it also forces
 * portrait orientation and registers with ActivityManager. Receiver and content-observer
 * registrations are tracked so that repeats are skipped and all tracked ones are released in
 * onDestroy. Back presses and activity results are passed to the attached BaseFragments. Results
 * from startActivityForResult with an ActivityResultAction go to handlers that match their own
 * masked hashCode against the request code.
 */
package com.quaviro.activity;

import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import com.quaviro.BingoApplication;
import com.quaviro.fragment.BaseFragment;
import com.quaviro.util.LogPrint;
import com.quaviro.util.Method;
import com.quaviro.view.DurationToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BaseActivity extends FragmentActivity {

    protected final String TAG = getClass().getSimpleName();
    /**
     * Holds the instance most recently created or resumed, since obtainActive runs in both
     * onCreate and onResume.
     */
    public static BaseActivity currentActivity;
    public BaseActivity prevActivity;
    public DurationToast toast;
    public boolean isActive;
    public View rootView;
    protected InputMethodManager imm;
    protected LayoutInflater inflater;
    protected List<BroadcastReceiver> broadcastReceiverList;
    /**
     * Every handler in this list receives every activity result, so each one must check the
     * request code itself, as ActivityResultAction does.
     */
    protected ArrayList<Method.Action3<Integer, Integer, Intent>> activityResultHandlers;
    protected Map<Integer, ContentObserver> contentObserverMap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (savedInstanceState != null) {
            // Dropping the support library's saved fragment state stops super.onCreate from
            // restoring old fragments when the activity is recreated.
            savedInstanceState.remove("android:support:fragments");
        }
        obtainActive(this);
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        ActivityManager.add(this);
        inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        toast = DurationToast.makeText(currentActivity, null, 0);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * Created lazily on first access, so the field stays null until a receiver is registered
     * through this class.
     */
    public List<BroadcastReceiver> getBroadcastReceiverList() {
        if (broadcastReceiverList == null) {
            broadcastReceiverList = new ArrayList<>();
        }
        return broadcastReceiverList;
    }

    public Map<Integer, ContentObserver> getContentObserverMap() {
        if (contentObserverMap == null) {
            contentObserverMap = new HashMap<>();
        }
        return contentObserverMap;
    }

    @Override
    public Intent registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        List<BroadcastReceiver> receiverList = getBroadcastReceiverList();
        Intent intent;
        // If the same receiver is registered a second time, nothing is registered and null is
        // returned. Otherwise the receiver is kept in the list so onDestroy can unregister it.
        if (receiverList.contains(receiver)) {
            intent = null;
        } else {
            receiverList.add(receiver);
            intent = super.registerReceiver(receiver, filter);
        }
        return intent;
    }

    @Override
    public Intent registerReceiver(BroadcastReceiver receiver, IntentFilter filter, String broadcastPermission, Handler scheduler) {
        List<BroadcastReceiver> receiverList = getBroadcastReceiverList();
        Intent intent;
        if (receiverList.contains(receiver)) {
            intent = null;
        } else {
            receiverList.add(receiver);
            intent = super.registerReceiver(receiver, filter, broadcastPermission, scheduler);
        }
        return intent;
    }

    public void registerContentObserver(Uri uri, boolean notifyForDescendents, ContentObserver observer) {
        Map<Integer, ContentObserver> observerMap = getContentObserverMap();
        // Keyed by the observer's hashCode: an observer already registered is not registered
        // again, and each other observer is registered for its URI.
        if (!observerMap.containsKey(observer.hashCode())) {
            observerMap.put(observer.hashCode(), observer);
            getContentResolver().registerContentObserver(uri, notifyForDescendents, observer);
        }
    }

    @Override
    public void unregisterReceiver(BroadcastReceiver receiver) {
        // Tracked receivers are also dropped from the list. An untracked receiver is still passed
        // to the platform, and any exception that raises, such as one for a receiver that was
        // never registered, is printed instead of thrown.
        if (broadcastReceiverList != null && broadcastReceiverList.contains(receiver)) {
            super.unregisterReceiver(receiver);
            broadcastReceiverList.remove(receiver);
        } else {
            try {
                super.unregisterReceiver(receiver);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public ContentResolver getContentResolver() {
        return super.getContentResolver();
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    public void setContentView(int layoutResID) {
        // The view is inflated with no parent and handed to the overload below, so rootView is set
        // and the init hooks run.
        setContentView(inflater.inflate(layoutResID, null));
    }

    public void setContentView(View view) {
        // initViews and initListeners run only after the content is attached. The overload that
        // takes LayoutParams skips rootView and both hooks.
        rootView = view;
        super.setContentView(view);
        initViews();
        initListeners();
    }

    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
    }

    protected void onResume() {
        LogPrint.debug("onResume");
        isActive = true;
        // Marks this instance current again whenever it returns to the foreground.
        obtainActive(this);
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        isActive = false;
        prevActivity = this;
        // Cancels any toast still showing when the activity loses focus.
        toast.cancel();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        // The default back behaviour runs only when no fragment reports that it handled the press.
        if (!onBackPressedIntercept()) {
            super.onBackPressed();
        }
    }

    protected boolean onBackPressedIntercept() {
        return doFragmentIntercept(new Method.Func1<BaseFragment, Boolean>() {
            @Override
            public Boolean invoke(BaseFragment baseFragment) {
                return baseFragment.onBackPressedIntercept();
            }
        });
    }

    /**
     * Offers the action to each BaseFragment, active ones first, then added ones, newest first;
     * stops as soon as one of them returns true.
     */
    protected boolean doFragmentIntercept(Method.Func1<BaseFragment, Boolean> action) {
        // Stops a fragment that appears in both the active and the added list from being offered
        // the action twice.
        List<Object> didList = new ArrayList<>();
        FragmentManager fm = getSupportFragmentManager();
        if (fm.getActive() != null) {
            ArrayList<Fragment> fl = fm.getActive();
            // Walks from the last index down. For a list of size 3 the order is 2, 1, 0.
            for (int i = fl.size() - 1; i >= 0; i--) {
                Fragment f = fl.get(i);
                if (f instanceof BaseFragment && !didList.contains(f)) {
                    BaseFragment bf = (BaseFragment) f;
                    didList.add(bf);
                    if (action.invoke(bf)) {
                        return true;
                    }
                }
            }
        }

        if (fm.getAdded() != null) {
            ArrayList<Fragment> fl = fm.getAdded();
            for (int i = fl.size() - 1; i >= 0; i--) {
                Fragment f = fl.get(i);
                if (f instanceof BaseFragment && !didList.contains(f)) {
                    BaseFragment bf = (BaseFragment) f;
                    didList.add(bf);
                    if (action.invoke(bf)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        ActivityManager.remove(this);
        if (broadcastReceiverList != null) {
            for (BroadcastReceiver receiver : broadcastReceiverList) {
                // Calls super directly because the override would remove entries from the list
                // during this loop, which would throw ConcurrentModificationException. The list is
                // cleared afterwards instead.
                super.unregisterReceiver(receiver);
            }
            broadcastReceiverList.clear();
        }
        if (contentObserverMap != null) {
            for (ContentObserver contentObserver : contentObserverMap.values()) {
                // Each observer registered through registerContentObserver is released here,
                // whatever URI it was registered for.
                getActivity().getContentResolver().unregisterContentObserver(contentObserver);
            }
            contentObserverMap.clear();
        }
        super.onDestroy();
    }

    public BaseActivity getActivity() {
        return this;
    }

    public static void obtainActive(BaseActivity activity) {
        BaseActivity.currentActivity = activity;
        BingoApplication.currentActivity = activity;
    }

    protected void initViews() {
    }

    protected void initListeners() {
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (activityResultHandlers != null) {
            // Iterates over a copy because a matching ActivityResultAction removes itself from the
            // list during invoke.
            Object[] actionArray = activityResultHandlers.toArray();
            int len = actionArray.length;
            for (int i = 0; i < len; i++) {
                Method.Action3<Integer, Integer, Intent> action = (Method.Action3<Integer, Integer, Intent>) actionArray[i];
                action.invoke(requestCode, resultCode, data);
            }
        }
        // The callback always returns false, so the loop never stops early and every BaseFragment
        // receives the result.
        doFragmentIntercept(new Method.Func1<BaseFragment, Boolean>() {
            @Override
            public Boolean invoke(BaseFragment baseFragment) {
                baseFragment.onActivityResult(requestCode, resultCode, data);
                return false;
            }
        });
    }

    public void startActivityForResult(Intent intent, ActivityResultAction action) {
        // Uses -100 when no action is given, so no handler is registered for that request.
        int rc = -100;
        if (action != null) {
            addActivityResultHandler(action);
            rc = action.hashCode();
        }
        // Keeps only the low 16 bits, because FragmentActivity rejects request codes that use
        // higher bits. For example, -100 becomes 65436, and a hashCode of 0x12345678 becomes
        // 0x5678 (22136).
        rc = rc & 0xFFFF;
        startActivityForResult(intent, rc);
    }

    public void addActivityResultHandler(Method.Action3<Integer, Integer, Intent> action) {
        getActivityResultHandlers().add(action);
    }

    public void removeActivityResultHandler(Method.Action3<Integer, Integer, Intent> action) {
        getActivityResultHandlers().remove(action);
    }

    /**
     * Created lazily, so adding a handler is enough to make onActivityResult start dispatching.
     */
    protected ArrayList<Method.Action3<Integer, Integer, Intent>> getActivityResultHandlers() {
        if (activityResultHandlers == null) {
            activityResultHandlers = new ArrayList<>();
        }
        return activityResultHandlers;
    }

    protected void showKeyboard() {
        // Needs a focused view to target. Otherwise only a warning is logged.
        if (imm != null && getCurrentFocus() != null) {
            imm.showSoftInput(getCurrentFocus(), 0);
        } else {
            Log.w(TAG, "imm is null or can not find current focus");
        }
    }

    protected void hideKeyboard() {
        if (imm != null && getCurrentFocus() != null) {
            // Uses the focused view's window token to close the keyboard.
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        } else {
            Log.w(TAG, "imm is null or can not find current focus");
        }
    }

    /**
     * Declared as an inner class so invoke can remove itself from the enclosing activity's handler
     * list.
     */
    public abstract class ActivityResultAction implements Method.Action3<Integer, Integer, Intent> {

        public void invoke(Integer _requestCode, Integer _resultCode, Intent _data) {
            // Applies the same 16-bit mask as startActivityForResult, so it matches the code it
            // was launched with. It runs once and then unregisters itself. Any other action whose
            // masked hash collides would also run.
            if ((hashCode() & 0xFFFF) == _requestCode) {
                run(_requestCode, _resultCode, _data);
                removeActivityResultHandler(this);
            }
        }

        public abstract void run(Integer _requestCode, Integer _resultCode, Intent _data);
    }

}
