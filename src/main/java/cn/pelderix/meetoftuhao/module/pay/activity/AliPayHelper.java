/*
 * Runs an Alipay payment off the main thread and reports its outcome on the handler's thread.
 * pay() starts a new thread that calls PayTask.pay with the order string, then posts the raw
 * result string as a message with what 1. The handler parses that string into a PayResult,
 * compares its status with decoded constants, shows a matching toast and sends a broadcast. The
 * activity given to the constructor is shared by both threads.
 */
package cn.pelderix.meetoftuhao.module.pay.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import cn.pelderix.meetoftuhao.StringDecoder;

import com.alipay.sdk.app.PayTask;

public class AliPayHelper {
    Activity activity;

    public AliPayHelper(Activity activity) {
        this.activity = activity;
    }

    /**
     * new Handler() with no argument binds to the Looper of the thread that builds this helper, so
     * the helper must be built on a Looper thread, normally the main one, for the toasts to run
     * there.
     */
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 1: {
                    PayResult result = new PayResult((String) msg.obj);
                    result.getMemo();
                    String resultStatus = result.getResultStatus();
                    String ret = result.getResult();
                    // The first decoded status gets its own toast and a broadcast whose only extra
                    // is the int 1.
                    if (TextUtils.equals(resultStatus, StringDecoder.decode(""))) {
                        Toast.makeText(activity, StringDecoder.decode(""), Toast.LENGTH_SHORT).show();
                        activity.sendBroadcast(new Intent(StringDecoder.decode("")).putExtra(StringDecoder.decode(""), 1));
                    } else {
                        // A status matching none of the four constants shows no toast, but it
                        // still reaches the broadcast below, which adds the status and the result
                        // text.
                        if (TextUtils.equals(resultStatus, StringDecoder.decode(""))) {
                            Toast.makeText(activity, StringDecoder.decode(""), Toast.LENGTH_SHORT).show();
                        } else if (TextUtils.equals(resultStatus, StringDecoder.decode(""))) {
                            Toast.makeText(activity, StringDecoder.decode(""), Toast.LENGTH_SHORT).show();
                        } else if (TextUtils.equals(resultStatus, StringDecoder.decode(""))) {
                            Toast.makeText(activity, StringDecoder.decode(""), Toast.LENGTH_SHORT).show();
                        } else if (TextUtils.equals(resultStatus, StringDecoder.decode(""))) {
                            Toast.makeText(activity, StringDecoder.decode(""), Toast.LENGTH_SHORT).show();
                        }
                        activity.sendBroadcast(new Intent(StringDecoder.decode("")).putExtra(StringDecoder.decode(""), 1).putExtra(StringDecoder.decode(""), resultStatus).putExtra(StringDecoder.decode(""), ret));
                    }
                }
                break;
                case 2: {
                    Toast.makeText(activity, StringDecoder.decode("") + msg.obj, Toast.LENGTH_SHORT).show();
                }
                break;
            }
        }
    };

    /**
     * 支付宝
     */
    public void pay(final String orderInfo) {
        // PayTask.pay blocks until the payment ends, so it runs on its own thread and hands the
        // result over through the handler.
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                PayTask alipay = new PayTask(activity);
                String result = alipay.pay(orderInfo, true);
                Message msg = new Message();
                msg.what = 1;
                msg.obj = result;
                handler.sendMessage(msg);
            }
        };
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }
}
