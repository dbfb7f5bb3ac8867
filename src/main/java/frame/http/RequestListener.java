package frame.http;

import frame.http.model.ApiResponse;

/**
 * 请求结果监听
 */
public interface RequestListener {

    /** 请求成功（主线程） */
    void onSuccess(ApiResponse response, int requestId);

    /** 请求失败（主线程） */
    void onFailure(int requestId);

    /** 跳过网络请求（主线程） */
    void onRequestSkipped(int requestId);

    /** 请求失败（后台线程） */
    void onFailureInBackground(int requestId);

    /** 请求成功（后台线程） */
    void onSuccessInBackground(ApiResponse response, int requestId);
}
