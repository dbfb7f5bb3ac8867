// Stands for the web pay SDK's PayManager (billing stand-in): opens the SDK's pay screen; every pay fails.
package com.lorrotro.webpay.manager;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

public class PayManager {

    /** Failure reason of an unpaid order (the SDK's own words, not the app's). */
    public static final String NOT_PAID = "not paid";

    public static void startPay(Activity activity, String orderId, String p1, String p2, String p3,
                                String p4, String p5, String p6, String p7, String p8,
                                final PayCallback callback, String alias) {
        activity.startActivity(new Intent(activity, LorrotroPayActivity.class));
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onFailure(NOT_PAID);
                }
            }
        });
    }
}
