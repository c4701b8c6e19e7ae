/*
 * Formats, parses and labels dates for display, mostly with the patterns yyyy-MM-dd HH:mm:ss and
 * yyyy-MM-dd. The getDateContent overloads all lead to the Date version, which measures a time
 * against today's midnight and picks a Chinese label: future, part of day, yesterday, weekday or
 * the plain date. displayTime builds a relative "time ago" string from DateDistance. Parse
 * failures are printed and become null, -1 or 0 depending on the method; the getDateContent
 * overloads instead throw ParseException.
 */
package com.melvirex.util;

import android.annotation.SuppressLint;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Map;

@SuppressLint("SimpleDateFormat")
public class DateUtil
{
    /**
     * These three formatters are static and shared by every caller: displayTime uses
     * displayTimeFormat and sdf1, generateDateMap uses sdf2. The other methods create a new
     * formatter on each call.
     */
    static SimpleDateFormat displayTimeFormat = new SimpleDateFormat("MM-dd HH:mm:ss");
    static SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    static SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd");

    public static String generateFileName()
    {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_HHmmss");
        // Appends the current millisecond remainder, 0 to 999, without zero padding, so 7 ms gives
        // "_7". This makes names generated in the same second usually differ.
        String str = sdf.format(new Date()) + "_" + System.currentTimeMillis() % 1000;
        return str;
    }

    /**
     * long类型转成日期格式
     */
    public static Date longToDate(long currentTime)
    {
        Date date = new Date(currentTime);
        return date;
    }

    /**
     * 计算当前时间与给定时间字符串之间相差的毫秒数
     */
    public static long compareDate(String lastDate)
    {
        // Positive when lastDate is in the past. lastDate must match yyyy-MM-dd HH:mm:ss.
        Date lastD = strToDate(lastDate);
        Date nowD = new Date();
        long result = nowD.getTime() - lastD.getTime();
        return result;
    }

    public static String longToString(long currentTime)
    {
        Date date = new Date(currentTime);
        // Uses the date-only pattern, so the time of day is dropped.
        return dateToStr(date);
    }

    public static String dateToString(Date date)
    {
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String str = df.format(date);
        return str;
    }

    public static String dateToStr(Date date)
    {
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        String str = df.format(date);
        return str;
    }

    /**
     * 将字符串转为日期格式
     */
    public static Date strToDate(String str)
    {
        Date date = null;
        try
        {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            date = simpleDateFormat.parse(str);
        }
        catch(ParseException e)
        {
            // A parse failure leaves date as null, which is then returned.
            e.printStackTrace();
        }
        return date;
    }

    public static long parseMsgStrToLong(String time)
    {
        try
        {
            String pattern = "yyyy-MM-dd HH:mm:ss";
            // A dot marks fractional seconds, as in "12:30:45.123", which needs the .SSS pattern.
            // Any failure, including a null time, returns -1.
            if(time.contains("."))
            {
                pattern = "yyyy-MM-dd HH:mm:ss.SSS";
            }
            SimpleDateFormat sdf = new SimpleDateFormat(pattern);
            Date date;
            date = sdf.parse(time);
            return date.getTime();
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
        return -1;

    }

    public static String getCurrentTime()
    {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String str = sdf.format(new Date());
        return str;
    }

    public static String getTimeString()
    {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_HHmmss");
        String str = sdf.format(new Date());
        return str;
    }

    /**
     * 获取消息创建时间对应的时间戳(以1970/1/1 0:0:0起开始计算的毫秒)
     *
     * @param time
     * @return
     */
    public static long getMsgTimeLong(String time)
    {

        // A null time or a parse failure returns 0, where parseMsgStrToLong returns -1.
        if(time != null)
        {
            try
            {
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                return simpleDateFormat.parse(time).getTime();
            }
            catch(ParseException e)
            {
                e.printStackTrace();
            }
        }
        return 0;

    }

    public static String getDateContent(long target) throws ParseException
    {
        return getDateContent(target, false);
    }

    public static String getDateContent(String target) throws ParseException
    {
        return getDateContent(target, false);
    }

    public static String getDateContent(long target, boolean refreshDateTitle) throws ParseException
    {
        Date targetDate = new Date(target);
        return getDateContent(targetDate, refreshDateTitle);
    }

    /**
     * 根据消息的日期，获取对应的显示标题 或者 title
     *
     * @param target              消息创建时间
     * @param refreshDateTitle    是否在结果后追加具体时间
     * @return
     * @throws ParseException
     */
    public static String getDateContent(String target, boolean refreshDateTitle) throws ParseException
    {
        String pattern = "yyyy-MM-dd HH:mm:ss";
        if(target.contains("."))
        {
            pattern = "yyyy-MM-dd HH:mm:ss.SSS";
        }
        SimpleDateFormat sdf = new SimpleDateFormat(pattern);
        Date targetDate = sdf.parse(target);
        return getDateContent(targetDate, refreshDateTitle);
    }

    /**
     * 根据消息的日期，获取对应的显示标题 或者 title
     *
     * @param old                 消息创建时间
     * @param refreshDateTitle    是否在结果后追加具体时间
     * @return
     */
    public static String getDateContent(Date old, boolean refreshDateTitle) throws ParseException
    {
        Date day = new Date();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        String date = format.format(day);
        // Formatting to yyyy-MM-dd and parsing back cuts the current time down to local midnight.
        Date now = format.parse(date);// 今天零点
        String resultStr = "";

        // result is today's midnight minus the target. Below -24 h means the target is after
        // tomorrow's midnight, which gives the future label. From -24 h to 0 means today. From
        // just above 0 to 24 h means yesterday; for example, a target 3 hours before midnight
        // gives 10800000 and so the yesterday label. Otherwise the result is a weekday name within
        // the current week, or the plain date.
        long result = now.getTime() - old.getTime();
        if(result < (-24L * 60 * 60 * 1000))
            resultStr = "未来";
        else if(result >= (-24L * 60 * 60 * 1000) && result <= 0)
        {
            // dateToString gives "yyyy-MM-dd HH:mm:ss". Element [1] is "HH:mm:ss", and
            // getDetailedTime trims it to "HH:mm". This branch returns at once, so
            // refreshDateTitle doesn't matter for today's times.
            resultStr = getTimeTitle(old) + " " + getDetailedTime(dateToString(old).split(" ")[1]);
            return resultStr;
        }
        else if(result > 0 && result <= 24L * 60 * 60 * 1000)
            resultStr = "昨天  " + getTimeTitle(old);
        else if(isCurrentWeek(old))
            resultStr = getWeekDay(dateToStr(old));
        else resultStr = dateToString(old).split(" ")[0];

        // Adds HH:mm to every label except today's, which already returned with its time.
        if(refreshDateTitle) resultStr += (" " + getDetailedTime(dateToString(old).split(" ")[1]));

        return resultStr;
    }

    /**
     * 根据时间大小值，获得时间显示样式
     *
     * @param old
     * @return
     */
    private static String getTimeTitle(Date old)
    {
        // Hour bands are 0–6, 7–8, 9–11, 12–13 and 14–18. Hours 19–23 fall through to the evening
        // label. The hour comes from the deprecated getHours in the default time zone.
        int time = old.getHours();
        if(time >= 0 && time <= 6) return "凌晨";
        if(time > 6 && time <= 8) return "早上";
        if(time > 8 && time < 12) return "上午";
        if(time >= 12 && time < 14) return "中午";
        if(time >= 14 && time <= 18) return "下午";
        return "晚上";
    }

    public static boolean isCurrentWeek(Date oldDate)
    {
        boolean result = true;
        // 一周的开始计算,设置为星期一
        Calendar currentStartDate = new java.util.GregorianCalendar();
        // With Monday as the first day of the week, setting DAY_OF_WEEK to Monday moves the
        // calendar to this week's Monday. The MILLISECOND field is left unchanged.
        currentStartDate.setFirstDayOfWeek(Calendar.MONDAY);
        currentStartDate.set(Calendar.HOUR_OF_DAY, 0);
        currentStartDate.set(Calendar.MINUTE, 0);
        currentStartDate.set(Calendar.SECOND, 0);
        currentStartDate.set(java.util.Calendar.DAY_OF_WEEK, java.util.Calendar.MONDAY);
        Date startDate = (Date) currentStartDate.getTime().clone();


        // 一周结束,设置为星期天
        Calendar currentEndDate = new java.util.GregorianCalendar();
        currentEndDate.setFirstDayOfWeek(Calendar.MONDAY);
        currentEndDate.set(Calendar.HOUR_OF_DAY, 23);
        currentEndDate.set(Calendar.MINUTE, 59);
        currentEndDate.set(Calendar.SECOND, 59);
        // Sunday is the last day of a Monday-first week, so the window runs from this Monday
        // 00:00:00 to this Sunday 23:59:59. Both bounds count as inside.
        currentEndDate.set(java.util.Calendar.DAY_OF_WEEK, java.util.Calendar.SUNDAY);

        Date endDate = (Date) currentEndDate.getTime().clone();
        result = oldDate.getTime() < startDate.getTime() || oldDate.getTime() > endDate.getTime() ? false : true;

        return result;
    }

    public static String getWeekDay(String DateStr)
    {
        SimpleDateFormat formatYMD = new SimpleDateFormat("yyyy-MM-dd");
        // "E" gives the short weekday name in the default locale. getWeek expands only the Chinese
        // short forms, and other names pass through unchanged. On a parse failure weekDay stays
        // "", and "" is returned.
        SimpleDateFormat formatD = new SimpleDateFormat("E");
        Date d;
        String weekDay = "";
        try
        {
            d = formatYMD.parse(DateStr);
            weekDay = formatD.format(d);
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
        return getWeek(weekDay);
    }

    //根据时间字符串，截取精确时间
    public static String getDetailedTime(String time)
    {
        // "14:05:33" becomes "14:05". A string with no colon makes lastIndexOf return -1, and
        // substring then throws.
        return time.substring(0, time.lastIndexOf(":"));
    }

    public static String getWeek(String str)
    {
        String s = str.trim();
        if(s.equals("周一")) s = "星期一";
        else if(s.equals("周二")) s = "星期二";
        else if(s.equals("周三")) s = "星期三";
        else if(s.equals("周四")) s = "星期四";
        else if(s.equals("周五")) s = "星期五";
        else if(s.equals("周六")) s = "星期六";
        else if(s.equals("周日")) s = "星期天";
        return s;
    }

    //将"星期 日 中文月份 年"格式的字符串转成 yyyy-MM-dd
    public static String getNewDate(String str)
    {
        // Splits on single spaces: [1] is the day, [2] the month name and [3] the year, while [0]
        // is not used. A month name not in the list passes through unchanged.
        String y = str.split(" ")[3];
        String m = str.split(" ")[2];
        String d = str.split(" ")[1];
        if(m.equals("一月")) m = "01";
        else if(m.equals("二月")) m = "02";
        else if(m.equals("三月")) m = "03";
        else if(m.equals("四月")) m = "04";
        else if(m.equals("五月")) m = "05";
        else if(m.equals("六月")) m = "06";
        else if(m.equals("七月")) m = "07";
        else if(m.equals("八月")) m = "08";
        else if(m.equals("九月")) m = "09";
        else if(m.equals("十月")) m = "10";
        else if(m.equals("十一月")) m = "11";
        else if(m.equals("十二月")) m = "12";
        return y + "-" + m + "-" + getRealDay(d.trim());
    }

    public static String getRealDay(String day)
    {
        // Pads whenever the length isn't 2: "5" becomes "05", but a three-character or empty
        // string also gets a leading zero.
        return day.length() != 2 ? "0" + day : day;
    }

    /**
     * 显示时间格式  距离当前时间 之前
     *
     * @param dt
     * @return
     */
    public static String displayTime(Date dt)
    {
        String returnValue;

        Date now = new Date();

        // The deprecated getYear counts years since 1900. Any difference in year gives the full
        // timestamp. A future time in the same year gives the "just now" label.
        if(now.getYear() != dt.getYear())
        {
            returnValue = sdf1.format(dt);
        }
        else
        {
            long diffMillis = now.getTime() - dt.getTime();

            if(diffMillis < 0)
            {
                returnValue = "刚刚";
            }
            else
            {
                long[] distance = DateDistance.getDistanceTimes(diffMillis);

                // 3 h 20 min ago gives {0,3,20,…}, which produces "3小时前". 1 min 50 s gives minutes
                // 1, which is not above 1, so the result is "just now". 2 minutes gives "2分钟前". A
                // day or more gives MM-dd HH:mm:ss.
                if(distance[0] > 0) returnValue = displayTimeFormat.format(dt);
                else if(distance[1] > 0) returnValue = distance[1] + "小时前";
                else if(distance[2] > 1) returnValue = distance[2] + "分钟前";
                else returnValue = "刚刚";
            }
        }

        return returnValue;
    }

    public static Map<String, String> generateDateMap()
    {
        Calendar calendar = Calendar.getInstance();

        calendar.setTime(new Date());

        Map<String, String> map = new HashMap<String, String>();
        // The keys are yyyy-MM-dd strings for today, yesterday and the day before, each mapped to
        // its label. Calendar.add rolls month and year boundaries over correctly.
        map.put(sdf2.format(calendar.getTime()), "今天");
        calendar.add(Calendar.DATE, -1);
        map.put(sdf2.format(calendar.getTime()), "昨天");
        calendar.add(Calendar.DATE, -1);
        map.put(sdf2.format(calendar.getTime()), "前天");

        return map;
    }
}
