// Stands for the web pay SDK's PayCallback (billing stand-in).
package com.lorrotro.webpay.manager;

public interface PayCallback {

    void onSuccess();

    void onFailure(String reason);
}
