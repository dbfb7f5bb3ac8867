package cn.pelderix.meetoftuhao.bean;

/**
 * Gift item with an id, name, integer price, icon, charm, type and amount. getImage and
 * getImageUrl both return the icon set by setIcon. charm can only be set, while type and amount
 * can only be read, so within this class they stay 0.
 */
public class Present {

    private int id;
    private String name;
    private int price;
    private String icon;
    private int charm;
    private int type;
    private int amount;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getImage() {
        return icon;
    }

    public String getImageUrl() {
        return icon;
    }

    public void setCharm(int charm) {
        this.charm = charm;
    }

    public int getType() {
        return type;
    }

    public int getAmount() {
        return amount;
    }
}
