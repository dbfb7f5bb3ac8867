/*
 * Coin top-up option with a price, original price, coin and gift-coin amounts, and VIP and channel
 * settings. Unlike PayTag it is not Serializable and keeps its prices as doubles. discount,
 * vipDiscount and limit, however, are Strings.
 */
package cn.pelderix.meetoftuhao.bean;

public class PayTagFcoin {

    private long id;
    private double price;
    private double originalPrice;
    private String name;
    private String description;
    private int coin;
    private String tag;
    private int giftCoin;
    /**
     * type, vipFlag, vipOnly, channelType, discount, vipDiscount, limit, fcoinAmount and num have
     * getters but no setters, so within this class they keep their defaults of 0, 0.0 or null.
     */
    private int type;
    private int vipFlag;
    private int vipOnly;
    private int channelType;
    private String discount;
    private String vipDiscount;
    private String limit;
    private double fcoinAmount;
    private double num;

    public long getId() {
        return id;
    }

    /**
     * Returns id, the same value as getId.
     */
    public long getTagId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public void setOriginalPrice(double originalPrice) {
        this.originalPrice = originalPrice;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setCoin(int coin) {
        this.coin = coin;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setGiftCoin(int giftCoin) {
        this.giftCoin = giftCoin;
    }

    public int getType() {
        return type;
    }

    public int getVipFlag() {
        return vipFlag;
    }

    public int getVipOnly() {
        return vipOnly;
    }

    public int getChannelType() {
        return channelType;
    }

    public String getDiscount() {
        return discount;
    }

    public String getVipDiscount() {
        return vipDiscount;
    }

    public String getLimit() {
        return limit;
    }

    public double getFcoinAmount() {
        return fcoinAmount;
    }

    public double getNum() {
        return num;
    }
}
