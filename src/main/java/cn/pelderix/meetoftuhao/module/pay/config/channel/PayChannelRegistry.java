package cn.pelderix.meetoftuhao.module.pay.config.channel;

import cn.pelderix.meetoftuhao.StringDecoder;

import java.util.HashMap;
import java.util.Map;

/**
 * 各包名对应的kiwi支付渠道号
 */
public class PayChannelRegistry {

    public static final Map<String, String> appIds = new HashMap<String, String>();

    static {
        appIds.put(StringDecoder.decode(""), StringDecoder.decode(""));
    }

    public static String get(String packageName) {
        return appIds.get(packageName);
    }
}
