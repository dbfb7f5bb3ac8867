/*
 * Screen with a back area that closes it and a recharge button that opens NewQuickPayActivity with
 * NewQuickPayActivity.TYPE_FCOIN as an extra, under a key from StringDecoder.decode. Both views
 * use this activity as their click listener and are told apart by id.
 */
package cn.pelderix.meetoftuhao.module.pay.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.StringDecoder;
import cn.pelderix.meetoftuhao.activity.BaseActivity;

/**
 * 语音通话币充值Activity，充值走快捷支付的金币购买
 */
public class RechargeVoiceActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout backLayout;
    private TextView rechargeText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.recharge_voice_main);
        backLayout = (LinearLayout) findViewById(R.id.recharge_voice_back_ly);
        rechargeText = (TextView) findViewById(R.id.recharge_voice_recharge_tv);
        backLayout.setOnClickListener(this);
        rechargeText.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.recharge_voice_back_ly:
                // Back only finishes this screen.
                finish();
                break;
            case R.id.recharge_voice_recharge_tv:
                startPageWithExtra(NewQuickPayActivity.class, StringDecoder.decode(""),
                        NewQuickPayActivity.TYPE_FCOIN);
                break;
        }
    }
}
