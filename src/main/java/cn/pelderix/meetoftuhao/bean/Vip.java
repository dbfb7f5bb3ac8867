/*
 * Holds the VIP packages, privileges and phone-bill entries as lists that are set whole. Each list
 * is null until its setter runs.
 */
package cn.pelderix.meetoftuhao.bean;

import java.util.ArrayList;

public class Vip {

    private ArrayList<VipTag> vipTags;
    private ArrayList<Privileges> privileges;
    private ArrayList<PhoneBillName> phoneBillNames;

    public ArrayList<VipTag> getVipTags() {
        return vipTags;
    }

    /**
     * Alias of getVipTags. Both return the stored list itself, so changes the caller makes to that
     * list affect this object.
     */
    public ArrayList<VipTag> getTags() {
        return vipTags;
    }

    public void setVipTags(ArrayList<VipTag> vipTags) {
        this.vipTags = vipTags;
    }

    public void setPrivileges(ArrayList<Privileges> privileges) {
        this.privileges = privileges;
    }

    public void setPhoneBillNames(ArrayList<PhoneBillName> phoneBillNames) {
        this.phoneBillNames = phoneBillNames;
    }

    /**
     * Returns the list stored by setPhoneBillNames, or null if that setter was never called.
     */
    public ArrayList<PhoneBillName> getPhoneItems() {
        return phoneBillNames;
    }
}
