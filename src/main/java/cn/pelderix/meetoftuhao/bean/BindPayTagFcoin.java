/*
 * Holds one purchasable coin item with price, original price, coin and gift-coin amounts, a type,
 * a tag and a description. Most fields can only be set; a few can only be read.
 */
package cn.pelderix.meetoftuhao.bean;

public class BindPayTagFcoin {

    private long id;
    private String name;
    private int coin;
    private int type;
    private double originalPrice;
    private String description;
    private double price;
    private String tag;
    private int giftCoin;
    /**
     * discount, num, limit and amount have getters but no setters, so within this class they keep
     * their defaults of 0.0, 0.0, null and 0.
     */
    private double discount;
    private double num;
    private String limit;
    private int amount;

    public void setId(long id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setCoin(int coin) {
        this.coin = coin;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setOriginalPrice(double originalPrice) {
        this.originalPrice = originalPrice;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * The price is a double, so it is returned as stored, for example 6.0 rather than the text
     * "6".
     */
    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setGiftCoin(int giftCoin) {
        this.giftCoin = giftCoin;
    }

    public double getDiscount() {
        return discount;
    }

    public double getNum() {
        return num;
    }

    public String getLimit() {
        return limit;
    }

    public int getAmount() {
        return amount;
    }
}
