// Stands for the Kiwi pay SDK's obfuscated SdkInitializer.
package cn.kiwiapp.sdk_core;

import android.app.Activity;

public class b {

    /** init */
    public static void a(Activity activity, String appKey, String channel, a_2 callback) {
        SdkInitializer.init(activity, appKey, channel, callback);
    }
}
