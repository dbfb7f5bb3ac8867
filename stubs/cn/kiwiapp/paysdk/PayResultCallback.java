// Stands for the Kiwi pay SDK's PayResultCallback (billing stand-in).
package cn.kiwiapp.paysdk;

public interface PayResultCallback {

    void onSuccess(String token);

    void onFailure(String token, String errorMsg);
}
