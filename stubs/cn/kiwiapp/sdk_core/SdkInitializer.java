// Stands for the Kiwi pay SDK's SdkInitializer (billing stand-in): setting up succeeds; paying never does.
package cn.kiwiapp.sdk_core;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class SdkInitializer {

    private static volatile boolean initialized;

    public static void init(Activity activity, String appKey, String channel, final InitCallback callback) {
        initialized = true;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onSuccess();
                }
            }
        });
    }

    public static boolean isInitialized() {
        return initialized;
    }
}
