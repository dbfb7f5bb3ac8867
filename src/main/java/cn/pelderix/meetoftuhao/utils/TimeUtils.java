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

        long currentTime = System.currentTimeMillis() - time;
        currentTime = currentTime / 1000;
        if (currentTime < 60) {
            return StringDecoder.decode("");
        }
        if (currentTime < 3600) {
            return (currentTime / 60) + StringDecoder.decode("");
        }

        if(currentTime < 24 * 3600) {
            return (currentTime/60/60) + StringDecoder.decode("");
        } else {
            return RongDateUtils.getConversationListFormatDate(time, context);
        }
    }
    /**
     * 将秒级时间戳按给定格式转为字符串
     *
     * @param timeStamp
     * @return
     */
    public static String formatTimestamp(long timeStamp, String dataPattern) {

        SimpleDateFormat sdf = new SimpleDateFormat(dataPattern);
        Date date = new Date(1000 * timeStamp);
        String times = sdf.format(date);

        return times;
    }
}
