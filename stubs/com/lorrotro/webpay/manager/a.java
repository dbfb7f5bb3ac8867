// Stands for the web pay SDK's obfuscated PayCallback.
package com.lorrotro.webpay.manager;

public interface a extends PayCallback {

    /** onSuccess */
    void a();

    /** onFailure */
    void a(String reason);

    @Override
    default void onSuccess() {
        a();
    }

    @Override
    default void onFailure(String reason) {
        a(reason);
    }
}
