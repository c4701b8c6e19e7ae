/*
 * Formats server values for display: colours, timestamps and phone numbers. Every SimpleDateFormat
 * is created fresh per call and uses the device's default locale and time zone.
 */
package com.quaviro.sled.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Conversions of server values for display.
 */
public class DataUtil {

    /**
     * The server's colour "R,G,B" (decimal) as "#RRGGBB".
     */
    public static String toHexEncoding(String rgb) {
        // Example: "255, 128,0" is split on commas, each part is trimmed and written as two
        // upper-case hex digits, giving #FF8000.
        String[] parts = rgb.split(",");
        StringBuilder sb = new StringBuilder("#");
        for (String p : parts) {
            sb.append(String.format("%02X", Integer.parseInt(p.trim())));
        }
        return sb.toString();
    }

    /**
     * The server's time "yyyy-MM-dd HH:mm:ss" in the given pattern; text in another form is
     * shown as it came.
     */
    public static String getDateFormat(String pattern, String date) {
        try {
            // DateFormat.parse reads from the start of the text and ignores anything after a
            // complete date, so text beginning in the server form is formatted, and only text that
            // fails to parse comes back unchanged.
            return new SimpleDateFormat(pattern).format(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(date));
        } catch (ParseException e) {
            return date;
        }
    }

    /**
     * A mobile number with its middle four digits hidden, e.g. "13800000001" as "138****0001";
     * a number shorter than 11 digits is shown as it is.
     */
    public static String getHidePhoneNum(String phone) {
        if (phone == null || phone.length() < 11) {
            return phone;
        }
        // Keeps the first three characters and everything from index 7 on, so text longer than 11
        // characters keeps its whole tail after the mask.
        return phone.substring(0, 3) + "****" + phone.substring(7);
    }

    /**
     * A time in milliseconds (a news item's or a published file's) as "yyyy-MM-dd HH:mm", the form
     * the news server writes its date_line in.
     */
    public static String formatTime(long time) {
        // The text shows the device's time zone, so one time value can read differently on devices
        // in different zones.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(time));
    }

    /**
     * A footprint's record time in milliseconds: with its date ("yyyy-MM-dd HH:mm") on the first
     * record of a day, only the time of day ("HH:mm") under it.
     */
    public static String formatFootPrintTime(long time, boolean fullDate) {
        // fullDate picks the pattern; the caller decides which record is the first of its day.
        return new SimpleDateFormat(fullDate ? "yyyy-MM-dd HH:mm" : "HH:mm").format(new Date(time));
    }
}
