// Stands for the web pay SDK's LogUtil: error logging.
package com.lorrotro.webpay.payload;

import android.util.Log;

public class LogUtil {

    private static final String TAG = "WebPay";

    public static void logError(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void logErrorWithPrefix(String prefix, String msg) {
        Log.e(TAG, prefix + msg);
    }
}
