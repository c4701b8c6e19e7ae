/*
 * Splits a span in milliseconds into whole days, hours, minutes and seconds. Each part is what
 * remains after the larger units are taken out.
 */
package com.melvirex.util;

import java.util.Date;

/**
 * 日期距离
 *
 */
public class DateDistance
{
	/**
	 * 获得两个日期之间的距离 [0]:天,[1]:时,[2]:分,[3]:秒
	 * 
	 * @param startTime
	 * @param endTime
	 * @return
	 */
	public static long[] getDistanceTimes(Date startTime, Date endTime)
	{
		long diff = endTime.getTime() - startTime.getTime();

		return getDistanceTimes(diff);
	}
	
	public static long[] getDistanceTimes(long diff)
	{
		// For diff 90061000: day = 1, hour = 25 - 24 = 1, min = 1501 - 1440 - 60 = 1, sec = 90061
		// - 86400 - 3600 - 60 = 1. Integer division truncates toward zero, so a negative diff
		// gives negative parts.
		long day = diff / (24 * 60 * 60 * 1000);
		
		long hour = (diff / (60 * 60 * 1000) - day * 24);
		
		long min = ((diff / (60 * 1000)) - day * 24 * 60 - hour * 60);
		
		long sec = (diff / 1000 - day * 24 * 60 * 60 - hour * 60 * 60 - min * 60);

		return new long[] { day, hour, min, sec };
	}
}
