/*
 * Performs the request as a GET through HttpRequester, using the config's URL, the form map read
 * via getHeaders, and the offline flag that RequestTask.run passes in.
 */
package frame.http.task;

import cn.pelderix.meetoftuhao.StringDecoder;

import frame.util.Logger;
import frame.http.HttpRequester;
import frame.http.model.ApiResponse;
import frame.http.model.RequestConfig;

public class PlainRequestTask extends RequestTask {

    @Override
    public ApiResponse doRequest(RequestConfig request, Boolean offline) {
        HttpRequester httpRequester = new HttpRequester(offline);
        Logger.log(StringDecoder.decode(""), StringDecoder.decode(""));
        return httpRequester.doGet(request.getUrl(), request.getHeaders());
    }
}
