package com.quaviro.view.datetimepickview;

import java.util.Date;

/**
 * 日期时间选择回调
 * 
 */
public abstract class SlideDateTimeListener {
	/**
	 * Callback when the DateTime is set.
	 * 
	 * @param date
	 *            The {@link Date} that is set.
	 */
	public abstract void onDateTimeSet(Date date);

	/**
	 * Callback when the DateTime picker has been cancelled.
	 */
	public void onDateTimeCancel() {
	}

}
