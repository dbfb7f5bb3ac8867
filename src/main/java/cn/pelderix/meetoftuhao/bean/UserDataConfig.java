/*
 * Serializable bag of page and chat settings: display and layout options, paging values, free-chat
 * and try-talk quotas, call billing values and feature switches. Display and layout fields have
 * setters only, while the paging, quota, billing and switch fields have getters, and a few have
 * both. Most getter-only fields are never written by any method here, so a fresh instance returns
 * 0, false or null for them. The boxed billing fields callPrice, callDuration and billingSeconds
 * can therefore be null and must be checked before unboxing.
 */
package cn.pelderix.meetoftuhao.bean;

import java.io.Serializable;

public class UserDataConfig implements Serializable {

    /**
     * Fixed at 1, so stored configs stay readable when fields change: new fields get their
     * defaults and removed fields are skipped.
     */
    private static final long serialVersionUID = 1L;
    private String pageName;
    private int threadCount;
    private int errorCount;
    /**
     * A double, so fractional timeouts such as 1.5 seconds are kept as given.
     */
    private double timeoutSeconds;
    private int maxSize;
    private int minSize;
    private double scale;
    private double zoom;
    private int offsetX;
    private int offsetY;
    private int cacheSize;
    private int cacheCount;
    private int cacheIndex;
    private int cacheLimit;
    private boolean visible;
    private boolean clickable;
    private boolean dismissable;
    private boolean cancelable;
    private boolean autoPlay;
    private int gridColumns;
    private int gridRows;
    private int mode;
    private int delay;
    private boolean expanded;
    private int pageStyle;
    private String greetingText;
    private String titleText;
    private String contentText;
    private String footerText;
    private String subtitleText;
    private String noteText;
    private String hintText;
    private String labelText;
    private boolean enabled;
    private String title;
    private double ratio;
    private int count;
    private boolean loop;
    private int maxCount;
    private int minCount;
    private int sortOrder;
    private int pageSize;
    /**
     * pageIndex has both a setter and a getter. pageSize can only be set here.
     */
    private int pageIndex;
    /**
     * freeChatCount has both a setter and a getter. freeChatLimit has only a getter, so it reads 0
     * on a fresh instance.
     */
    private int freeChatCount;
    private int freeChatLimit;
    private int status;
    /**
     * callPrice is boxed, so null means no price was stored. Calling getCallPrice().doubleValue()
     * on a fresh instance throws NullPointerException.
     */
    private Double callPrice;
    /**
     * billingInterval is a primitive that defaults to 0. billingSeconds further down is a boxed
     * Integer that defaults to null, so handle the two differently.
     */
    private int billingInterval;
    private Integer callDuration;
    private String callAccount;
    private String payPrompt;
    private int rechargeMode;
    private boolean payHidden;
    private int state;
    /**
     * These boolean switches default to false, so every feature they guard reads as off until a
     * value is assigned.
     */
    private boolean agoraCallEnabled;
    private boolean coverEnabled;
    private boolean loggedIn;
    private Integer billingSeconds;
    private boolean tryTalkEnabled;
    private int tryTalkLimit;
    private int tryTalkRate;
    private int giftStatus;
    private int messageLimit;
    private int targetLimit;
    private boolean customNotice;

    public void setPageName(String pageName) {
        this.pageName = pageName;
    }

    public void setThreadCount(int threadCount) {
        this.threadCount = threadCount;
    }

    public void setErrorCount(int errorCount) {
        this.errorCount = errorCount;
    }

    public void setTimeoutSeconds(double timeoutSeconds) {
        this.timeoutSeconds = timeoutSeconds;
    }

    public void setMaxSize(int maxSize) {
        this.maxSize = maxSize;
    }

    public void setMinSize(int minSize) {
        this.minSize = minSize;
    }

    public void setScale(double scale) {
        this.scale = scale;
    }

    public void setZoom(double zoom) {
        this.zoom = zoom;
    }

    public void setOffsetX(int offsetX) {
        this.offsetX = offsetX;
    }

    public void setOffsetY(int offsetY) {
        this.offsetY = offsetY;
    }

    public void setCacheSize(int cacheSize) {
        this.cacheSize = cacheSize;
    }

    public void setCacheCount(int cacheCount) {
        this.cacheCount = cacheCount;
    }

    public void setCacheIndex(int cacheIndex) {
        this.cacheIndex = cacheIndex;
    }

    public void setCacheLimit(int cacheLimit) {
        this.cacheLimit = cacheLimit;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public void setClickable(boolean clickable) {
        this.clickable = clickable;
    }

    public void setDismissable(boolean dismissable) {
        this.dismissable = dismissable;
    }

    public void setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
    }

    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    public void setGridColumns(int gridColumns) {
        this.gridColumns = gridColumns;
    }

    public void setGridRows(int gridRows) {
        this.gridRows = gridRows;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setDelay(int delay) {
        this.delay = delay;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    public void setPageStyle(int pageStyle) {
        this.pageStyle = pageStyle;
    }

    public void setGreetingText(String greetingText) {
        this.greetingText = greetingText;
    }

    public void setTitleText(String titleText) {
        this.titleText = titleText;
    }

    public void setContentText(String contentText) {
        this.contentText = contentText;
    }

    public void setFooterText(String footerText) {
        this.footerText = footerText;
    }

    public void setSubtitleText(String subtitleText) {
        this.subtitleText = subtitleText;
    }

    public void setNoteText(String noteText) {
        this.noteText = noteText;
    }

    public void setHintText(String hintText) {
        this.hintText = hintText;
    }

    public void setLabelText(String labelText) {
        this.labelText = labelText;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setRatio(double ratio) {
        this.ratio = ratio;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setLoop(boolean loop) {
        this.loop = loop;
    }

    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
    }

    public void setMinCount(int minCount) {
        this.minCount = minCount;
    }

    public void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public int getFreeChatCount() {
        return freeChatCount;
    }

    public void setFreeChatCount(int freeChatCount) {
        this.freeChatCount = freeChatCount;
    }

    public int getFreeChatLimit() {
        return freeChatLimit;
    }

    public int getStatus() {
        return status;
    }

    /**
     * Can return null, so check the result before doing any arithmetic with it.
     */
    public Double getCallPrice() {
        return callPrice;
    }

    public int getBillingInterval() {
        return billingInterval;
    }

    /**
     * Boxed, so the result is null on a fresh instance.
     */
    public Integer getCallDuration() {
        return callDuration;
    }

    public String getCallAccount() {
        return callAccount;
    }

    public String getPayPrompt() {
        return payPrompt;
    }

    public int getRechargeMode() {
        return rechargeMode;
    }

    public boolean isPayHidden() {
        return payHidden;
    }

    public int getState() {
        return state;
    }

    public boolean isAgoraCallEnabled() {
        return agoraCallEnabled;
    }

    public boolean isCoverEnabled() {
        return coverEnabled;
    }

    public boolean isLoggedIn() {
        return loggedIn;
    }

    /**
     * Boxed like callDuration, so check for null before unboxing.
     */
    public Integer getBillingSeconds() {
        return billingSeconds;
    }

    public boolean isTryTalkEnabled() {
        return tryTalkEnabled;
    }

    public int getTryTalkLimit() {
        return tryTalkLimit;
    }

    public int getTryTalkRate() {
        return tryTalkRate;
    }

    public int getGiftStatus() {
        return giftStatus;
    }

    public int getMessageLimit() {
        return messageLimit;
    }

    public int getTargetLimit() {
        return targetLimit;
    }

    public boolean isCustomNotice() {
        return customNotice;
    }
}
