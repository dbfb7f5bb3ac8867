/*
 * Arms the two repeating RTC_WAKEUP broadcasts that drive TimerReceiver as soon as the service is
 * created: one every second and one every ten minutes, each first due at the current wall-clock
 * time. The service keeps no state of its own and cannot be bound.
 */
package frame.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import cn.pelderix.meetoftuhao.StringDecoder;

import frame.receiver.TimerReceiver;

/**
 * 描述：系统时间服务
 */
public class SysTimeService extends Service {

    @Override
    public void onCreate() {
        // Alarms are armed on each creation, and nothing in this class cancels them.
        startAlarms();
        super.onCreate();
    }

    public void startAlarms() {
        PendingIntent secondIntent = createSecondIntent();
        AlarmManager secondAlarm = (AlarmManager) getSystemService(StringDecoder
                .decode(""));
        // A 1000 ms interval; the receiver adds the time it actually measures between deliveries,
        // so late alarms do not slow the clock.
        secondAlarm.setRepeating(AlarmManager.RTC_WAKEUP,
                System.currentTimeMillis(), 1000, secondIntent);

        PendingIntent tenMinuteIntent = createTenMinuteIntent();
        AlarmManager tenMinuteAlarm = (AlarmManager) getSystemService(StringDecoder
                .decode(""));
        // 600 × 1000 = 600,000 ms, i.e. ten minutes; each delivery makes the receiver request a
        // server sync.
        tenMinuteAlarm.setRepeating(AlarmManager.RTC_WAKEUP,
                System.currentTimeMillis(), 600 * 1000, tenMinuteIntent);
    }

    /**
     * 设置1秒启动广播
     */
    private PendingIntent createSecondIntent() {
        // The explicit component sends the broadcast only to TimerReceiver, which branches on the
        // action set next.
        Intent intent = new Intent(this, TimerReceiver.class);
        intent.setAction(StringDecoder.decode(""));
        // Both factories pass request code 0 and flags 0, so the two PendingIntents stay distinct
        // only through their actions.
        return PendingIntent.getBroadcast(this, 0, intent, 0);
    }

    /**
     * 设置10分钟启动广播
     */
    private PendingIntent createTenMinuteIntent() {
        Intent intent = new Intent(this, TimerReceiver.class);
        intent.setAction(StringDecoder.decode(""));
        return PendingIntent.getBroadcast(this, 0, intent, 0);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind; the service is used only as a started service.
        return null;
    }

}
