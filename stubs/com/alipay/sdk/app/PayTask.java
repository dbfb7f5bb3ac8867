// Stands for Alipay's PayTask (billing stand-in): answers "cancelled, not paid".
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

    /** The answer Alipay gives when the user leaves without paying. */
    public static final String NOT_PAID = "resultStatus={6001};memo={};result={}";

    public PayTask(Activity activity) {
    }

    /** Blocking call made off the UI thread; returns Alipay's raw result string. */
    public String pay(String orderInfo, boolean showLoading) {
        // orderInfo is ignored here, whereas Alipay's call runs the payment first.
        return NOT_PAID;
    }
}
