/*
 * Sends the request as a form POST through HttpRequester, using the offline flag, the config's tag
 * as an extra header when it is set, the URL, the form map and a content type from StringDecoder.
 */
package frame.http.task;

import cn.pelderix.meetoftuhao.StringDecoder;

import frame.util.Logger;
import frame.http.HttpRequester;
import frame.http.model.ApiResponse;
import frame.http.model.RequestConfig;

public class ExtraRequestTask extends RequestTask {

    @Override
    public ApiResponse doRequest(RequestConfig request, Boolean offline) {
        Logger.log(StringDecoder.decode(""), StringDecoder.decode(""));
        HttpRequester httpRequester = new HttpRequester(offline);
        if (request.tag != null) {
            httpRequester.extraHeader = request.tag;
        }
        return httpRequester.postFormWithType(request.getUrl(), request.getHeaders(), StringDecoder.decode(""));
    }

}
