/*
 * Static lookup table from package name to payment channel id, filled once when the class loads;
 * get returns null for an unknown package.
 */
package cn.pelderix.meetoftuhao.module.pay.config.channel;

import cn.pelderix.meetoftuhao.StringDecoder;

import java.util.HashMap;
import java.util.Map;

/**
 * 各包名对应的kiwi支付渠道号
 */
public class PayChannelRegistry {

    public static final Map<String, String> CHANNEL_IDS = new HashMap<String, String>();

    static {
        CHANNEL_IDS.put(StringDecoder.decode(""), StringDecoder.decode(""));
    }

    public static String get(String packageName) {
        return CHANNEL_IDS.get(packageName);
    }
}
