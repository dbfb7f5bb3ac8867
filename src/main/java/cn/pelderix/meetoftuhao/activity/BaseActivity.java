/*
 * Base class for the app's screens. onCreate registers each instance with MyApplication and
 * onDestroy removes it again, while onResume stores it in the static currentActivity. Request
 * results from FrameActivity pass down a chain of hooks that a subclass can override at any level.
 * Successes go onResponse → onDataResult → onRequestResult → onJsonResponse. Failures go
 * onNetworkError → onStatusChanged → onRequestFailed → onDataFailed → onDataError → onAction.
 */
package cn.pelderix.meetoftuhao.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.EditText;

import cn.pelderix.meetoftuhao.StringDecoder;
import cn.pelderix.meetoftuhao.utils.MyApplication;

import frame.base.FrameActivity;
import frame.http.model.ApiResponse;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * 所有界面的基类：记录当前界面，把请求结果分发给各界面的回调，处理返回键
 */
public class BaseActivity extends FrameActivity {

    /** 当前显示（最近一次 onResume）的界面 */
    public static Activity currentActivity = null;

    /** 上次按返回键的时间（再按一次退出） */
    private long lastExitPressTime = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Pairs with removeActivity in onDestroy, so MyApplication holds each screen only from
        // creation to destruction.
        MyApplication.addActivity(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Overwritten on every resume, so it points at the screen resumed most recently, not the
        // one created most recently.
        currentActivity = this;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        MyApplication.removeActivity(this);
        // Cleared only while it still refers to this instance; if another screen has already
        // resumed and replaced it, that reference is kept.
        if (currentActivity == this) {
            currentActivity = null;
        }
    }

    public FrameActivity getActivity() {
        return getSelf();
    }

    // ---------------- 请求结果 ----------------

    /** 请求成功：交给 onDataResult */
    @Override
    public void onResponse(ApiResponse response, int responseId) {
        // The framework's own handling runs first; only then is the result handed to the subclass
        // hooks.
        super.onResponse(response, responseId);
        onDataResult(response, responseId);
    }

    /** 请求失败：交给 onStatusChanged */
    @Override
    public void onNetworkError(int requestId) {
        // super.onNetworkError is not called here but inside onStatusChanged, so a subclass that
        // overrides onStatusChanged without calling super skips the framework's error handling.
        onStatusChanged(requestId);
    }

    public void onDataResult(ApiResponse response, int requestCode) {
        onRequestResult(response, requestCode);
    }

    public void onRequestResult(ApiResponse response, int tag) {
        // A null response gives a null json and error -1, so onJsonResponse receives (null, -1,
        // tag). Otherwise the code is read with optInt under a decoded key, which yields 0 when
        // that key is missing or not numeric.
        JSONObject json = response == null ? null : response.getJson();
        onJsonResponse(json, json == null ? -1 : json.optInt(StringDecoder.decode("")), tag);
    }

    /**
     * Empty by default; subclasses override it to read responses and must allow json to be null,
     * in which case error is -1.
     */
    public void onJsonResponse(JSONObject json, int error, int tag) {
    }

    public void onStatusChanged(int requestId) {
        super.onNetworkError(requestId);
        onRequestFailed(requestId);
    }

    public void onRequestFailed(int requestId) {
        onDataFailed(requestId);
    }

    public void onDataFailed(int requestId) {
        onDataError(requestId);
    }

    public void onDataError(int requestId) {
        onAction(requestId);
    }

    /**
     * End of the failure chain and empty by default, so a failed request gets only the framework's
     * handling unless a subclass overrides one of these hooks.
     */
    public void onAction(int requestId) {
    }

    // ---------------- 按键 ----------------

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key never reaches super.onKeyDown; every other key takes the default path.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return handleKeyBack(keyCode, event);
        }
        return super.onKeyDown(keyCode, event);
    }

    /** 返回键：默认关闭当前界面 */
    public boolean handleKeyBack(int keyCode, KeyEvent event) {
        // Returning true marks the key consumed. A screen that wants the two-press exit overrides
        // this and calls handleExitPress.
        finish();
        return true;
    }

    /** 再按一次退出程序 */
    public void handleExitPress() {
        long now = System.currentTimeMillis();
        // Uses a 2000 ms window. A first press at 10000 ms shows the toast and stores 10000; a
        // second press at 11500 ms exits the app. A second press at 12500 ms only shows the toast
        // again and restarts the window. The stored time starts at 0, so the first press always
        // shows the toast.
        if (now - lastExitPressTime > 2000) {
            lastExitPressTime = now;
            showToast(StringDecoder.decode(""));
        } else {
            MyApplication.exitApp(getSelf());
        }
    }

    // ---------------- 便捷方法 ----------------

    public void openActivity(Class<?> destClass, String extraKey1, Serializable extraValue1
            , String extraKey2, Serializable extraValue2, String extraKey3, Serializable extraValue3) {
        startPageWithThreeExtras(destClass, extraKey1, extraValue1, extraKey2, extraValue2, extraKey3, extraValue3);
    }

    public void showProgress(String msg) {
        showLoading(msg);
    }

    public void showLoading(String msg, String tag) {
        showLoadingWithTag(msg, tag);
    }

    public void showMessage(String text) {
        showToast(text);
    }

    public String getInputText(EditText editText) {
        return getTextOf(editText);
    }
}
