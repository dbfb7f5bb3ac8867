/*
 * Serializable payment option with an id, type, price, name, source, duration, title, pay type,
 * description and monthly and prepaid flags. price and num are Strings, so any arithmetic on them
 * must parse them first.
 */
package cn.pelderix.meetoftuhao.bean;

import java.io.Serializable;

public class PayTag implements Serializable {

    private static final long serialVersionUID = 1L;
    private long id;
    private Integer type;
    private String price;
    private String name;
    private String source;
    private int duration;
    private String title;
    private String payType;
    private String description;
    /**
     * monthly and prepaid are boxed Booleans. isPrepaid returns the Boolean itself, so testing it
     * directly in an if unboxes it and throws while it is null. prepaid and num have no setter
     * here.
     */
    private Boolean monthly;
    private String num;
    private Boolean prepaid;

    public long getId() {
        return id;
    }

    /**
     * Reads the same field as getId; the two getters always agree.
     */
    public long getProductId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPayType() {
        return payType;
    }

    public void setPayType(String payType) {
        this.payType = payType;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setMonthly(Boolean monthly) {
        this.monthly = monthly;
    }

    public String getNum() {
        return num;
    }

    public Boolean isPrepaid() {
        return prepaid;
    }
}
