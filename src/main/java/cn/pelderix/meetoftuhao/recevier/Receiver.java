/*
 * Forwards every received broadcast to NewsService by starting the service with the same action.
 */
package cn.pelderix.meetoftuhao.recevier;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.pelderix.meetoftuhao.service.NewsService;

/**
 * 同步广播：把收到的动作（同步用户信息、上传推送设备号）交给 NewsService 执行
 */
public class Receiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Intent serviceIntent = new Intent(context, NewsService.class);
        // Only the action is copied, so extras in the broadcast are not passed to the service.
        serviceIntent.setAction(intent.getAction());
        context.startService(serviceIntent);
    }
}
