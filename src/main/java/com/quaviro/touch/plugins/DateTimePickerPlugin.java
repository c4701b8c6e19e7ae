/*
 * Cordova plugin that opens a date-time dialog for the "date" or "time" action and returns the
 * picked values to JavaScript. execute reads the initial year, month, day, hour and minute from
 * the first argument and a format string from the second. It configures one DateTimePickerDialog
 * builder, hides the time or date part according to the action, and answers through
 * callbackContext when OK is pressed. showDate and showTime build the platform DatePickerDialog
 * and TimePickerDialog instead and report through the same stored callbackContext.
 */
package com.quaviro.touch.plugins;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.TimePicker;

import bingo.touch.core.R;

import com.quaviro.touch.BTPlugin;
import com.quaviro.view.datetimepickerdialog.DateTimePickerDialog;

import java.util.Date;

import org.apache.cordova.api.CallbackContext;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 日期控件插件
 *
 */
public class DateTimePickerPlugin extends BTPlugin {

	private static String TAG = DateTimePickerPlugin.class.getSimpleName();
	/**
	 * Overwritten on every execute call, so the helper dialogs answer whichever call came last.
	 */
	private CallbackContext callbackContext;

	@Override
	public boolean execute(String action, JSONArray args,
			CallbackContext callbackContext) throws JSONException {
		this.callbackContext = callbackContext;
		// All five keys must be present as integers for both actions; a missing one throws
		// JSONException before any dialog appears.
		JSONObject obj = args.getJSONObject(0);
		String formatString = args.getString(1);
		int year = obj.getInt("year");
		int month = obj.getInt("month") - 1;// 注意月份要减一
		int day = obj.getInt("day");
		int hour = obj.getInt("hour");
		int minute = obj.getInt("minute");

		DateTimePickerDialog.Builder builder = new DateTimePickerDialog.Builder(
				cordova.getActivity());
		builder.setDateInit(year, month, day, hour, minute);
		builder.setDividerColor(cordova.getActivity().getResources()
				.getColor(R.color.app_main_color));

		// Action names are matched exactly; any other action opens nothing and never answers the
		// callback, yet execute still returns true.
		if (action.equals("date")) {
			builder.setFormatDate(formatString);
			builder.setNeedTime(false);
			builder.setClickListener(new DateTimePickerDialog.OnClickListener() {

				@Override
				public void onDismiss() {
				}

				@Override
				public void onOkClick(String dateformat, Date date, int year,
						int month, int day, int hour, int minute) {
					JSONObject result = new JSONObject();
					try {
						result.put("year", year);
						result.put("month", month);
						result.put("day", day);
						// Values are joined as the dialog reports them, without zero padding, so
						// month 3 and day 9 end in "-3-9". A JSONException here is only logged,
						// and the partly filled object is still sent.
						result.put("full", year + "-" + month + "-" + day);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// Only OK answers the call; cancel and dismiss leave it pending.
					callbackContext.success(result);
				}

				@Override
				public void onCancelClick() {
				}
			});
			builder.create().show();
		} else if (action.equals("time")) {
			builder.setFormatDate(formatString);
			builder.setNeedDate(false);
			builder.setClickListener(new DateTimePickerDialog.OnClickListener() {

				@Override
				public void onDismiss() {
				}

				@Override
				public void onOkClick(String dateformat, Date date, int year,
						int month, int day, int hour, int minute) {
					JSONObject result = new JSONObject();
					try {
						result.put("hour", hour);
						result.put("minute", minute);
						// Here "full" is the dialog's own formatted string rather than one built
						// from the fields.
						result.put("full", dateformat);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					callbackContext.success(result);
				}

				@Override
				public void onCancelClick() {
				}
			});
			builder.create().show();
		}

		return true;
	}

	private void showDate(JSONObject obj, final String formatString)
			throws JSONException {
		int year = obj.getInt("year");
		int month = obj.getInt("month") - 1;// 注意月份要减一
		int day = obj.getInt("day");

		// cordova is cast to Context, so this works only when the host interface is itself a
		// Context.
		DatePickerDialog dateDialog = new DatePickerDialog((Context) cordova,
				new DatePickerDialog.OnDateSetListener() {
					@Override
					public void onDateSet(DatePicker view, int year,
							int monthOfYear, int dayOfMonth) {
						JSONObject result = new JSONObject();
						// DatePickerDialog reports zero-based months, so 0 becomes 1 before it is
						// returned.
						monthOfYear++;
						try {
							result.put("year", year);
							result.put("month", monthOfYear);
							result.put("day", dayOfMonth);
							result.put("full", year + "-" + monthOfYear + "-"
									+ dayOfMonth);
						} catch (JSONException e) {
							e.printStackTrace();
						}
						DateTimePickerPlugin.this.callbackContext
								.success(result);
					}

				}, year, month, day);
		dateDialog.show();

		// The search runs after show() so the dialog's view tree exists; if no DatePicker is
		// found, every column stays visible.
		DatePicker dp = findDatePicker((ViewGroup) dateDialog.getWindow()
				.getDecorView());
		if (dp != null) {
			// Column hiding assumes the picker's first child's first child holds year, month and
			// day at indices 0, 1 and 2. For example, "YYYY-MM" hides index 2 and leaves year and
			// month, while an unlisted format hides nothing.
			if (formatString.equalsIgnoreCase("yyyy-mm")
					|| formatString.equalsIgnoreCase("yyyy:mm")) {
				((ViewGroup) ((ViewGroup) dp.getChildAt(0)).getChildAt(0))
						.getChildAt(2).setVisibility(View.GONE); // 日
			} else if (formatString.equalsIgnoreCase("yyyy")) {// 年
				((ViewGroup) ((ViewGroup) dp.getChildAt(0)).getChildAt(0))
						.getChildAt(1).setVisibility(View.GONE); // 月
				((ViewGroup) ((ViewGroup) dp.getChildAt(0)).getChildAt(0))
						.getChildAt(2).setVisibility(View.GONE); // 日
			} else if (formatString.equalsIgnoreCase("mm")) { // 月
				((ViewGroup) ((ViewGroup) dp.getChildAt(0)).getChildAt(0))
						.getChildAt(0).setVisibility(View.GONE); // 年
				((ViewGroup) ((ViewGroup) dp.getChildAt(0)).getChildAt(0))
						.getChildAt(2).setVisibility(View.GONE); // 日
			} else if (formatString.equalsIgnoreCase("dd")) { // 日
				((ViewGroup) ((ViewGroup) dp.getChildAt(0)).getChildAt(0))
						.getChildAt(0).setVisibility(View.GONE); // 年
				((ViewGroup) ((ViewGroup) dp.getChildAt(0)).getChildAt(0))
						.getChildAt(1).setVisibility(View.GONE); // 月

			} else if (formatString.equalsIgnoreCase("mm-dd")
					|| formatString.equalsIgnoreCase("mm:dd")) { // 月日
				((ViewGroup) ((ViewGroup) dp.getChildAt(0)).getChildAt(0))
						.getChildAt(0).setVisibility(View.GONE); // 年
			}
		}
	}

	/**
	 * Depth-first search in child order that returns the first DatePicker found. It returns null
	 * for a null group or when none exists; an exception while walking is logged and ends the
	 * search.
	 */
	private DatePicker findDatePicker(ViewGroup group) {
		DatePicker datePicker = null;
		try {
			if (group != null) {
				for (int i = 0, j = group.getChildCount(); i < j; i++) {
					View child = group.getChildAt(i);
					if (child instanceof DatePicker) {
						datePicker = (DatePicker) child;
						break;
					} else if (child instanceof ViewGroup) {
						datePicker = findDatePicker((ViewGroup) child);
						if (datePicker != null) {
							break;
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return datePicker;
	}

	/**
	 * is24Hours chooses the clock style. "full" is added only for "hh:mm" or "hh-mm", without
	 * padding, so 9 and 5 give "9:5"; any other format returns only hour and minute.
	 */
	private void showTime(JSONObject obj, final String formatString,
			boolean is24Hours) throws JSONException {
		int hour = obj.getInt("hour");
		int minute = obj.getInt("minute");

		TimePickerDialog timeDialog = new TimePickerDialog((Context) cordova,
				new TimePickerDialog.OnTimeSetListener() {

					@Override
					public void onTimeSet(TimePicker view, int hourOfDay,
							int minute) {
						JSONObject result = new JSONObject();
						try {
							result.put("hour", hourOfDay);
							result.put("minute", minute);
							if (formatString.equalsIgnoreCase("hh:mm")) {
								result.put("full", hourOfDay + ":" + minute);
							} else if (formatString.equalsIgnoreCase("hh-mm")) {
								result.put("full", hourOfDay + "-" + minute);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						DateTimePickerPlugin.this.callbackContext
								.success(result);
					}
				}, hour, minute, is24Hours);
		timeDialog.show();
	}

}
