/*
 * Sends the request as a form POST through a new HttpRequester, using the progress variant when
 * the request carries a callback.
 */
package frame.http.task;

import cn.pelderix.meetoftuhao.StringDecoder;

import frame.util.Logger;
import frame.http.HttpRequester;
import frame.http.model.ApiResponse;
import frame.http.model.RequestConfig;

/**
 * 带上传进度的表单/文件请求
 */
public class ListRequestTask extends RequestTask {

    public ListRequestTask() {
    }

    @Override
    public ApiResponse doRequest(RequestConfig request, Boolean offline) {
        Logger.log(StringDecoder.decode(""), StringDecoder.decode(""));
        HttpRequester httpRequester = new HttpRequester(offline);
        // A non-null request.tag is copied to the requester's extraHeader.
        if (request.tag != null) {
            httpRequester.extraHeader = request.tag;
        }
        if (request.callback != null) {
            return httpRequester.postFormWithProgress(request.getUrl(), request.getExtras(), StringDecoder.decode(""), request.callback);
        }
        // Without a callback the plain postForm is used, so no progress is reported.
        return httpRequester.postForm(request.getUrl(), request.getExtras(), StringDecoder.decode(""));
    }
}
