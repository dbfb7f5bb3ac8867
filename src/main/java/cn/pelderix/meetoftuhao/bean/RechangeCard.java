package cn.pelderix.meetoftuhao.bean;

/**
 * Card number and card type fixed by the constructor; with no setters, neither changes afterwards.
 */
public class RechangeCard {

    private String cardNo;
    private String cardType;

    public RechangeCard(String cardNo, String cardType) {
        this.cardNo = cardNo;
        this.cardType = cardType;
    }

    public String getCardNo() {
        return cardNo;
    }

    public String getCardType() {
        return cardType;
    }
}
