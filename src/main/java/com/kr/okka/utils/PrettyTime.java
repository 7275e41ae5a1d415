/*
 * Handles chat times in two steps. A stored "yyyy-MM-dd HH:mm:ss" text becomes a Date. A
 * millisecond time becomes a relative label measured against the current clock.
 */
package com.kr.okka.utils;

import android.content.Context;
import android.text.format.DateUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * "5 minutes ago" texts for chat times.
 */
public class PrettyTime {

    /** How long ago the time (in milliseconds) was, in the device language. */
    public static String getTimeAgo(Context context, long time) {
        // MINUTE_IN_MILLIS is the smallest unit used, so a time less than a minute old is still
        // expressed in minutes, not seconds.
        return DateUtils.getRelativeTimeSpanString(time, System.currentTimeMillis(),
                DateUtils.MINUTE_IN_MILLIS).toString();
    }

    /**
     * Parses "yyyy-MM-dd HH:mm:ss" (as Utils.getDateParameter writes). Text that does not parse, such as
     * the missing chat_datetime of a room's "user" summary that the chat adapters bind as a hidden row,
     * gives now.
     */
    public static Date convertDateStringToDate(String date) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).parse(date);
        } catch (ParseException | NullPointerException e) {
            // A null date makes parse throw NullPointerException, which is caught alongside
            // ParseException, so callers always get a Date back.
            return new Date();
        }
    }
}
