/*
 * Describes one purchasable VIP package: its ids, duration in days, prices, names, display texts,
 * a linked coin binding and several flags. Three setters write one binding field and two getters
 * read it, so any of those names can be used. Several look-alike fields are separate, such as desc
 * and description, type and vipType, level and vipLevel, id and tagId, and days and duration, so
 * setting one leaves its partner unchanged. Fields with only getters return 0 or null on a fresh
 * instance.
 */
package cn.pelderix.meetoftuhao.bean;

public class VipTag {

    private long id;
    private int days;
    /**
     * originalPrice and price are separate doubles, and only price has a getter here.
     */
    private double originalPrice;
    private double price;
    private String name;
    private int type;
    private String description;
    private String icon;
    private String tag;
    private String buttonText;
    private String title;
    private String subtitle;
    private int giftCoin;
    private int sort;
    private int level;
    /**
     * This one field is written by setBindPayTagFcoin, setBindFcoin and setBindPayTag and read by
     * getBindFcoin and getBindPayTag. The last setter called wins, and the getters return null
     * before any setter runs.
     */
    private BindPayTagFcoin bindPayTagFcoin;
    /**
     * Separate from description: getDesc reads this field, while getDescription reads description.
     */
    private String desc;
    private String typeDesc;
    private String univalent;
    private int describeState;
    private int monthlyFlag;
    private int phoneRequired;
    private int promotion;
    private int renewType;
    /**
     * vipType and vipLevel are separate from type and level. For example, setLevel(3) leaves
     * getVipLevel() at 0, and setType(2) leaves getVipType() at 0.
     */
    private int vipType;
    private int vipLevel;
    /**
     * Separate from days, so setDays(30) still leaves getDuration() at 0.
     */
    private int duration;
    /**
     * Separate from id, so setId(7) leaves getTagId() at 0.
     */
    private long tagId;
    /**
     * The only boxed type field, so getTagType returns null on a fresh instance, while getType and
     * getVipType return 0.
     */
    private Integer tagType;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setDays(int days) {
        this.days = days;
    }

    public void setOriginalPrice(double originalPrice) {
        this.originalPrice = originalPrice;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setButtonText(String buttonText) {
        this.buttonText = buttonText;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void setGiftCoin(int giftCoin) {
        this.giftCoin = giftCoin;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setBindPayTagFcoin(BindPayTagFcoin bindPayTagFcoin) {
        this.bindPayTagFcoin = bindPayTagFcoin;
    }

    public void setBindFcoin(BindPayTagFcoin bindPayTagFcoin) {
        this.bindPayTagFcoin = bindPayTagFcoin;
    }

    public void setBindPayTag(BindPayTagFcoin bindPayTagFcoin) {
        this.bindPayTagFcoin = bindPayTagFcoin;
    }

    public BindPayTagFcoin getBindFcoin() {
        return bindPayTagFcoin;
    }

    public BindPayTagFcoin getBindPayTag() {
        return bindPayTagFcoin;
    }

    public String getDesc() {
        return desc;
    }

    public String getTypeDesc() {
        return typeDesc;
    }

    public String getUnivalent() {
        return univalent;
    }

    public int getDescribeState() {
        return describeState;
    }

    public int getMonthlyFlag() {
        return monthlyFlag;
    }

    public int getPhoneRequired() {
        return phoneRequired;
    }

    public int getPromotion() {
        return promotion;
    }

    public int getRenewType() {
        return renewType;
    }

    public int getVipType() {
        return vipType;
    }

    public int getVipLevel() {
        return vipLevel;
    }

    public int getDuration() {
        return duration;
    }

    public long getTagId() {
        return tagId;
    }

    public Integer getTagType() {
        return tagType;
    }
}
