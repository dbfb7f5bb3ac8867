// Stands for the web pay SDK's obfuscated PayManager.
package com.lorrotro.webpay.manager;

import android.app.Activity;

public class b {

    /** startPay */
    public static void a(Activity activity, String orderId, String p1, String p2, String p3,
                         String p4, String p5, String p6, String p7, String p8,
                         a callback, String alias) {
        PayManager.startPay(activity, orderId, p1, p2, p3, p4, p5, p6, p7, p8, callback, alias);
    }
}
