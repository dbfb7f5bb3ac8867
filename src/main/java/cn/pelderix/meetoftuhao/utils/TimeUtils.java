/*
 * Formats timestamps as text: recent times become a relative age, and second-based timestamps
 * become a date in a given pattern.
 */
package cn.pelderix.meetoftuhao.utils;

import android.content.Context;

import cn.pelderix.meetoftuhao.StringDecoder;

import io.rong.imkit.utils.RongDateUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeUtils {
    /**
     * 功能描述：格式化会话列表时间
     * <p>
     * 按距今的秒数分为一分钟内、一小时内、一天内三档；
     * 超过一天则调用 <link>RongDateUtils.getConversationListFormatDate(date, context)</link>
     *
     * @param time 单位毫秒
     * @return
     */
    public static String formatRelativeTime(long time, Context context) {

        // Despite its name, this holds milliseconds until the next line divides it by 1000.
        long elapsedSeconds = System.currentTimeMillis() - time;
        elapsedSeconds = elapsedSeconds / 1000;
        // A time in the future gives a negative value and also lands here.
        if (elapsedSeconds < 60) {
            return StringDecoder.decode("");
        }
        if (elapsedSeconds < 3600) {
            // Counts whole minutes, truncated, so 150 s gives 2. Hours below work the same way, so
            // 5400 s gives 1.
            return (elapsedSeconds / 60) + StringDecoder.decode("");
        }

        if(elapsedSeconds < 24 * 3600) {
            return (elapsedSeconds/60/60) + StringDecoder.decode("");
        } else {
            // Anything 86400 seconds or older is formatted by RongDateUtils.
            return RongDateUtils.getConversationListFormatDate(time, context);
        }
    }
    /**
     * 将秒级时间戳按给定格式转为字符串
     *
     * @param timeStamp
     * @return
     */
    public static String formatTimestamp(long timeStamp, String datePattern) {

        SimpleDateFormat sdf = new SimpleDateFormat(datePattern);
        // Seconds are scaled to milliseconds in long arithmetic, so large timestamps do not
        // overflow int.
        Date date = new Date(1000 * timeStamp);
        return sdf.format(date);
    }
}
