/*
 * Abstract fragment that builds its view once and reuses it, running a fixed init chain on the
 * first build. It turns lifecycle and show/hide changes into paired
 * onFragmentResume/onFragmentPause calls that track isActive. Subclasses supply the view through
 * onCreateView2 and override the empty init hooks. The host is stored as a BaseActivity in
 * onAttach, and receivers, content observers, resources, results and activity starts all go
 * through it. A short toast is created in initViews and cancelled in onPause.
 */
package com.quaviro.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.quaviro.BingoApplication;
import com.quaviro.Theme.BGTheme;
import com.quaviro.activity.BaseActivity;
import com.quaviro.util.LogPrint;
import com.quaviro.view.DurationToast;

public abstract class BaseFragment extends Fragment {
	protected BaseActivity activity;
	protected View rootView;
	protected LayoutInflater inflater;
	protected BGTheme theme;
	protected String title;
	protected boolean isActive;
	protected Mode mode = Mode.NORMAL;// 所承载的上下文环境的模式，例如普通，tab
	public DurationToast toast;
	public static enum Mode {
		NORMAL, // 包含在普通的ViewGroup中
		TAB// 包含在TabHost中
	};

	public Mode getMode() {
		return mode;
	}

	public void setMode(Mode mode) {
		this.mode = mode;
	}

	/**
	 * The root view is cached across view recreations. The first call builds it and runs
	 * initParam, initViews, initListeners, initWithThemes and initReceivers in that order. Later
	 * calls return the same view after detaching it from its old parent, because a View that still
	 * has a parent cannot be added again. If onCreateView2 returns null, nothing is initialised
	 * and the next call tries again.
	 */
	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (this.inflater == null) {
			this.inflater = inflater;
		}
		
		if (rootView == null) {
			rootView = onCreateView2(inflater, container, savedInstanceState);
			if (rootView != null) {
				// The theme's init hook is routed to initWithThemes, so whenever BGTheme runs init
				// the subclass's theme code runs too.
				theme = new BGTheme(getBaseActivity()) {
					@Override
					protected void init() {
						BaseFragment.this.initWithThemes();
					}
				};
				initParam();
				initViews();
				initListeners();
				initWithThemes();
				initReceivers();
			}
		} else {
			ViewGroup parent = (ViewGroup) rootView.getParent();
			if (parent != null) {
				parent.removeView(rootView);
			}
		}
		return rootView;
	}

	protected abstract View onCreateView2(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

	protected void initParam() {

	}

	/**
	 * Subclasses overriding this must call super, because onPause cancels the toast created here.
	 */
	protected void initViews() {
		toast=DurationToast.makeText(BingoApplication.getInstance(), null, Toast.LENGTH_SHORT);
	}

	protected void initListeners() {

	}

	protected void initWithThemes() {

	}

	protected void initReceivers() {

	}

	protected void registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
		getBaseActivity().registerReceiver(receiver, filter);
	}

	protected void unregisterReceiver(BroadcastReceiver receiver) {
		getBaseActivity().unregisterReceiver(receiver);
	}
	protected void registerContentObserver(Uri uri, boolean notifyForDescendents, ContentObserver observer){
		getBaseActivity().registerContentObserver(uri, notifyForDescendents, observer);
	}
	public ContentResolver getContentResolver(){
		return getBaseActivity().getContentResolver();
	}

	@Override
	public FragmentActivity getActivity() {
		return activity;
	}

	protected BaseActivity getBaseActivity() {
		return activity;
	}

	public boolean onBackPressedIntercept() {
		return false;
	}

	public void onBackPressed() {
		((BaseActivity) getActivity()).onBackPressed();
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
	}
	public void FragmentResume(){
		onFragmentResume();
	}
	/**
	 * Runs both on lifecycle resume and when onHiddenChanged shows the fragment; overrides should
	 * call super to keep isActive correct.
	 */
	protected void onFragmentResume() {
		isActive = true;
		LogPrint.debug("FragmentResume:"+this.getClass().getName());
	}

	protected void onFragmentPause() {
		isActive = false;
		LogPrint.debug("FragmentPause:"+this.getClass().getName());
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Hidden fragments are skipped, so isActive stays false until onHiddenChanged shows them.
		if (!this.isHidden()) {
			onFragmentResume();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		if (!this.isHidden()) {
			onFragmentPause();
		}
		toast.cancel();
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// Acts only while added: hide maps to pause and show maps to resume.
		if (isAdded()) {
			if (isHidden()) {
				onFragmentPause();
			} else {
				onFragmentResume();
			}
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onAttach(Activity activity) {
		// The host must be a BaseActivity or this cast throws; onDetach does not clear the field,
		// so getActivity keeps returning the last host.
		this.activity = (BaseActivity) activity;
		super.onAttach(activity);
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}

	@Override
	public void onDestroy() {
		// Called regardless of hidden state, so isActive always ends false.
		onFragmentPause();
		super.onDestroy();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	protected void finish() {
		getBaseActivity().finish();
	}

	protected View findViewById(int viewId) {
		return rootView.findViewById(viewId);
	}

	protected Intent getIntent() {
		return getActivity().getIntent();
	}

	protected void runOnUiThread(Runnable action) {
		getBaseActivity().runOnUiThread(action);
	}

	public Resources getResources() {
		return getBaseActivity().getResources();
	}

	/**
	 * Uses the class name, so two instances of the same fragment class share one tab key.
	 */
	public String getTabKey() {
		return getClass().getName();
	}

	public FragmentManager getSupportFragmentManager() {
		return getActivity().getSupportFragmentManager();
	}

	public void setResult(int resultCode) {
		getActivity().setResult(resultCode);
	}

	public void setResult(int resultCode, Intent data) {
		getActivity().setResult(resultCode, data);
	}

	public void startActivityForResult(Intent intent, BaseActivity.ActivityResultAction resultAction) {
		BaseActivity a = getBaseActivity();
		a.startActivityForResult(intent, resultAction);
	}

	/**
	 * Same value as Activity.RESULT_OK, for use with setResult.
	 */
	public static final int RESULT_OK = -1;

	public void setTitle(String title) {
		this.title = title;
	}
}
