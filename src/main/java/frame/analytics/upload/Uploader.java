/*
 * Request task that posts each RequestConfig's URL, params and body as a string through a new
 * HttpPoster built with the disable flag, and returns its ApiResponse.
 */
package frame.analytics.upload;

import cn.pelderix.meetoftuhao.StringDecoder;
import frame.analytics.net.HttpPoster;
import frame.util.Logger;
import frame.http.model.ApiResponse;
import frame.http.model.RequestConfig;
import frame.http.task.RequestTask;

public class Uploader extends RequestTask {

	@Override
	public ApiResponse doRequest(RequestConfig config, Boolean disable) {
		HttpPoster poster = new HttpPoster(disable);
		
		Logger.log(StringDecoder.decode(""), StringDecoder.decode(""));
		return poster.postString(config.getUrl(), config.getParams(), config.getBody(), StringDecoder.decode(""));
	}

}
