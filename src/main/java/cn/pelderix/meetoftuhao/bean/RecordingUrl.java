package cn.pelderix.meetoftuhao.bean;

/**
 * Holds a recording URL with read and write access, plus an id that can only be set.
 */
public class RecordingUrl {

    private int id;
    private String url;

    public void setId(int id) {
        this.id = id;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
