/*
 * Serializable picture record with an id, owner id, three URLs, a type, a size, a status, a like
 * count and a checked flag. width, height and checked can be set but not read here.
 */
package cn.pelderix.meetoftuhao.bean;

import java.io.Serializable;

public class Pic implements Serializable {

    private static final long serialVersionUID = 1L;
    private long id;
    private long userId;
    private String url;
    private String thumbUrl;
    private String bigUrl;
    private int picType;
    private int width;
    private int height;
    private int status;
    private int likeCount;
    private boolean checked;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }

    public void setThumbUrl(String thumbUrl) {
        this.thumbUrl = thumbUrl;
    }

    public void setBigUrl(String bigUrl) {
        this.bigUrl = bigUrl;
    }

    /**
     * No getBigUrl exists; this is the only reader of bigUrl and returns the value set by
     * setBigUrl, or null if it was never set.
     */
    public String getOriginalUrl() {
        return bigUrl;
    }

    public void setPicType(int picType) {
        this.picType = picType;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setLikeCount(int likeCount) {
        this.likeCount = likeCount;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
