/*
 * Lets a user pick a feedback category, enter a title and body, and post them through FeedBackDS.
 * initDate fetches the category list in the background, caches it through SharedPrefManager and
 * then unlocks the category row. Tapping that row starts FeedBackTypeSelectActivity, and its
 * result fills typeId and typeName. The two text watchers disable the submit button when the
 * edited field is blank and enable it when the other field is non-empty. onClick also refuses to
 * submit until typeId is set, and submit sends the trimmed fields with a timestamp and reports the
 * outcome in a toast.
 */
package com.quaviro.sled.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.quaviro.BingoApplication;
import com.quaviro.ewtplat.R;
import com.quaviro.reslib.utils.Log;
import com.quaviro.sled.datasource.FeedBackDS;
import com.quaviro.sled.thread.BingoInterfaceThread;
import com.quaviro.sled.util.SharedPrefManager;
import com.quaviro.sled.widget.ColorTextView;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

public class OpinionFeedBackActivity extends JMTBaseActivity implements
		View.OnClickListener {
	/**
	 * Extra keys the type selection screen must use in its result Intent; onActivityResult reads
	 * both of them.
	 */
	public static final String KEY_TYPE_ID = "typeId";
	public static final String KEY_TYPE_NAME = "typeName";
	/**
	 * Request code checked in onActivityResult, so only results from the type selection screen
	 * change the chosen type.
	 */
	private static final int REQUEST_CODE = 0xf001;
	protected View backView;
	protected TextView tvType;
	protected ColorTextView btSubmit;
	protected EditText etTitle;
	protected EditText etContent;
	protected View llSelectType;
	protected View tvHistory;

	protected String typeName;
	protected String typeId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_opinion_feed_back);
		initViews();
		initDate();
	}

	/**
	 * Resets the selection to a prompt label with no id, which blocks submitting until a type is
	 * picked, then loads the available types off the UI thread.
	 */
	private void initDate() {
		typeName = "请选择反馈类型";
		typeId = null;

		new BingoInterfaceThread<JSONArray>() {

			@Override
			public JSONObject loadData() throws Exception {
				String result = FeedBackDS.getFeedBackTypes();
				return new JSONObject(result);
			}

			@Override
			public void success(JSONArray data, String msg) {

				// Only a non-empty list is cached and unlocks the type row; otherwise the row
				// stays unclickable, as initViews left it.
				if (data != null && data.length() > 0) {
					SharedPrefManager.getInstance(BingoApplication.getInstance())
							.saveFeedBackType(data.toString());
					// Posted to the UI thread because refreshUI changes views.
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							refreshUI();
						}
					});
				}

			}

			@Override
			public void error(String erroStr) {
				Log.d("FeedBackTypeModel.Data type==" + erroStr);
			}
		}.start();
	}

	/**
	 * Shows the current typeName and makes the type row clickable; it runs after the types load
	 * and after a type is returned.
	 */
	protected void refreshUI() {
		tvType.setText(typeName);
		llSelectType.setClickable(true);
	}

	protected void submit() {
		new BingoInterfaceThread<JSONObject>() {

			@Override
			public JSONObject loadData() throws Exception {
				// Two-digit year, then month, day and 24-hour time; the timestamp is sent along
				// with the trimmed title and content.
				SimpleDateFormat df = new SimpleDateFormat("yy-MM-dd HH:mm:ss");
				String time = df.format(new Date(System.currentTimeMillis()));
				String result = FeedBackDS.submitFeedBack(typeId, null,
						etTitle.getText().toString().trim(), etContent
								.getText().toString().trim(), null, time,
						false, null);
				return new JSONObject(result);
			}

			@Override
			public void success(JSONObject data, String msg) {
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						Toast.makeText(getBaseContext(), "提交成功",
								Toast.LENGTH_SHORT).show();
					}
				});
				// Waits 1.5 seconds after posting the success toast so it can be seen before the
				// screen finishes.
				try {
					Thread.sleep(1500);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				finish();
			}

			@Override
			public void error(String erroStr) {
				Log.d("submit()==error" + erroStr);
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						Toast.makeText(getBaseContext(), "提交失败",
								Toast.LENGTH_SHORT).show();
					}
				});
			}
		}.start();
	}

	@Override
	protected void initViews() {
		super.initViews();
		View titleBarLayout = findViewById(R.id.layout_parent);
		titleBarLayout.setBackgroundColor(Color.parseColor(colorValue));

		TextView titleCenter = (TextView) findViewById(R.id.title_center_text);
		titleCenter.setText("意见反馈");

		backView = findViewById(R.id.title_left_image);
		tvType = (TextView) findViewById(R.id.tv_m_act_feed_back_p_type);
		btSubmit = (ColorTextView) findViewById(R.id.bt_m_act_feed_back_p_submit);
		etTitle = (EditText) findViewById(R.id.et_m_act_feed_back_p_title);
		etContent = (EditText) findViewById(R.id.et_m_act_feed_back_p_content);
		llSelectType = findViewById(R.id.ll_m_act_feed_back_p_select_type);
		// The row stays unclickable until refreshUI runs, so a type cannot be picked before the
		// list has loaded.
		llSelectType.setClickable(false);
		// Caps the title at 50 characters and the content at 400 as they are typed.
		etTitle.setFilters(new InputFilter[] { new InputFilter.LengthFilter(50) });
		etContent
				.setFilters(new InputFilter[] { new InputFilter.LengthFilter(400) });
		tvHistory = findViewById(R.id.tv_m_act_feed_back_p_fb_history);

		btSubmit.setFillet(true);
		btSubmit.setRadius(getResources().getDimension(com.quaviro.sdk.R.dimen.app_radius));
		btSubmit.setBackColor(Color.parseColor(colorValue));
		btSubmit.setBackColorSelected(Color.parseColor(colorValuePressed));

	}

	@Override
	protected void initListeners() {
		super.initListeners();
		backView.setOnClickListener(this);
		btSubmit.setOnClickListener(this);
		llSelectType.setOnClickListener(this);

		etTitle.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// A blank or whitespace-only title disables submit. A non-blank title enables it
				// only if the content field is non-empty; otherwise the button keeps its current
				// state. For example, title "abc" with empty content returns without changing the
				// button.
				if (TextUtils.isEmpty(s) || TextUtils.isEmpty(s.toString().trim()))
					btSubmit.setEnabled(false);
				else {
					if (TextUtils.isEmpty(etContent.getText()))
						return;
					btSubmit.setEnabled(true);
				}
			}
		});
		etContent.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Mirrors the title watcher: content blankness is checked with trimming, but the
				// title is only checked for being non-empty.
				if (TextUtils.isEmpty(s) || TextUtils.isEmpty(s.toString().trim()))
					btSubmit.setEnabled(false);
				else {
					if (TextUtils.isEmpty(etTitle.getText()))
						return;
					btSubmit.setEnabled(true);
				}
			}
		});
		tvHistory.setOnClickListener(this);

	}

	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A result without data, such as a cancelled pick, keeps the previous selection.
		if (requestCode == REQUEST_CODE && data != null) {
			typeId = data.getStringExtra(KEY_TYPE_ID);
			typeName = data.getStringExtra(KEY_TYPE_NAME);
			refreshUI();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_m_act_feed_back_p_select_type:
			Intent intent = new Intent(this, FeedBackTypeSelectActivity.class);
			startActivityForResult(intent, REQUEST_CODE);
			break;
		case R.id.bt_m_act_feed_back_p_submit:
			// Submission requires a chosen type, and typeId is only set from a returned selection.
			if (TextUtils.isEmpty(typeId)) {
				Toast.makeText(getBaseContext(), "请先选择反馈类型", Toast.LENGTH_SHORT)
						.show();
				break;
			}
			submit();
			break;
		case R.id.tv_m_act_feed_back_p_fb_history:
			Intent fb_history = new Intent(this, FeedBackHistoryActivity.class);
			startActivity(fb_history);
			break;
		case R.id.title_left_image:
			onBackPressed();
			break;
		default:
			break;
		}

	}
}
