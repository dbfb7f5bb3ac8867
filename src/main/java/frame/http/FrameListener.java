/*
 * Gives listeners default behaviour: started tasks go to FrameHelper under this listener,
 * main-thread success and failure become onResponse and onNetworkError, a skipped request becomes
 * onRequestCancel, and background-thread results are ignored unless overridden. The remaining
 * hooks do nothing by default.
 */
package frame.http;

import frame.base.BackgroundTask;
import frame.http.model.ApiResponse;

/**
 * 界面/服务的请求监听：把任务回调转到各自的处理方法
 */
public interface FrameListener extends RequestListener, RequestCallback {

    void onResponse(ApiResponse response, int requestId);

    @Override
    default void onBackgroundTask(BackgroundTask task, String tag) {
        // Registering under this lets FrameHelper.release(this) cancel everything this listener
        // started.
        FrameHelper.startTask(this, task, tag);
    }

    default void onNetworkError(int requestId) {
    }

    default void onStart(int requestId) {
    }

    default void onResponseStart(ApiResponse response, int requestId) {
    }

    default void onFinish(int requestId) {
    }

    default void onRequestCancel(int requestId) {
    }

    default void onRequestFinish(int requestId) {
    }

    default void onRequestStart(int requestId) {
    }

    default void onTaskError(BackgroundTask task, String errorString) {
        // Logs the error and cancels this task instance in FrameHelper's registry.
        FrameHelper.handleError(this, task, errorString);
    }

    default void onResponseError(ApiResponse response, int requestId) {
    }

    @Override
    default void onSuccess(ApiResponse response, int requestId) {
        onResponse(response, requestId);
    }

    @Override
    default void onFailure(int requestId) {
        onNetworkError(requestId);
    }

    @Override
    default void onRequestSkipped(int requestId) {
        onRequestCancel(requestId);
    }

    @Override
    default void onFailureInBackground(int requestId) {
    }

    @Override
    default void onSuccessInBackground(ApiResponse response, int requestId) {
    }
}
