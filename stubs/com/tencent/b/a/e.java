// Stands for the Tencent push/config SDK's obfuscated client (plain stand-in): answers a registration through its callback with a token it makes itself.
package com.tencent.b.a;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.UUID;

public class e {

    private static e instance;

    private final String token = UUID.randomUUID().toString().replace("-", "");
    private d listener;

    private e() {
    }

    /** getInstance */
    public static synchronized e a(Context context) {
        if (instance == null) {
            instance = new e();
        }
        return instance;
    }

    /** register: the result comes through the listener after the options' delay. */
    public void a(g options, final d listener) {
        this.listener = listener;
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                if (e.this.listener == listener && listener != null) {
                    listener.a(new c(token, System.currentTimeMillis(), "", "", ""), 0, "");
                }
            }
        }, options != null ? options.getDelay() : 0L);
    }

    /** unregister the listener */
    public void a(d listener) {
        if (this.listener == listener) {
            this.listener = null;
        }
    }
}
