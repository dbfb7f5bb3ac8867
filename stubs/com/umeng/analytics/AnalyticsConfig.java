// Stands for Umeng analytics' AnalyticsConfig: the distribution channel from the manifest meta-data.
package com.umeng.analytics;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class AnalyticsConfig {

    private static final String CHANNEL_KEY = "UMENG_CHANNEL";
    private static final String UNKNOWN = "Unknown";

    public static String getChannel(Context context) {
        if (context == null) {
            return UNKNOWN;
        }
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            if (info.metaData != null) {
                Object channel = info.metaData.get(CHANNEL_KEY);
                if (channel != null && channel.toString().length() > 0) {
                    return channel.toString();
                }
            }
        } catch (Exception ignored) {
        }
        return UNKNOWN;
    }
}
