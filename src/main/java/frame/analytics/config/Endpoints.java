package frame.analytics.config;

import cn.pelderix.meetoftuhao.StringDecoder;

/**
 * 
 * Centralized endpoint definitions for analytics reporting.
 * 
 *
 */
public class Endpoints {
    /**
     * Deprecated base url.
     */
    @Deprecated
    public static final String legacyBaseUrl = StringDecoder.decode("");

    /**
     * Current analytics base url.
     */
    public static final String baseUrl = resolveBaseUrl();

    /**
     * Deprecated event endpoint.
     */
    @Deprecated
    public static final String legacyUrl = baseUrl + StringDecoder.decode("");

    /**
     * Current user event reporting endpoint.
     */
    public static final String reportUrl = baseUrl
            + StringDecoder.decode("");

    /**
     * Chooses the analytics base url by checking which decoded strings contain the others.
     *
     * @return Resolved base url.
     */
    public static String resolveBaseUrl() {
        String baseUrl;
        if (StringDecoder.decode("").contains(StringDecoder.decode(""))) {
            baseUrl = StringDecoder.decode("");
        } else if (StringDecoder.decode("").contains(StringDecoder.decode(""))) {
            baseUrl = StringDecoder.decode("");
        } else {
            baseUrl = StringDecoder.decode("");
        }
        return baseUrl;
    }
}
