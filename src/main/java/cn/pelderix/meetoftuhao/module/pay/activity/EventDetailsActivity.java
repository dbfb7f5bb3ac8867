/*
 * Static details screen; its only interaction is a back area that finishes the activity.
 */
package cn.pelderix.meetoftuhao.module.pay.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.activity.BaseActivity;

/**
 * 活动详情（预存话费说明）Activity
 */
public class EventDetailsActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout backLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.event_details_main);
        backLayout = (LinearLayout) findViewById(R.id.event_details_back_ly);
        backLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Views are told apart by id, and a click from any view without a matching case is
        // ignored.
        switch (v.getId()) {
            case R.id.event_details_back_ly:
                finish();
                break;
        }
    }
}
