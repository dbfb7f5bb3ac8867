/*
 * Static helpers that check strings against regular expressions, format numbers and IPv4
 * addresses, query Android system services (external storage, running tasks, keyguard,
 * connectivity, Wi-Fi) and convert dp to pixels. The methods do not call one another, except that
 * getIpAddress2 uses intToIpString for Wi-Fi addresses. Each method fetches its pattern, prefix or
 * service name from StringDecoder when it is called.
 */
package cn.pelderix.meetoftuhao.utils;

import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.text.TextUtils;

import cn.pelderix.meetoftuhao.StringDecoder;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class CommonUtils
{
    /**
     * matches() must match the whole input, so a password that only contains a valid run of
     * characters still returns false; the pattern is compiled again on every call.
     */
    public static boolean isValidPassword(String input)
    {
        String regExp = StringDecoder.decode("");
        Pattern pattern = Pattern.compile(regExp);
        return pattern.matcher(input).matches();
    }

    /**
     * Same whole-string rule as isValidPassword, so extra leading or trailing characters make the
     * number invalid.
     */
    public static boolean isPhoneNumber(String input)
    {
        String regExp = StringDecoder.decode("");
        Pattern pattern = Pattern.compile(regExp);
        return pattern.matcher(input).matches();
    }

    /**
     * Returns true only when the current storage state string equals the decoded value exactly.
     */
    public static boolean checkExternalStorageState()
    {
        String status = Environment.getExternalStorageState();
        if (status.equals(StringDecoder.decode("")))
        {
            return true;
        }
        else
        {
            return false;
        }
    }

    static long lastCheckTime = 0;

    /**
     * Runs in two passes: every match of the first pattern is deleted, then every match of the
     * second is replaced by one space. The second pass runs on the already stripped text, and
     * String.replaceAll treats toSpaceFilter as a regular expression.
     */
    public static String replacePatterns(String original)
    {

        String filter = StringDecoder.decode("");
        String toSpaceFilter = StringDecoder.decode("");
        Pattern pattern = Pattern.compile(filter);
        Matcher matcher = pattern.matcher(original);
        original = matcher.replaceAll("");
        return original.replaceAll(toSpaceFilter, " ");
    }

    /**
     * The val != val test is true only for NaN, which is then printed as 0.
     */
    public static String formatDecimal(double val)
    {
        if (val != val)
            val = 0;
        // Whole values drop the decimal part, so 3.0 gives "3". Other values are rounded half-up
        // to two places: 2.345 gives "2.35". Trailing zeros disappear through doubleValue, so 1.50
        // gives "1.5".
        if (val % 1 == 0)
        {
            return String.valueOf((long) val);
        }
        return String.valueOf(BigDecimal.valueOf(val).setScale(2,
                BigDecimal.ROUND_HALF_UP).doubleValue());
    }

    public static String prefixedOrDefault(String value)
    {
        // A null or empty value, or one that starts with neither decoded prefix, falls back to the
        // decoded default.
        if (!TextUtils.isEmpty(value)
                && (value.startsWith(StringDecoder.decode("")) || value
                .startsWith(StringDecoder.decode(""))))
            return value;
        return StringDecoder.decode("");
    }

    public static String getTopActivityName(Context context)
    {
        ActivityManager am = (ActivityManager) context
                .getSystemService(StringDecoder.decode(""));
        // Requests at most one running task, which is the front one, and reads the class name of
        // its top activity.
        ActivityManager.RunningTaskInfo info = am.getRunningTasks(1).get(0);
        return info.topActivity.getClassName(); // 类名
    }

    public static boolean isKeyguardLocked(Context context)
    {
        KeyguardManager manager = (KeyguardManager) context
                .getSystemService(StringDecoder.decode(""));
        // The result comes straight from inKeyguardRestrictedInputMode.
        return manager.inKeyguardRestrictedInputMode();
    }

    // 比较两个时间的大小，如果date1晚于date2 则返回正数，早于则返回负数，相等返回0
    public static int compareDates(Date date1, Date date2)
    {
        Calendar calendar1 = Calendar.getInstance();
        Calendar calendar2 = Calendar.getInstance();
        calendar1.setTime(date1);
        calendar2.setTime(date2);
        // Calendar.compareTo compares millisecond instants, so the default time zone used by
        // getInstance does not change the result.
        return calendar1.compareTo(calendar2);

    }

    public static boolean isValidJson(String str)
    {
        try
        {
            // Null or empty input becomes "", which JSONObject rejects, so it returns false. Only
            // object text passes; array text such as "[1]" also fails.
            JSONObject json = new JSONObject(
                    TextUtils.isEmpty(str) ? "" : str);
        }
        catch (JSONException e)
        {
            return false;
        }
        return true;
    }

    /**
     * 获取自定义格式化的字串
     * 
     * @param args 参数
     * @param stringID string的id
     */
    public static String getFormattedString(Context context, Object[] args,
            int stringID)
    {

        // The array elements fill the resource string's format placeholders in order.
        return String.format(context.getResources().getString(stringID), args);
    }

    public static String getIpAddress2(Context context)
    {
        // 获取当前网络信息
        NetworkInfo info = ((ConnectivityManager) context
                .getSystemService(StringDecoder.decode("")))
                .getActiveNetworkInfo();
        // 判断是否已联网
        if (info != null && info.isConnected())
        {
            try
            {
                // Mobile data walks every interface and returns the first non-loopback IPv4
                // address in enumeration order. Wi-Fi uses the address stored in WifiInfo. Any
                // other network type, no connection, or a caught exception gives "".
                if (info.getType() == ConnectivityManager.TYPE_MOBILE)
                { // 当前使用2G/3G/4G网络
                    Enumeration<NetworkInterface> en = NetworkInterface
                            .getNetworkInterfaces();
                    while (en.hasMoreElements())
                    {
                        NetworkInterface nif = en.nextElement();
                        Enumeration<InetAddress> inet = nif.getInetAddresses();
                        while (inet.hasMoreElements())
                        {
                            InetAddress ip = inet.nextElement();
                            if (!ip.isLoopbackAddress()
                                    && ip instanceof Inet4Address)
                            {
                                return ip.getHostAddress();
                            }
                        }
                    }
                }
                else if (info.getType() == ConnectivityManager.TYPE_WIFI)
                { // 当前使用无线网络
                    WifiManager wifiManager = (WifiManager) context
                            .getSystemService(StringDecoder.decode(""));
                    WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                    return intToIpString(wifiInfo.getIpAddress());// 得到IPV4地址
                }
            }
            catch (SocketException ex)
            {
            }
            catch (Exception e)
            {
            }
        }
        return "";
    }

    /**
     * The int stores the address with its first octet in the lowest byte. For example, 0x0100A8C0
     * yields 192, 168, 0 and 1, joined by the decoded separator. Because >> binds tighter than &,
     * each term is (i >> n) & 0xFF, so sign extension is masked away.
     */
    private static String intToIpString(int i)
    {

        StringBuilder builder = new StringBuilder();

        builder.append(i & 0xFF).append(StringDecoder.decode(""));
        builder.append(i >> 8 & 0xFF).append(StringDecoder.decode(""));
        builder.append(i >> 16 & 0xFF).append(StringDecoder.decode(""));
        builder.append(i >> 24 & 0xFF);

        return builder.toString();
    }

    private static Field cachedField = null;

    private static Method cachedMethod = null;

    public static int dpToPx(Context context, float dp)
    {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds positive results to the nearest pixel: 3dp at
        // density 1.5 gives 4.5 + 0.5, which is 5.
        return (int) (dp * scale + 0.5f);
    }
}
