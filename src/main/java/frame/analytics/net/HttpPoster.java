package frame.analytics.net;

import android.text.TextUtils;

import cn.pelderix.meetoftuhao.StringDecoder;

import frame.http.model.ApiResponse;
import frame.util.Logger;
import frame.util.PrefsUtil;

import java.io.UnsupportedEncodingException;
import java.util.Map;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.methods.ByteArrayRequestEntity;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.http.HttpHost;

/**
 * 
 * Sends analytics requests through the HTTP stack used by the application.
 * 
 *
 */
public class HttpPoster {
    /**
     * Timeout for getting a connection from the connection manager.
     */
    private int connectTimeout = 20 * 1000;

    /**
     * Whether all poster requests should be disabled.
     */
    private Boolean disabled = false;

    /**
     * Socket read timeout.
     */
    private int socketTimeout = 20 * 1000;

    /**
     * Creates a poster instance.
     */
    public HttpPoster() {

    }

    /**
     * Creates a poster with optional request disabling.
     *
     * @param disabled Whether requests should be skipped.
     */
    public HttpPoster(Boolean disabled) {
        this.disabled = disabled;
    }

    /**
     * Sends a string payload to the specified endpoint.
     *
     * @param url Request url.
     * @param props Optional request headers.
     * @param data String payload.
     * @param charset Passed on to the request entity.
     * @return Wrapped response object.
     */
    public ApiResponse postString(String url, Map<String, String> props,
            String data, String charset) {
        ApiResponse response;
        try {
            Logger.log(StringDecoder.decode(""), data);
            byte[] bytes = data.getBytes(StringDecoder.decode(""));
            response = postBytes(url, props, bytes, charset);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            response = new ApiResponse(null);
        }
        return response;
    }

    /**
     * Sends a binary payload to the specified endpoint.
     *
     * @param url Request url.
     * @param props Optional request headers.
     * @param data Binary payload.
     * @param charset Passed on to the request entity.
     * @return Wrapped response object.
     */
    public ApiResponse postBytes(String url, Map<String, String> props,
            byte[] data, String charset) {
        Logger.log(StringDecoder.decode(""), url);
        PostMethod postMethod = null;
        try {
            long st = System.currentTimeMillis();

            postMethod = new PostMethod(url);

            // Attach the raw body to the request.
            postMethod.setRequestEntity(new ByteArrayRequestEntity(data, charset));

            // Add any optional request headers supplied by the caller.
            if (props != null) {
                for (Map.Entry<String, String> paire : props.entrySet()) {
                    String prpertyName = paire.getKey();
                    if (!TextUtils.isEmpty(prpertyName)) {
                        postMethod.addRequestHeader(prpertyName, paire.getValue());
                    }
                }
            }

            HttpClient httpClient = new HttpClient();

            // Apply proxy settings when a proxy host is stored.
            if (!TextUtils.isEmpty(PrefsUtil.getString(StringDecoder.decode("")))) {
                HttpHost proxyHost = new HttpHost(
                        PrefsUtil.getString(StringDecoder.decode("")),
                        PrefsUtil.getInt(StringDecoder.decode("")));
                httpClient.getParams().setParameter(
                        StringDecoder.decode(""),
                        proxyHost);
            }
            httpClient.getParams().setConnectionManagerTimeout(connectTimeout);
            httpClient.getParams().setSoTimeout(socketTimeout);
            // Skip actual sending when posting is globally disabled.
            if (disabled) {
                return new ApiResponse(null);
            }
            int status = httpClient.executeMethod(postMethod);

            if (status == 200) {
                String result = postMethod.getResponseBodyAsString();
                long end = System.currentTimeMillis();
                Logger.log(StringDecoder.decode(""),
                        StringDecoder.decode("") + (end - st)
                                + StringDecoder.decode(""));
                if (result != null && result.trim().length() > 0) {
                    Logger.log(StringDecoder.decode(""), result);
                    return new ApiResponse(result);
                }
            }
            Logger.log(StringDecoder.decode(""),
                    StringDecoder.decode("") + status);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (postMethod != null) postMethod.releaseConnection();
        }
        return new ApiResponse(null);
    }
}
