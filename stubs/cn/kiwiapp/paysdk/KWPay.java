// Stands for the Kiwi pay SDK's KWPay (billing stand-in): every pay fails.
package cn.kiwiapp.paysdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class KWPay {

    public enum PAY_METHOD {
        WX_H5, ALI_H5
    }

    /** Error text of a failed pay (the SDK's own words, not the app's). */
    public static final String FAILED = "pay failed";

    public static void pay(Activity activity, final String orderId, int amountInCents, String subject,
                           PAY_METHOD method, final PayResultCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onFailure(orderId, FAILED);
                }
            }
        });
    }

    /** Result hook for a pay finished in the browser; the stand-in has none pending, so it never calls back. */
    public static void registerCallback(Activity activity, PayResultCallback callback) {
    }
}
