/*
 * Holds four values that are set one by one and returned under other names: getCallerAccount
 * returns appId, getAccount returns token and getStatus returns uid.
 */
package cn.pelderix.meetoftuhao.bean;

public class Agora {

    private String appId;
    private String channelName;
    private String token;
    private int uid;

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getCallerAccount() {
        return appId;
    }

    public String getChannelName() {
        return channelName;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getAccount() {
        return token;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public int getStatus() {
        return uid;
    }
}
