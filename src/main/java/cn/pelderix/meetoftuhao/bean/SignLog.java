package cn.pelderix.meetoftuhao.bean;

/**
 * One day of a sign-in log. getState returns type, and isToday returns the flag set by setSigned.
 * day and coin can only be set.
 */
public class SignLog {

    private int day;
    private int coin;
    private int type;
    private boolean signed;

    public void setDay(int day) {
        this.day = day;
    }

    public void setCoin(int coin) {
        this.coin = coin;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setSigned(boolean signed) {
        this.signed = signed;
    }

    public int getState() {
        return type;
    }

    public boolean isToday() {
        return signed;
    }
}
