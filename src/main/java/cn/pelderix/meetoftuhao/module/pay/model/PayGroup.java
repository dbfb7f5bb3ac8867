/*
 * Mutable model for one group in the payment list. children starts empty and grows through
 * withChild, which returns the group so additions can be chained.
 */
package cn.pelderix.meetoftuhao.module.pay.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 支付列表的组别，type 1 直接支付通道 2 可展开的卡支付
 */
public class PayGroup {

    public int type;
    public String id;
    public String title;
    public int iconRes;
    /**
     * Not set by the constructor, so it stays null unless assigned.
     */
    public String tips;
    public List<PayChild> children = new ArrayList<PayChild>();

    public PayGroup(int type, String title, int iconRes, String id) {
        this.type = type;
        this.title = title;
        this.iconRes = iconRes;
        this.id = id;
    }

    public PayGroup withChild(PayChild child) {
        children.add(child);
        return this;
    }
}
