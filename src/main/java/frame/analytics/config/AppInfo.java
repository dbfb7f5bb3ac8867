package frame.analytics.config;

import cn.pelderix.meetoftuhao.StringDecoder;
import cn.pelderix.meetoftuhao.utils.MyApplication;

/**
 *
 * Client values sent with analytics requests.
 *
 */
public class AppInfo {
    public static final String appKey = StringDecoder.decode("");

    /**
     * Current app version code.
     */
    public static final String versionCode = String.valueOf(MyApplication
            .getInstance2().getVersionCode());

    /**
     * Current distribution channel.
     */
    public static final String channel = MyApplication.getChannel();
}
