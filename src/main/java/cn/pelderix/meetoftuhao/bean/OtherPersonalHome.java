package cn.pelderix.meetoftuhao.bean;

import java.util.List;

public class OtherPersonalHome {

    private long followerCount;
    private long followingCount;
    private int status;
    private String distanceText;
    private double charm;
    private User user;
    private AppointmentMessage appointmentMessage;
    private Dynamic dynamic;
    private DateTheme dateTheme;
    private String[] tags;
    private List<Pic> pics;
    private int meetCount;
    private int unreadCount;
    private int giftCount;
    private int visitCount;
    private int likeCount;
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

    public void setFollowerCount(long followerCount) {
        this.followerCount = followerCount;
    }

    public void setFollowingCount(long followingCount) {
        this.followingCount = followingCount;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setDistanceText(String distanceText) {
        this.distanceText = distanceText;
    }

    public void setCharm(double charm) {
        this.charm = charm;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public void setAppointmentMessage(AppointmentMessage appointmentMessage) {
        this.appointmentMessage = appointmentMessage;
    }

    public void setDynamic(Dynamic dynamic) {
        this.dynamic = dynamic;
    }

    public void setDateTheme(DateTheme dateTheme) {
        this.dateTheme = dateTheme;
    }

    public void setTags(String[] tags) {
        this.tags = tags;
    }

    public void setPics(List<Pic> pics) {
        this.pics = pics;
    }

    public void setMeetCount(int meetCount) {
        this.meetCount = meetCount;
    }

    public void setUnreadCount(int unreadCount) {
        this.unreadCount = unreadCount;
    }

    public void setGiftCount(int giftCount) {
        this.giftCount = giftCount;
    }

    public void setVisitCount(int visitCount) {
        this.visitCount = visitCount;
    }

    public void setLikeCount(int likeCount) {
        this.likeCount = likeCount;
    }

    public void setFavorableCount(int favorableCount) {
        this.favorableCount = favorableCount;
    }

    public void setFavorableInfos(List<FavorableInfo> favorableInfos) {
        this.favorableInfos = favorableInfos;
    }

    public List<FavorableInfo> getFavorables() {
        return favorableInfos;
    }

    public void setTalkHistory(List<TalkHistory> talkHistory) {
        this.talkHistory = talkHistory;
    }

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
