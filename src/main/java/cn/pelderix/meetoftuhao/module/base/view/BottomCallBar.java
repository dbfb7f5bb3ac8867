/*
 * Binds the two-tab bottom bar found in an activity's layout. It highlights the tab of the hosting
 * activity, shows an unread count on the hall tab, and switches between HallActivity and
 * MineActivity on tap. The highlighted tab is chosen from the host's class, so any host other than
 * MineActivity highlights the hall tab.
 */
package cn.pelderix.meetoftuhao.module.base.view;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.module.hall.activity.HallActivity;
import cn.pelderix.meetoftuhao.module.user.activity.MineActivity;

import frame.base.FrameActivity;

/**
 * 底部导航栏（大厅 / 我的），大厅按钮上显示未读消息数
 */
public class BottomCallBar implements View.OnClickListener {

    public static final int TAB_HALL = 0;
    public static final int TAB_MINE = 1;

    /** 当前未读消息数 */
    public int unreadCount = 0;

    private FrameActivity activity;
    private View hallTab;
    private View mineTab;
    private TextView badgeText;

    public BottomCallBar(FrameActivity activity, View root) {
        this.activity = activity;
        hallTab = root.findViewById(R.id.yh_bottom_call_bar_hall_ll);
        mineTab = root.findViewById(R.id.yh_bottom_call_bar_mine_ll);
        badgeText = (TextView) root.findViewById(R.id.yh_bottom_call_bar_badge_tv);
        hallTab.setOnClickListener(this);
        mineTab.setOnClickListener(this);
        selectTab(activity instanceof MineActivity ? TAB_MINE : TAB_HALL);
        // Starts with the badge hidden, because unreadCount is 0 at this point.
        update(unreadCount);
    }

    public void selectTab(int tab) {
        hallTab.setSelected(tab == TAB_HALL);
        mineTab.setSelected(tab == TAB_MINE);
    }

    public void update(int count) {
        unreadCount = count;
        // Zero and negative counts hide the badge, while update(5) shows "5".
        if (count > 0) {
            badgeText.setText(String.valueOf(count));
            badgeText.setVisibility(View.VISIBLE);
        } else {
            badgeText.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // Any clicked view other than hallTab is treated as the mine tab.
        Class<?> dest = v == hallTab ? HallActivity.class : MineActivity.class;
        // Tapping the tab of the current screen does nothing.
        if (dest.isInstance(activity)) {
            return;
        }
        Intent intent = new Intent(activity, dest);
        // Brings an existing instance of the target activity to the front instead of stacking a
        // new copy.
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        activity.startActivity(intent);
    }
}
