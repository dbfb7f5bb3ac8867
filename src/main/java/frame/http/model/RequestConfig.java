/*
 * Holds the settings for one HTTP request (URL, form map, body, extras, key, tag) and starts it.
 * Every execute, send and start variant ends in dispatch. dispatch builds a RequestTask from
 * targetClass, stores this config and the listener in it, then hands the task to the same
 * listener's onBackgroundTask along with the tag. Nothing happens unless setTargetClass or
 * setHandlerClass has first named a RequestTask subclass with a no-arg constructor.
 */
package frame.http.model;

import cn.pelderix.meetoftuhao.StringDecoder;

import frame.listener.ProgressListener;
import frame.http.RequestListener;
import frame.http.RequestCallback;
import frame.http.FrameListener;
import frame.http.task.RequestTask;

import java.util.Map;

public class RequestConfig {

    /**
     * 请求参数（表单）
     */
    private Map<String, String> params;

    /**
     * 用户代理
     */
    private String userAgent = StringDecoder.decode("");

    /**
     * 数据编码格式
     */
    private String encoding = StringDecoder.decode("");

    private Class targetClass;
    private String key;

    private Map extras;

    private String body;

    private String url;
    /**
     * The public tag is separate from the tag arguments of the execute methods; ExtraRequestTask
     * reads this field and sends it as an extra header when it is non-null.
     */
    public String tag;
    public ProgressListener callback;

    public RequestConfig(){

    }

    public RequestConfig(String url){
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    /**
     * Both request tasks read the form map through this getter, so setHeaders and setParams
     * replace the same map that they send.
     */
    public Map<String, String> getHeaders() {
        return params;
    }

    public void setHeaders(Map<String, String> params) {
        this.params = params;
    }

    public void setExtras(Map extras) {
        this.extras = extras;
    }

    public String getEncoding() {
        return encoding;
    }

    public Map getExtras() {
        return extras;
    }

    public Class getTargetClass() {
        return targetClass;
    }

    public void setTargetClass(Class targetClass) {
        this.targetClass = targetClass;
    }

    /**
     * Same as setTargetClass. The class chosen decides which RequestTask dispatch creates, for
     * example PlainRequestTask for a GET or ExtraRequestTask for a form POST.
     */
    public void setHandlerClass(Class targetClass) {
        setTargetClass(targetClass);
    }

    /**
     * 请求参数（与 getHeaders 为同一个表单）
     */
    public Map<String, String> getParams() {
        return params;
    }

    public void setParams(Map<String, String> params) {
        setHeaders(params);
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public void execute(FrameListener listener, int requestCode) {
        // The listener is passed twice: once as the receiver of results and once as the callback
        // that receives the task. No tag is given and the network step is not skipped.
        dispatch(listener, requestCode, listener, null, false);
    }

    public void executeWithTag(FrameListener listener, int requestCode, String tag) {
        dispatch(listener, requestCode, listener, tag, false);
    }

    public void execute(FrameListener listener, int requestCode, String tag) {
        executeWithTag(listener, requestCode, tag);
    }

    public void send(FrameListener listener, int requestCode) {
        execute(listener, requestCode);
    }

    public void send(FrameListener listener, int requestCode, String tag) {
        executeWithTag(listener, requestCode, tag);
    }

    public void sendWithTag(FrameListener listener, int requestCode, String tag) {
        executeWithTag(listener, requestCode, tag);
    }

    public void sendTagged(FrameListener listener, int requestCode, String tag) {
        executeWithTag(listener, requestCode, tag);
    }

    public void sendWithHint(FrameListener listener, int requestCode, String tag) {
        executeWithTag(listener, requestCode, tag);
    }

    /**
     * Behaves exactly like execute(listener, requestCode).
     */
    public void executeQuietly(FrameListener listener, int requestCode) {
        execute(listener, requestCode);
    }

    public void executeUpload(FrameListener listener, int requestCode, String tag) {
        executeWithTag(listener, requestCode, tag);
    }

    public void start(FrameListener listener, int requestCode) {
        execute(listener, requestCode);
    }

    /**
     * start only stores fields, and setCallback then passes the task on, so the state is in place
     * before the task can run. With a null targetClass, or a class that createTask rejects,
     * nothing is dispatched and the listener is never called. With a null requestCallback the task
     * is built but never handed off. With skipRequest true, run reports onRequestSkipped and makes
     * no request.
     */
    public void dispatch(RequestListener listener, int requestCode, RequestCallback requestCallback, String tag, boolean skipRequest) {
        RequestTask task = RequestTask.createTask(targetClass);
        if (task != null) {
            task.start(this, listener, requestCode, skipRequest);
            task.setCallback(requestCallback, tag);
        }
    }

}
