// Stands for the web pay SDK's obfuscated WebPayManager.
package com.lorrotro.webpay;

import android.content.Context;

public class b {

    private final WebPayManager manager;

    private b(WebPayManager manager) {
        this.manager = manager;
    }

    /** getInstance */
    public static b a(Context context) {
        return new b(WebPayManager.getInstance(context));
    }

    /** setCallback */
    public void a(a_2 callback) {
        manager.setCallback(callback);
    }
}
