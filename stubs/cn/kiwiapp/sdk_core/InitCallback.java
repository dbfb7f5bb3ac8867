// Stands for the Kiwi pay SDK's InitCallback (billing stand-in).
package cn.kiwiapp.sdk_core;

public interface InitCallback {

    void onSuccess();

    void onFailure(String errorMsg);
}
