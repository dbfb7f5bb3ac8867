/*
 * Serialises values into JSON object strings under decoded keys. One method wraps a single URL;
 * the other packs fourteen given values into one object.
 */
package cn.pelderix.meetoftuhao.utils;

import cn.pelderix.meetoftuhao.StringDecoder;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonBuilder {
    public static String buildSingleJson(String url) {

        JSONObject json = new JSONObject();

        try {
            // If put fails, the exception is only printed, and the object is serialised as it
            // stands.
            json.put(StringDecoder.decode(""), url);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return json.toString();
    }

    public static String buildParamsJson(int userId, long identity, String name, int sex, int age, String province, String city, long postTime, String text, int vipLevel, int isOnlineVisible, String headIcon, String bgIcon, int likeCount)
    {
        JSONObject json = new JSONObject();
        try {
            // Numbers are stored as numbers and strings as strings. A null String argument removes
            // its key rather than writing a JSON null. An exception part-way through keeps only
            // the keys put before it.
            json.put(StringDecoder.decode(""), userId);
            json.put(StringDecoder.decode(""), identity);
            json.put(StringDecoder.decode(""), name);
            json.put(StringDecoder.decode(""),sex);
            json.put(StringDecoder.decode(""), age);
            json.put(StringDecoder.decode(""),province);
            json.put(StringDecoder.decode(""), city);
            json.put(StringDecoder.decode(""), postTime);
            json.put(StringDecoder.decode(""),text);
            json.put(StringDecoder.decode(""),vipLevel);
            json.put(StringDecoder.decode(""),isOnlineVisible);
            json.put(StringDecoder.decode(""), headIcon);
            json.put(StringDecoder.decode(""), bgIcon);
            json.put(StringDecoder.decode(""),likeCount);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

}
