/*
 * Serializable goods item with identifiers, display data, counts and prices. MessageExtra embeds
 * one, so it is written along with any serialized MessageExtra. Apart from getType, the class
 * offers only setters.
 */
package cn.pelderix.meetoftuhao.bean;

import java.io.Serializable;

public class Goods implements Serializable {

    /**
     * A fixed version of 1 stops Java serialization from computing one from the class shape, so
     * adding a field does not by itself make older serialized data unreadable.
     */
    private static final long serialVersionUID = 1L;
    private long id;
    private long groupId;
    private String name;
    private String icon;
    private int type;
    private int amount;
    private int status;
    private int sort;
    private int limit;
    private int level;
    /**
     * discount is a boxed Double and can be null, whereas price and originalPrice are primitives
     * that default to 0.0.
     */
    private Double discount;
    private int quantity;
    private double price;
    private double originalPrice;

    public void setId(long id) {
        this.id = id;
    }

    public void setGroupId(long groupId) {
        this.groupId = groupId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setDiscount(Double discount) {
        this.discount = discount;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public void setOriginalPrice(double originalPrice) {
        this.originalPrice = originalPrice;
    }
}
