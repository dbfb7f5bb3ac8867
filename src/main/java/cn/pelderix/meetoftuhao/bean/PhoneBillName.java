package cn.pelderix.meetoftuhao.bean;

/**
 * Name and phone pair with getters and setters; id can only be set.
 */
public class PhoneBillName {

    private int id;
    private String name;
    private String phone;

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }
}
