/*
 * Formats millisecond times with SimpleDateFormat patterns in the default locale and time zone;
 * each helper passes one fixed pattern to getFormattedDate.
 */
package com.fendetro.utils;

import java.sql.Date;
import java.text.SimpleDateFormat;

public class DateTimeUtils {
    public final static String FORMAT_HOURS_MIN = "h:mm a";

    public final static String FORMAT_DATE_MONTH = "M/d";
    /**
     * The quoted ' at ' is literal: month/day, then " at ", then 12-hour time with AM/PM, with no
     * leading zeros on month, day or hour.
     */
    public final static String FORMAT_ALL = "M/d' at 'h:mm a";
    public static String getFormattedDate(long time, String format){
        SimpleDateFormat dateFormatter;
        // Stays empty for a null or empty pattern, or for one that SimpleDateFormat rejects.
        String formattedString = "";

        if(format!=null && format.length()>0) {
            try {
                dateFormatter = new SimpleDateFormat(format);
                Date date = new Date(time);
                formattedString = dateFormatter.format(date);


            }
            catch(Exception e)
            {}
        }

        return formattedString;
    }

    public static String getFormattedHoursMin(long dateInLong) {
        return DateTimeUtils.getFormattedDate(dateInLong, FORMAT_HOURS_MIN);
    }
    
    public static String getFormattedDateMonth(long dateInLong) {
        return DateTimeUtils.getFormattedDate(dateInLong, FORMAT_DATE_MONTH);
    }

    public static String getFormattedDateFull(long dateInLong) {
        return DateTimeUtils.getFormattedDate(dateInLong, FORMAT_ALL);
    }
}
