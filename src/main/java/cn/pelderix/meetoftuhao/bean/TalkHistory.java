/*
 * One talk-history entry with from and to ids, a time, content, a play state, a recording URL and
 * an upload time. OtherPersonalHome holds a list of these.
 */
package cn.pelderix.meetoftuhao.bean;

public class TalkHistory {

    private long fromId;
    private long toId;
    private long time;
    private String content;
    private int playState;
    private String recordUrl;
    private long uploadTime;

    public void setFromId(long fromId) {
        this.fromId = fromId;
    }

    public void setToId(long toId) {
        this.toId = toId;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getPlayState() {
        return playState;
    }

    public void setPlayState(int playState) {
        this.playState = playState;
    }

    /**
     * recordUrl and uploadTime have getters but no setters, so within this class they stay null
     * and 0.
     */
    public String getRecordUrl() {
        return recordUrl;
    }

    public long getUploadTime() {
        return uploadTime;
    }
}
