// Stands for the Kiwi pay SDK's SdkInitializer (billing stand-in): setting up succeeds; paying never does.
package cn.kiwiapp.sdk_core;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class SdkInitializer {

    public static void init(Activity activity, String appKey, String channel, final InitCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onSuccess();
                }
            }
        });
    }
}
