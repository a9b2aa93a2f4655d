/*
 * Formats a millisecond epoch timestamp string as text, with a default pattern when none is given.
 */
package com.rensalia.chihaod.activity.order.util;

import com.rensalia.chihaod.apptool.BlankChecks;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtils {

    public static String formatTimestamp(String timestamp, String dateformat)
    {
        SimpleDateFormat format;
        Date date;
        if (BlankChecks.isBlank(new String[] { dateformat })) {
            dateformat = "yyyy-MM-dd HH:mm:ss";
        }

        // A blank timestamp gives an empty string, not an error.
        if (BlankChecks.isBlank(new String[] { timestamp })) {
            return "";
        }

        // A non-numeric timestamp throws NumberFormatException. The value is read as milliseconds:
        // "0" with the default pattern gives the epoch instant shown in the device's default time
        // zone.
        Long timeLong = Long.parseLong(timestamp);
        date = new Date();
        date.setTime(timeLong);
        format = new SimpleDateFormat(dateformat);
        return format.format(date);
    }
}
