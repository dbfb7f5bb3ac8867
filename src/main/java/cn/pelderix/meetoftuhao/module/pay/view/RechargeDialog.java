/*
 * Offers two ways to top up, bank card or recharge card, using the theme the caller passes. A tap
 * on either button dismisses the dialog and then reports the choice to the listener.
 */
package cn.pelderix.meetoftuhao.module.pay.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import cn.pelderix.meetoftuhao.R;

/**
 * 首次支付成功后选择充值方式的弹窗
 */
public class RechargeDialog extends Dialog implements View.OnClickListener {

    private Listener listener;

    public RechargeDialog(Context context, int theme) {
        super(context, theme);
        setContentView(R.layout.dialog_recharge);
        findViewById(R.id.recharge_bank_card_btn).setOnClickListener(this);
        findViewById(R.id.recharge_rechange_card_btn).setOnClickListener(this);
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // Dismissing first means the dialog still closes when no listener has been set.
        dismiss();
        if (listener == null) {
            return;
        }
        // Any click not on the bank card button is taken as the recharge card choice.
        if (v.getId() == R.id.recharge_bank_card_btn) {
            listener.onBankCardPay();
        } else {
            listener.onRechargeCardPay();
        }
    }

    public interface Listener {
        void onBankCardPay();

        void onRechargeCardPay();
    }
}
