/*
 * Wraps a raw response body and parses it into a JSONObject lazily, on first access.
 */
package frame.http.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 请求返回的内容
 */
public class ApiResponse {

    private String body;

    private JSONObject json;

    /**
     * Set before parsing, so a null or non-JSON body is tried only once and later calls return
     * null without retrying.
     */
    private boolean parsed = false;

    public ApiResponse(String body) {
        this.body = body;
    }

    public String getBody() {
        return body;
    }

    /**
     * 返回内容解析成的JSON对象，不是JSON时为null（解析一次，之后返回同一对象）
     */
    public synchronized JSONObject getJson() {
        if (!parsed) {
            parsed = true;
            if (body != null) {
                try {
                    json = new JSONObject(body);
                } catch (JSONException e) {
                    json = null;
                }
            }
        }
        return json;
    }

    public JSONObject getJsonObject() {
        return getJson();
    }

    public String getString(String key) {
        return optString(key);
    }

    public String optString(String key) {
        JSONObject object = getJson();
        // Empty string when the body is not JSON; otherwise JSONObject.optString, which also gives
        // an empty string for a missing key.
        return object == null ? "" : object.optString(key);
    }
}
