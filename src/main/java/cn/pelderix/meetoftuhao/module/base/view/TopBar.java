/*
 * Wraps the top-bar views of an activity layout. The left image always triggers the activity's
 * backListener, and setup sets its icon and the title text together. leftView and leftImage refer
 * to the same view.
 */
package cn.pelderix.meetoftuhao.module.base.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;

import frame.base.FrameActivity;

/**
 * 页面顶部栏：左侧按钮 + 标题
 */
public class TopBar {

    public View leftView;
    public TextView titleText;

    private ImageView leftImage;

    public TopBar(FrameActivity activity, View root) {
        leftImage = (ImageView) root.findViewById(R.id.yh_top_bar_left_iv);
        titleText = (TextView) root.findViewById(R.id.yh_top_bar_title_tv);
        leftView = leftImage;
        leftView.setOnClickListener(activity.backListener);
    }

    public void setup(int leftDrawable, String title) {
        leftImage.setImageResource(leftDrawable);
        titleText.setText(title);
    }
}
