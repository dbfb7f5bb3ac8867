/*
 * Base for IntentService subclasses that send requests through RequestConfig and get results on
 * the service's own worker thread. Background-thread callbacks are forwarded to the abstract
 * onResponse and onError, while the main-thread onSuccess and onFailure are empty, so each result
 * is handled once.
 */
package frame.analytics.service;

import android.app.IntentService;

import frame.base.BackgroundTask;
import frame.http.FrameListener;
import frame.http.model.ApiResponse;
import frame.http.model.RequestConfig;

/**
 * 后台服务基类：请求在服务的工作线程里执行，结果在返回前交给 onResponse/onError
 */
public abstract class BaseService extends IntentService implements FrameListener {

	public BaseService(String name) {
		super(name);
	}

	/**
	 * 发送请求
	 *
	 * @param config 请求
	 * @param code 请求编号，结果回调时带回
	 * @param tag 任务标记
	 */
	public void sendRequest(RequestConfig config, int code, String tag) {
		config.executeWithTag(this, code, tag);
	}

	@Override
	public abstract void onResponse(ApiResponse response, int code);

	public abstract void onError(int code);

	/**
	 * 在当前（工作）线程里直接执行任务，服务结束前即拿到结果
	 */
	@Override
	public void onBackgroundTask(BackgroundTask task, String tag) {
		try {
			// The task runs on the calling worker thread instead of going to FrameHelper, so its
			// result arrives before the service's work ends; a RuntimeException goes to
			// onTaskError.
			task.run();
		} catch (RuntimeException e) {
			onTaskError(task, String.valueOf(e));
		}
	}

	@Override
	public void onSuccessInBackground(ApiResponse response, int code) {
		onResponse(response, code);
	}

	@Override
	public void onFailureInBackground(int code) {
		onError(code);
	}

	@Override
	public void onSuccess(ApiResponse response, int code) {
	}

	@Override
	public void onFailure(int code) {
	}
}
