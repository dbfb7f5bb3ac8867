/*
 * Base task whose hooks subclasses override; a network error is passed on to onError, so
 * subclasses can handle failures in that one method.
 */
package cn.pelderix.meetoftuhao.module.dynamic.publish;

import frame.http.FrameListener;
import frame.http.model.ApiResponse;

/**
 * 发布任务的基类：请求结果回到 onResponse，失败回到 onError
 */
public class ApiTask implements FrameListener {

    public void run() {
    }

    @Override
    public void onResponse(ApiResponse response, int id) {
    }

    @Override
    public void onNetworkError(int id) {
        onError(id);
    }

    public void onError(int id) {
    }
}
