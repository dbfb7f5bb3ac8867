// Stands for the Kiwi pay SDK's obfuscated InitCallback.
package cn.kiwiapp.sdk_core;

public interface a_2 extends InitCallback {

    /** onSuccess */
    void a();

    /** onFailure */
    void a(String errorMsg);

    @Override
    default void onSuccess() {
        a();
    }

    @Override
    default void onFailure(String errorMsg) {
        a(errorMsg);
    }
}
