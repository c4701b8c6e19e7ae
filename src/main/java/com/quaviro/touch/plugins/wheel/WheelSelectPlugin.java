/*
 * Shows native picker dialogs for three Cordova actions and returns the chosen value through the
 * stored callback. "oneSelect" shows one wheel over a JSON array of key/value objects, "date"
 * shows a year-month-day picker bounded by a year range, and "time" shows an hour-minute picker.
 * execute only reads the arguments, then posts the dialog work to the UI thread through
 * runOnUiThread. The chosen wheel position lives in currentIndex: the wheel's change listener
 * writes it and the confirm button reads it. Cancelling any dialog sends no result.
 */
package com.quaviro.touch.plugins.wheel;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import bingo.touch.core.R;

import com.quaviro.view.datetimepickerdialog.DateTimePickerDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.apache.cordova.api.CallbackContext;
import org.apache.cordova.api.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 滚轮选择插件
 *
 */
public class WheelSelectPlugin extends CordovaPlugin {

	private static String TAG = "WheelSelectPlugin";
	/**
	 * Shared between the wheel's change listener and the confirm handler. It is a field so the
	 * anonymous listeners can write it, and it keeps its value between oneSelect calls.
	 */
	private int currentIndex;

	private int minYear;//最小年份

	private Activity activity;
	/**
	 * Overwritten by each execute call. The dialog listeners read this field when a button is
	 * pressed, not when the dialog is built.
	 */
	private CallbackContext callbackContext;


	private int selectedHour;
	private int selectedMin;
	private int selectedYear;
	private int selectedMonth;
	private int selectedDay;
	private String[] months = new String[12];

	@Override
	public boolean execute(String action, JSONArray args,
			CallbackContext callbackContext) throws JSONException {
		this.callbackContext = callbackContext;
		activity = cordova.getActivity();
		if(action.equals("oneSelect")){//单滚轮
			// oneSelect args: [0] array of objects with "key" and "value", [1] key to preselect,
			// [2] dialog title, [3] object with "sureBtn" and "cancelBtn" labels.
			final JSONArray data = args.getJSONArray(0);
			final String selectedKey = args.getString(1);
			final String title = args.getString(2);
			final JSONObject buttons = args.getJSONObject(3);
			// Arguments are read above on the calling thread, so a malformed one throws
			// JSONException out of execute. Errors inside the dialog code are only logged.
			activity.runOnUiThread(new Runnable() {
				public void run() {
					try {
						ShowOneWheel(data, selectedKey, title, buttons);
					} catch (JSONException e) {
						Log.e(WheelSelectPlugin.TAG, e.getMessage());
					}
				}
			});
		}else if(action.equals("date")){//日历
			// date args: [0] object with year, month and day, [1] format string, [2] object with
			// minYear and maxYear.
			final JSONObject defaultValue = args.getJSONObject(0);
			final String format = args.getString(1);
			final JSONObject range = args.getJSONObject(2);
			activity.runOnUiThread(new Runnable() {
				public void run() {
					try {
						showDate(defaultValue, format, range);
					} catch (JSONException e) {
						Log.e(WheelSelectPlugin.TAG, e.getMessage());
					}
				}
			});
		}else if(action.equals("time")){//时分
			// time args: [0] object with hour and minute, [1] format string. showTime catches its
			// own JSON errors, so there is no try here.
			final JSONObject defaultValue = args.getJSONObject(0);
			final String format = args.getString(1);
			activity.runOnUiThread(new Runnable() {
				public void run() {
					showTime(defaultValue, format);
				}
			});
		}

		// Unknown actions also return true and leave the callback unanswered.
		return true;
	}
	/**
	 * 单滚轮插件
	 * @param data 数据数组
	 * @param selectedKey 默认选中项KEY
	 * @param title 标题
	 * @param buttons 按钮文字
	 * @throws JSONException
	 */
	private void ShowOneWheel(final JSONArray data,final String selectedKey, String title , JSONObject buttons) throws JSONException{
		// Builds the wheel, selects the entry whose key matches, and shows it in an AlertDialog.
		// Confirm sends back the whole JSON object at the wheel position.
		WheelView wheel = new WheelView(activity);

		// Keeps currentIndex in step with scrolling, so the confirm button sees the final
		// position.
		wheel.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				currentIndex = newValue;
			}
		});

		wheel.setViewAdapter(new OneWheelAdapter(activity, data));
		// Visible rows are 4 for up to four entries and 6 otherwise. For example, 3 entries show 4
		// rows and 7 entries show 6.
		int viewLength = 4;
		if(data.length() > 4){//大于4个选项时，默认显示6个选项
			viewLength = 6;
		}
		wheel.setVisibleItems(viewLength);
		Log.i("@#@#@#@#", viewLength+"");
		// The scan never breaks early, so with duplicate keys the last match wins. If nothing
		// matches, currentIndex keeps the value left by the previous call, which is 0 on the first
		// call.
		for(int i=0;i<data.length();i++){
			if(selectedKey.equals(data.getJSONObject(i).getString("key"))){
				currentIndex = i;
			}
		}
		wheel.setCurrentItem(currentIndex);

		AlertDialog.Builder build = new AlertDialog.Builder(activity);
		build.setTitle(title);
		build.setView(wheel);
		build.setPositiveButton(buttons.getString("sureBtn"), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				try {
					// Returns the original entry, e.g. {"key":"b","value":"Beta"}, not the
					// displayed text, which the adapter may have cut to 15 characters.
					JSONObject response = data.getJSONObject(currentIndex);
					callbackContext.success(response);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
		build.setNegativeButton(buttons.getString("cancelBtn"), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				return;
			}
		});
		build.create();
		build.show();

	}
	/**
	 * 显示时分
	 * @param defaultValue
	 * @param format
	 */
	private void showTime(JSONObject defaultValue , String format) {
		// Only the current date seeds the picker's date part, which setNeedDate(false) hides. Hour
		// and minute come from defaultValue.
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(new Date());
		try {
			DateTimePickerDialog dialog = new DateTimePickerDialog.Builder(
					cordova.getActivity())
				.setDividerColor(
						cordova.getActivity().getResources()
								.getColor(R.color.app_main_color))
				.setDateInit(calendar.get(Calendar.YEAR),
						calendar.get(Calendar.MONTH),
						calendar.get(Calendar.DAY_OF_MONTH),
						defaultValue.getInt("hour"),
						defaultValue.getInt("minute"))
				.setFormatTime(format)
				.setNeedDate(false)
				.setClickListener(
						new com.quaviro.view.datetimepickerdialog.DateTimePickerDialog.OnClickListener() {

							@Override
							public void onDismiss() {

							}

							@Override
							public void onCancelClick() {

							}

							@Override
							public void onOkClick(String dateformat,
									Date date, int year, int month, int day,
									int hour, int minute) {
								
								// Response shape is {hour, minute, full}, where full is the
								// picker's text in the requested format.
								JSONObject response = new JSONObject();
								try {
									response.put("hour", hour);
									response.put("minute", minute);
									response.put("full", dateformat);
								} catch (JSONException e) {
									e.printStackTrace();
								}
								callbackContext.success(response);
							}
						}).create();
			dialog.show();
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}	

	/**
	 * 显示年月日
	 * @param defaultValue
	 * @param format
	 * @param range
	 * @throws JSONException
	 */
	private void showDate(JSONObject defaultValue , String format, JSONObject range) throws JSONException {
		for(int i=0;i<months.length;i++){
			months[i] = String.valueOf(i+1);
		}
		
		// Missing range or default fields throw out of showDate and are logged by the runnable in
		// execute.
		minYear = range.getInt("minYear");
		int maxYear = range.getInt("maxYear");
		int curMonth = defaultValue.getInt("month");
		int curYear = defaultValue.getInt("year");
		int curDay = defaultValue.getInt("day")  ;

		// The selectable range spans whole years. With minYear 2000 and maxYear 2030 it runs from
		// 2000-01-01 00:00 to 2030-12-31 23:59.
		DateTimePickerDialog dialog = new DateTimePickerDialog.Builder(
				cordova.getActivity())
			.setNeedTime(false)
			.setDateInit(curYear, curMonth, curDay,0,0)
			.setDateMax( maxYear, 12, 31, 23, 59)
			.setDateMin(minYear, 1, 1, 0, 0)
			.setFormatDate(format)
			.setClickListener(
					new com.quaviro.view.datetimepickerdialog.DateTimePickerDialog.OnClickListener() {

						@Override
						public void onDismiss() {

						}

						@Override
						public void onCancelClick() {

						}

						@Override
						public void onOkClick(String dateformat,
								Date date, int year, int month, int day,
								int hour, int minute) {
							 // Response shape is {year, month, day, full}, with the values exactly
							 // as the picker reports them.
							 JSONObject response = new JSONObject();
								try {
									response.put("year", year);
									response.put("month", month);
									response.put("day", day);
									response.put("full", dateformat);
								} catch (JSONException e) {
									e.printStackTrace();
								}
							callbackContext.success(response);
						}
					}).create();
		dialog.show();
	}

	/**
	 * Updates day wheel. Sets max days according to month and year
	 */
	private void updateDays(WheelView year, WheelView month, WheelView day) {
		Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.YEAR, calendar.get(Calendar.YEAR)
				+ year.getCurrentItem());
		calendar.set(Calendar.MONTH, month.getCurrentItem());

		int maxDays = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
		day.setViewAdapter(new DateNumericAdapter((Context) cordova, 1, maxDays, calendar
				.get(Calendar.DAY_OF_MONTH) - 1));
		int curDay = Math.min(maxDays, day.getCurrentItem() + 1);
		day.setCurrentItem(curDay - 1, true);
	}

	/**
	 * Adapter for string based wheel. Highlights the current value.
	 */
	private class DateArrayAdapter extends ArrayWheelAdapter<String> {
		// Index of current item
		int currentItem;
		// Index of item to be highlighted
		int currentValue;

		/**
		 * Constructor
		 */
		public DateArrayAdapter(Context context, String[] items, int current) {
			super(context, items);
			this.currentValue = current;
		}

		@Override
		protected void configureTextView(TextView view) {
			super.configureTextView(view);
			if (currentItem == currentValue) {
				view.setTextColor(0xFF0000F0);
			}
		}

		@Override
		public View getItem(int index, View cachedView, ViewGroup parent) {
			currentItem = index;
			return super.getItem(index, cachedView, parent);
		}
	}

	/**
	 * Adapter for numeric wheels. Highlights the current value.
	 */
	private class DateNumericAdapter extends NumericWheelAdapter {
		// Index of current item
		int currentItem;
		// Index of item to be highlighted
		int currentValue;

		/**
		 * Constructor
		 */
		public DateNumericAdapter(Context context, int minValue, int maxValue,
				int current) {
			super(context, minValue, maxValue);
			this.currentValue = current;
		}

		@Override
		protected void configureTextView(TextView view) {
			super.configureTextView(view);
			if (currentItem == currentValue) {
				view.setTextColor(0xFF0000F0);
			}
		}

		@Override
		public View getItem(int index, View cachedView, ViewGroup parent) {
			currentItem = index;
			return super.getItem(index, cachedView, parent);
		}
	}

	/**
	 * Adapter for the oneSelect wheel. It copies each entry's "value" once at construction and
	 * serves those strings by index, while key lookup and the returned object stay with the
	 * original JSON array.
	 */
	private class OneWheelAdapter extends AbstractWheelTextAdapter {

		private List<String> dataItems = new ArrayList<String>();

		protected OneWheelAdapter(Context context , JSONArray data) throws JSONException {
			super(context, R.layout.onewheel, R.id.oneWheelText);
			Log.e("_____dddddd__" , R.layout.onewheel + "______" +  R.id.oneWheelText);
			for(int i=0;i<data.length();i++){
				String v = data.getJSONObject(i).getString("value");
				// A 20-character value keeps only its first 15 characters, and shorter values are
				// kept whole.
				if(v.length()>15){
					v = v.substring(0, 15);
				}
				dataItems.add(v);
			}

		}

		@Override
		public View getItem(int index, View cachedView, ViewGroup parent) {
			View view = super.getItem(index, cachedView, parent);
			return view;
		}

		@Override
		public int getItemsCount() {
			// This count equals the JSON array length, so wheel indexes line up with data indexes
			// in the confirm handler.
			return dataItems.size();
		}

		@Override
		protected CharSequence getItemText(int index) {
			return dataItems.get(index);
		}

	}

}
