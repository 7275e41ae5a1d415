/*
 * Formats numbers and dates for display and builds the timestamp the app sends. Every formatter
 * uses Locale.ENGLISH, so digits and separators do not follow the device language. The two date
 * conversions share convert: it parses with one pattern, prints with another, and hands back the
 * input unchanged when parsing fails.
 */
package com.kr.okka.utils;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Money and date texts. The server sends dates as "yyyy-MM-dd HH:mm:ss" and days as "yyyy-MM-dd".
 */
public class Utils {

    private static final String DATE_TIME = "yyyy-MM-dd HH:mm:ss";
    private static final String DATE = "yyyy-MM-dd";

    /** Grouped, up to two decimals: 1500.0 gives "1,500", 1234.5 gives "1,234.5". */
    public static String formatMoney42(Double value) {
        // Rounds to at most two decimals with DecimalFormat's default half-even rule. For example,
        // 0.125 gives "0.12" and 2.0 gives "2".
        return new DecimalFormat("#,##0.##", DecimalFormatSymbols.getInstance(Locale.ENGLISH)).format(value);
    }

    /** "2023-04-05 14:30:00" gives "05/04/2023 14:30". Text that does not parse is returned as it is. */
    public static String dateConvert(String date) {
        return convert(date, DATE_TIME, "dd/MM/yyyy HH:mm");
    }

    /** A job day, "2023-04-05" gives "05/04/2023". */
    public static String dateConvert2(String date) {
        return convert(date, DATE, "dd/MM/yyyy");
    }

    private static String convert(String date, String from, String to) {
        // null gives "", unlike text that does not parse, which is returned unchanged.
        if (date == null) return "";
        try {
            // SimpleDateFormat is lenient by default, so out-of-range fields roll over instead of
            // failing. For example, "2023-13-01" parses as 1 January 2024.
            Date d = new SimpleDateFormat(from, Locale.ENGLISH).parse(date);
            return new SimpleDateFormat(to, Locale.ENGLISH).format(d);
        } catch (Exception e) {
            return date;
        }
    }

    /** Whole years since a "yyyy-MM-dd" birthdate; 0 when there is none. */
    public static int getAge(String birthdate) {
        if (birthdate == null) return 0;
        try {
            Calendar birth = Calendar.getInstance();
            birth.setTime(new SimpleDateFormat(DATE, Locale.ENGLISH).parse(birthdate));
            Calendar today = Calendar.getInstance();
            int age = today.get(Calendar.YEAR) - birth.get(Calendar.YEAR);
            // Takes one year off when this year's birthday has not arrived yet. Someone born
            // 2000-06-15 is 24 − 1 = 23 on 2024-06-14 and 24 on 2024-06-15.
            if (today.get(Calendar.MONTH) < birth.get(Calendar.MONTH)
                    || (today.get(Calendar.MONTH) == birth.get(Calendar.MONTH)
                    && today.get(Calendar.DAY_OF_MONTH) < birth.get(Calendar.DAY_OF_MONTH))) {
                age--;
            }
            return age;
        } catch (Exception e) {
            // A birthdate that does not parse also gives 0.
            return 0;
        }
    }

    /** Now as "yyyy-MM-dd HH:mm:ss", the chat timestamp (read back by PrettyTime.convertDateStringToDate). */
    public static String getDateParameter() {
        return new SimpleDateFormat(DATE_TIME, Locale.ENGLISH).format(new Date());
    }
}
