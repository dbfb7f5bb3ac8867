/*
 * Bank card record whose account number, bank name, bank code and holder name are set once by the
 * constructor. With no setters, they keep those values for the object's lifetime.
 */
package cn.pelderix.meetoftuhao.bean;

public class BankCard {

    private String accountNo;
    private String bankName;
    private String bankCode;
    private String holderName;

    public BankCard(String accountNo, String bankName, String bankCode, String holderName) {
        this.accountNo = accountNo;
        this.bankName = bankName;
        this.bankCode = bankCode;
        this.holderName = holderName;
    }

    public String getAccountNo() {
        return accountNo;
    }

    public String getBankName() {
        return bankName;
    }

    public String getBankCode() {
        return bankCode;
    }

    public String getHolderName() {
        return holderName;
    }
}
