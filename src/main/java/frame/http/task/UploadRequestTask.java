/*
 * Sends the request as a form POST through a new HttpRequester, with no progress reporting even
 * when the request has a callback.
 */
package frame.http.task;

import cn.pelderix.meetoftuhao.StringDecoder;

import frame.util.Logger;
import frame.http.HttpRequester;
import frame.http.model.ApiResponse;
import frame.http.model.RequestConfig;

/**
 * 文件上传请求
 */
public class UploadRequestTask extends RequestTask {

    public UploadRequestTask() {
    }

    @Override
    public ApiResponse doRequest(RequestConfig request, Boolean offline) {
        Logger.log(StringDecoder.decode(""), StringDecoder.decode(""));
        HttpRequester httpRequester = new HttpRequester(offline);
        // A non-null request.tag replaces the requester's extraHeader; otherwise the requester
        // keeps its own value.
        if (request.tag != null) {
            httpRequester.extraHeader = request.tag;
        }
        return httpRequester.postForm(request.getUrl(), request.getExtras(), StringDecoder.decode(""));
    }
}
