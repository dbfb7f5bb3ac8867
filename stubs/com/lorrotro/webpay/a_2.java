// Stands for the web pay SDK's obfuscated WebPayCallback.
package com.lorrotro.webpay;

public interface a_2 extends WebPayCallback {

    /** onSuccess */
    void a();

    /** onFailure */
    void b();

    @Override
    default void onSuccess() {
        a();
    }

    @Override
    default void onFailure() {
        b();
    }
}
