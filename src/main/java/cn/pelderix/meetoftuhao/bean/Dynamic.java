/*
 * Model for a dynamic post: its text, images, author, comments, topics and like data. Only getUser
 * returns anything; every other member is a setter. time is held as a String that setTime accepts
 * either directly or as a Long.
 */
package cn.pelderix.meetoftuhao.bean;

import cn.pelderix.meetoftuhao.module.dynamic.bean.MultiPictureBean;

import java.util.ArrayList;

public class Dynamic {

    private Long id;
    private String dynamicId;
    private String content;
    private String imageUrl;
    private String time;
    private String createTime;
    private String title;
    private String summary;
    /**
     * pictures, comments, topics and likeUsers store the list they are given, not a copy, so later
     * changes to that list show through here.
     */
    private ArrayList<MultiPictureBean> pictures;
    /**
     * type and liked are boxed, so besides their normal values they can be null; unboxing a null
     * one throws NullPointerException.
     */
    private Integer type;
    private User user;
    private String note;
    private int commentCount;
    private ArrayList<DynamicComment> comments;
    private ArrayList<Topics> topics;
    private Boolean liked;
    private int likeCount;
    private ArrayList<User> likeUsers;

    public void setId(Long id) {
        this.id = id;
    }

    public void setDynamicId(String dynamicId) {
        this.dynamicId = dynamicId;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public void setPictures(ArrayList<MultiPictureBean> pictures) {
        this.pictures = pictures;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    public void setComments(ArrayList<DynamicComment> comments) {
        this.comments = comments;
    }

    public void setTopics(ArrayList<Topics> topics) {
        this.topics = topics;
    }

    public void setLiked(Boolean liked) {
        this.liked = liked;
    }

    public void setLikeCount(int likeCount) {
        this.likeCount = likeCount;
    }

    public void setLikeUsers(ArrayList<User> likeUsers) {
        this.likeUsers = likeUsers;
    }

    /**
     * Overloads setTime(String). A Long is stored as its decimal text, so 12345L becomes "12345".
     * Because Long matches String.valueOf(Object), a null Long is stored as the text "null".
     * Passing a bare null literal does not compile, because both overloads apply.
     */
    public void setTime(Long time) {
        this.time = String.valueOf(time);
    }
}
