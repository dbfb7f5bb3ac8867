/*
 * Keeps a bottom-bar unread badge in step with a count stored in PrefsUtil. While the screen is in
 * the foreground a broadcast receiver is registered. Each resume and each broadcast re-reads the
 * count, pushes it into badgeView and then calls onBadgeUpdated.
 */
package cn.pelderix.meetoftuhao.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import cn.pelderix.meetoftuhao.StringDecoder;
import cn.pelderix.meetoftuhao.module.base.view.BottomCallBar;

import frame.util.PrefsUtil;

/**
 * 带底部栏未读消息红点的界面基类
 */
public class BaseWithRedActivity extends BaseActivity {

    /**
     * Set by subclasses; while it is null, refreshBadge skips the update but still calls
     * onBadgeUpdated.
     */
    protected BottomCallBar badgeView;

    /** 未读消息数变化的广播（MyApplication 的未读消息监听发出） */
    private BroadcastReceiver badgeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            refreshBadge();
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        registerReceiver(badgeReceiver, new IntentFilter(StringDecoder.decode("")));
        // Refreshes at once because broadcasts sent while the screen was paused were not received.
        refreshBadge();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Must stay paired with the registration in onResume; Android throws when a receiver that
        // is not registered is unregistered.
        unregisterReceiver(badgeReceiver);
    }

    private void refreshBadge() {
        if (badgeView != null) {
            badgeView.update(PrefsUtil.getInt(StringDecoder.decode("")));
        }
        onBadgeUpdated();
    }

    /** 未读数更新后回调 */
    public void onBadgeUpdated() {
    }
}
