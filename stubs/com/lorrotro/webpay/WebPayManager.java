// Stands for the web pay SDK's WebPayManager (billing stand-in): setting up succeeds; paying never does.
package com.lorrotro.webpay;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class WebPayManager {

    private static WebPayManager instance;

    private WebPayManager() {
    }

    public static synchronized WebPayManager getInstance(Context context) {
        if (instance == null) {
            instance = new WebPayManager();
        }
        return instance;
    }

    /** Sets the SDK up and tells the callback when it is ready. */
    public void setCallback(final WebPayCallback callback) {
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
