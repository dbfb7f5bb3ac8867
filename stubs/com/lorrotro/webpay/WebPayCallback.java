// Stands for the web pay SDK's WebPayCallback (billing stand-in).
package com.lorrotro.webpay;

public interface WebPayCallback {

    void onSuccess();

    void onFailure();
}
