/*
 * Data for a user's home page: social counts, status, distance text, charm, the user, an
 * appointment message, a latest dynamic, a date theme, tags, pictures and several activity
 * counters. Only user has a getter; everything else is set only. OtherPersonalHome inherits these
 * private fields and can reach them only through these methods.
 */
package cn.pelderix.meetoftuhao.bean;

import java.util.List;

public class PersonalHome {

    /**
     * The follower and following counts are long, while the later counters are int.
     */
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

    /**
     * setTags and setPics keep the caller's array and list themselves, so later edits to them show
     * through here.
     */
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
}
