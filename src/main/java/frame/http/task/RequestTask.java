/*
 * Runs one configured request in the background and reports the result on the main thread. start
 * stores the config, listener, code and skip flag. run calls the subclass's doRequest, calls the
 * listener's background hook, and posts 820, 819 or 821 to a main-looper handler. The handler
 * turns these into onSuccess, onFailure or onRequestSkipped. A success whose response code is -100
 * also ends the session, and createTask builds a task instance from a class by reflection.
 */
package frame.http.task;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import cn.pelderix.meetoftuhao.StringDecoder;
import cn.pelderix.meetoftuhao.activity.BaseActivity;
import cn.pelderix.meetoftuhao.module.base.activity.LoadingActivity;
import cn.pelderix.meetoftuhao.utils.MyApplication;

import frame.analytics.EventTracker;
import frame.base.BackgroundTask;
import frame.util.Logger;
import frame.util.PrefsUtil;
import frame.http.RequestCallback;
import frame.http.RequestListener;
import frame.http.model.ApiResponse;
import frame.http.model.RequestConfig;

import io.rong.imkit.RongIM;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class RequestTask extends BackgroundTask {

    /**
     * These fields are filled by start and read by run and the handler, so start must come first.
     * The handler can overwrite requestCode with -100.
     */
    private RequestConfig request;
    private RequestListener listener;
    private int requestCode;
    private boolean skipNetwork;

    public void start(RequestConfig request, RequestListener listener, int requestCode, boolean skipNetwork) {
        this.request = request;
        this.listener = listener;
        this.requestCode = requestCode;
        this.skipNetwork = skipNetwork;
    }

    /**
     * 把任务交给接收方启动（FrameListener.onBackgroundTask）
     */
    public void setCallback(RequestCallback callback, String tag) {
        if (callback != null) {
            callback.onBackgroundTask(this, tag);
        }
    }

    /**
     * 主要消息集合
     */
    protected Handler handler = new Handler(Looper.getMainLooper()) {
        // Each case checks cancelled again, because the task can be cancelled between run posting
        // the message and the main thread handling it.
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 820: // 请求成功
                    if (!cancelled) {
                        ApiResponse apiResponse = (ApiResponse) msg.obj;
                        JSONObject jsonObject = apiResponse.getJson();
                        int code = jsonObject.optInt(StringDecoder.decode(""));
                        // For code -100, the task's requestCode becomes -100 and a JSON field is
                        // set to 0 before onSuccess. For example, request code 5 with a -100
                        // response reaches the listener as onSuccess(response, -100).
                        if (code == -100) {
                            requestCode = -100;
                            try {
                                jsonObject.put(StringDecoder.decode(""), 0);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        listener.onSuccess(apiResponse, requestCode);
                        // 返回码 -100：断开融云连接并回到启动页
                        if (code == -100) {
                            // Teardown runs only while currentUser is set. A failed disconnect is
                            // only logged, so the preference flags and the navigation still
                            // happen. One flag is set true just before LoadingActivity starts with
                            // CLEAR_TOP and reset to false right after it.
                            if (MyApplication.currentUser != null) {
                                EventTracker.startUploadService(MyApplication.currentUser,MyApplication.backgroundFlag);
                                try {
                                    Logger.log(StringDecoder.decode(""), StringDecoder.decode(""));
                                    RongIM.getInstance().disconnect();
                                    Logger.log(StringDecoder.decode(""), StringDecoder.decode(""));
                                } catch (Exception e) {
                                    Logger.log(StringDecoder.decode(""), StringDecoder.decode(""));
                                }
                                PrefsUtil.putBoolean(StringDecoder.decode(""),true);
                                if (BaseActivity.currentActivity != null) {
                                    PrefsUtil.putBoolean(StringDecoder.decode(""),true);
                                    Intent mainIntent = new Intent(BaseActivity.currentActivity, LoadingActivity.class);
                                    mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    BaseActivity.currentActivity.startActivity(mainIntent);
                                    PrefsUtil.putBoolean(StringDecoder.decode(""),false);
                                    Toast.makeText(BaseActivity.currentActivity, StringDecoder.decode(""), Toast.LENGTH_SHORT).show();
                                }

                            }
                        }
                    }
                    break;
                case 819: // 请求失败
                    if (!cancelled) {
                        listener.onFailure(requestCode);
                    }
                    break;
                case 821: // 跳过网络请求
                    if (!cancelled) {
                        listener.onRequestSkipped(requestCode);
                    }
                    break;
            }
        }
    };

    public abstract ApiResponse doRequest(RequestConfig request, Boolean offline);

    @Override
    public void run() {

        // On the skip path no request is made, and 821 is posted only when a listener exists and
        // the task is not cancelled.
        if (skipNetwork) {
            if (listener == null || cancelled) {
                return;
            }
            handler.sendEmptyMessage(821);
            return;
        }

        if (cancelled) {
            return;
        }

        // The current cancelled value is what subclasses receive as the offline argument for
        // HttpRequester.
        ApiResponse response = doRequest(request, cancelled);
        // A response counts only if it has a non-null body. After that, null JSON is a failure
        // (onFailureInBackground and then 819), and parsed JSON is a success that carries the
        // response in message 820.
        if (response != null && response.getBody() != null) {
            if (listener == null || cancelled) {
                return;
            }

            if (response.getJson() == null) {
                listener.onFailureInBackground(requestCode);
                handler.sendEmptyMessage(819);
            } else {
                listener.onSuccessInBackground(response, requestCode);
                handler.obtainMessage(820, response).sendToTarget();
            }
        } else {
            // With no response or no body, the outcome depends on BackgroundTask's retry(2).
            // Failure is reported only when it returns false; when it returns true, this run
            // reports nothing.
            if (!retry(2)) {
                // 请求失败
                if (listener == null || cancelled) {
                    return;
                }
                listener.onFailureInBackground(requestCode);
                handler.sendEmptyMessage(819);
            }
        }

    }

    /**
     * Returns null for a null class, a class whose no-arg constructor cannot be invoked (the
     * exception is logged), or a class that is not a RequestTask. Otherwise it returns a new
     * instance on each call.
     */
    public static RequestTask createTask(Class clazz) {
        if (null == clazz) {
            return null;
        }

        Object instance = null;
        try {
            instance = clazz.newInstance();
        } catch (Exception e) {
            Logger.log(StringDecoder.decode(""), StringDecoder.decode("") + clazz.toString() + "  " + e.getMessage());
        }

        if (instance == null) {
            return null;
        }

        if (instance instanceof RequestTask) {
            return (RequestTask) instance;
        }

        Logger.log(StringDecoder.decode(""), StringDecoder.decode(""));
        return null;
    }
}
