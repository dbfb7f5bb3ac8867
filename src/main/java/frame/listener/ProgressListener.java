/*
 * update only forwards a 0-100 progress value to onProgress.
 */
package frame.listener;

/**
 * 上传进度监听（0-100）
 */
public interface ProgressListener {

    void onProgress(int progress);

    default void update(int progress) {
        onProgress(progress);
    }
}
