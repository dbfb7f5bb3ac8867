package frame.analytics.net;

import cn.pelderix.meetoftuhao.StringDecoder;
import cn.pelderix.meetoftuhao.bean.User;

import frame.analytics.config.AppInfo;
import frame.analytics.config.Endpoints;
import frame.analytics.upload.Uploader;
import frame.http.model.RequestConfig;
import frame.http.task.ExtraRequestTask;
import frame.util.HashUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * Builds request configs for different analytics events.
 * 
 *
 */
public class EventBuilder {
    /**
     * Handler class set on event report requests.
     */
    private static final Class sinkClass = Uploader.class;

    /**
     * Handler class set on order report requests.
     */
    private static final Class serviceClass = ExtraRequestTask.class;

    /**
     * Creates a request config for the given endpoint and payload.
     *
     * @param url Endpoint url.
     * @param value Encoded payload value.
     * @return Configured request object.
     */
    private static RequestConfig newRequest(String url, String value) {
        RequestConfig request = new RequestConfig(url);
        Map<String, String> data = new HashMap<String, String>();
        data.put(StringDecoder.decode(""), StringDecoder.decode(""));
        data.put(StringDecoder.decode(""), StringDecoder.decode(""));
        data.put(StringDecoder.decode(""), StringDecoder.decode(""));
        data.put(StringDecoder.decode(""), AppInfo.versionCode);
        data.put(StringDecoder.decode(""), AppInfo.channel);

        request.setParams(data);
        request.setBody(value);
        request.setHandlerClass(sinkClass);
        return request;
    }

    /**
     * Deprecated event builder for the legacy endpoint.
     *
     * @param event_info Event payload value.
     * @return Request config.
     */
    @Deprecated
    public static RequestConfig buildLegacyEvent(String event_info) {
        JSONObject json = new JSONObject();
        try {
            json.put(StringDecoder.decode(""), event_info);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return newRequest(Endpoints.legacyUrl, json.toString());
    }

    /**
     * Builds a user event report request.
     *
     * @param user Source user object.
     * @param isVip Whether the source user is VIP.
     * @param params Event details payload.
     * @return Request config.
     */
    public static RequestConfig buildUserEvent(User user, boolean isVip,
            JSONObject params) {
        JSONObject json = new JSONObject();
        try {
            if (user != null) {
                // Add user fields when a user is given.
                json.put(StringDecoder.decode(""), user.getUserId());
                json.put(StringDecoder.decode(""), user.getPreferredSex());
                json.put(StringDecoder.decode(""), user.getAge());
                json.put(StringDecoder.decode(""), isVip ? 1 : 0);
            }
            json.put(StringDecoder.decode(""), params);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return newRequest(Endpoints.reportUrl, json.toString());
    }

    /**
     * Builds a signed order reporting request.
     *
     * @param transaction_no Value also substituted into the request url.
     * @param eventName Event name.
     * @param event_info Value appended to the signature source.
     * @param pay_type Payment type code.
     * @param deviceId Device id, hashed in lower case for the request.
     * @param clientIp Client IP address.
     * @param pay_money Payment amount.
     * @return Request config.
     */
    public static RequestConfig buildOrderEvent(String transaction_no,
            String eventName, String event_info, String pay_type, String deviceId,
            String clientIp, Double pay_money) {
        String ts = String.valueOf(System.currentTimeMillis() / 1000L);
        String deviceHash = HashUtil.hash(deviceId.toLowerCase());
        // Build the request signature based on the current reporting parameters.
        String signSource = StringDecoder.decode("") + clientIp
                + StringDecoder.decode("") + ts + StringDecoder.decode("") + deviceHash
                + StringDecoder.decode("") + event_info;
        Map<String, String> params = new HashMap<String, String>();
        params.put(StringDecoder.decode(""), "");
        params.put(StringDecoder.decode(""), transaction_no);
        params.put(StringDecoder.decode(""), deviceHash);
        params.put(StringDecoder.decode(""), ts);
        params.put(StringDecoder.decode(""), clientIp);
        params.put(StringDecoder.decode(""), HashUtil.hash(signSource));
        params.put(StringDecoder.decode(""), StringDecoder.decode(""));
        params.put(StringDecoder.decode(""), eventName);
        params.put(StringDecoder.decode(""), StringDecoder.decode(""));
        params.put(StringDecoder.decode(""), pay_type);
        if (pay_money != null && pay_money > 0) {
            Double val = pay_money * 10000;
            params.put(StringDecoder.decode(""),
                    String.valueOf(val.intValue()));
        }
        String url = StringDecoder.decode("").replace(
                StringDecoder.decode(""),
                transaction_no);
        RequestConfig config = new RequestConfig(url);
        config.setParams(params);
        config.setHandlerClass(serviceClass);
        return config;
    }
}
