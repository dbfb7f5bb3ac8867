/*
 * Another user's home page data. It extends PersonalHome with favorable items, talk history, room
 * details and profile attributes. Every profile attribute, including age, height and weight, is
 * stored as a String, while praiseCount is an int. Room fields and favorableCount can only be set;
 * profile attributes and praiseCount can only be read.
 */
package cn.pelderix.meetoftuhao.bean;

import java.util.List;

public class OtherPersonalHome extends PersonalHome {

    private int favorableCount;
    private List<FavorableInfo> favorableInfos;
    private List<TalkHistory> talkHistory;
    private String roomTitle;
    private String roomId;
    private String roomCover;
    private String roomToken;
    private String roomName;
    private String roomKey;
    private String roomOwner;
    private String age;
    private String height;
    private String job;
    private String weight;
    private String hobby;
    private String education;
    private String residence;
    private int praiseCount;

    public void setFavorableCount(int favorableCount) {
        this.favorableCount = favorableCount;
    }

    public void setFavorableInfos(List<FavorableInfo> favorableInfos) {
        this.favorableInfos = favorableInfos;
    }

    /**
     * Returns the very list passed to setFavorableInfos, not a copy, so a caller's changes affect
     * the stored data.
     */
    public List<FavorableInfo> getFavorables() {
        return favorableInfos;
    }

    public void setTalkHistory(List<TalkHistory> talkHistory) {
        this.talkHistory = talkHistory;
    }

    /**
     * Like getFavorables, this returns the list given to setTalkHistory itself.
     */
    public List<TalkHistory> getTalkHistories() {
        return talkHistory;
    }

    public void setRoomTitle(String roomTitle) {
        this.roomTitle = roomTitle;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public void setRoomCover(String roomCover) {
        this.roomCover = roomCover;
    }

    public void setRoomToken(String roomToken) {
        this.roomToken = roomToken;
    }

    public void setRoomName(String roomName) {
        this.roomName = roomName;
    }

    public void setRoomKey(String roomKey) {
        this.roomKey = roomKey;
    }

    public void setRoomOwner(String roomOwner) {
        this.roomOwner = roomOwner;
    }

    /**
     * The profile attributes have no setters, so within this class they start null and praiseCount
     * starts at 0.
     */
    public String getAge() {
        return age;
    }

    public String getHeight() {
        return height;
    }

    public String getJob() {
        return job;
    }

    public String getWeight() {
        return weight;
    }

    public String getHobby() {
        return hobby;
    }

    public String getEducation() {
        return education;
    }

    public String getResidence() {
        return residence;
    }

    public int getPraiseCount() {
        return praiseCount;
    }
}
