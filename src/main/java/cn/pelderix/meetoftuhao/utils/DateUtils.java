/*
 * Parses date strings with a fixed decoded pattern, either to reformat them or to test their age
 * against the current clock. A parse failure is printed and turned into a fallback result rather
 * than thrown.
 */
package cn.pelderix.meetoftuhao.utils;

import cn.pelderix.meetoftuhao.StringDecoder;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtils {
    static String[] dateParsePatterns = {StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode("")};
    static String[] dateFormatPatterns = {StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode("")};


    public static String reformatDate(String dateStr, String pattern) {
        String formattedDateStr = null;
        Date myDate;
        try {
            // A new SimpleDateFormat is created per call, so the non-thread-safe formatter is
            // never shared. Input that cannot be parsed leaves the result null.
            myDate = new SimpleDateFormat(StringDecoder.decode("")).parse(dateStr);
            formattedDateStr = new SimpleDateFormat(pattern).format(myDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return formattedDateStr;
    }

    public static boolean isOlderThan(String date, long millis) {
        long time = 0;
        try {
            time = new SimpleDateFormat(StringDecoder.decode("")).parse(date).getTime();
            // The parsed epoch milliseconds go to hasElapsed for the comparison.
            return DateUtils.hasElapsed(time, millis);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Reached only after a parse failure, so an unreadable date counts as older than any
        // limit.
        return true;
    }


    public static boolean hasElapsed(long time, long millis) {
        // The test is strictly greater, so a time exactly millis ago returns false. For example,
        // now minus 5000 with millis 5000 gives false.
        return (System.currentTimeMillis() - time) > millis;
    }

}
