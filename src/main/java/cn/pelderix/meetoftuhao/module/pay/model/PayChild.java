/*
 * Plain holder for a child row's type code.
 */
package cn.pelderix.meetoftuhao.module.pay.model;

/**
 * 支付列表的子项（卡支付表单），type 1 银行卡 2 充值卡
 */
public class PayChild {

    public int type;

    public PayChild(int type) {
        this.type = type;
    }
}
