// Stands for the Kiwi pay SDK's obfuscated PayResultCallback.
package cn.kiwiapp.paysdk;

public interface a_2 extends PayResultCallback {

    /** onSuccess */
    void a(String token);

    /** onFailure */
    void a(String token, String errorMsg);

    @Override
    default void onSuccess(String token) {
        a(token);
    }

    @Override
    default void onFailure(String token, String errorMsg) {
        a(token, errorMsg);
    }
}
