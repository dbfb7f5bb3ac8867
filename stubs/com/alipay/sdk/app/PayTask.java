// Stands for Alipay's PayTask (billing stand-in): answers "cancelled, not paid" unless a test sets the next answer.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

    /** The answer Alipay gives when the user leaves without paying. */
    public static final String NOT_PAID = "resultStatus={6001};memo={};result={}";

    private static volatile String nextResult;

    /** Test hook only: the raw answer of the next pay() (nothing in the app or stubs calls it). */
    public static void setNextResult(String rawResult) {
        nextResult = rawResult;
    }

    private final Activity activity;

    public PayTask(Activity activity) {
        this.activity = activity;
    }

    /** Blocking call made off the UI thread; returns Alipay's raw result string. */
    public String pay(String orderInfo, boolean showLoading) {
        String result = nextResult;
        nextResult = null;
        return result != null ? result : NOT_PAID;
    }

    public String getVersion() {
        return "15.0.0";
    }
}
