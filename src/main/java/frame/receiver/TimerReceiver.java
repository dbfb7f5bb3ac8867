/*
 * Keeps a millisecond clock in preferences that advances on its own and can be corrected from a
 * server. Broadcasts with one action add the real elapsed time since the previous tick to the
 * stored value; broadcasts with another action start a background request whose reply replaces it.
 * The static lastTick is shared by both paths: ticks measure from it, and a successful sync resets
 * it to the moment of correction.
 */
package frame.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import cn.pelderix.meetoftuhao.StringDecoder;

import frame.base.BackgroundTask;
import frame.http.HttpRequester;
import frame.http.model.ApiResponse;
import frame.util.PrefsUtil;
import frame.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述：时间广播监听
 */
public class TimerReceiver extends BroadcastReceiver {
    /** 上次走时（或对时）的开机时长，0 为本进程尚未走时 */
    private static long lastTick;
    /**
     * Kept in a field because the sync's background task reads it after onReceive has returned.
     */
    private Context context;

    @Override
    public void onReceive(Context context, Intent intent) {
        // Saved before branching, since syncServerTime's worker thread uses this field rather than
        // a parameter.
        this.context = context;

        // A tick is counted only when the action matches and the PrefsUtil flag is false;
        // otherwise the action is tested against the sync action below.
        if (StringDecoder.decode("").equals(intent.getAction())
                && !PrefsUtil.getFlag(StringDecoder.decode(""))) {
            // 时钟加上距上次走时经过的时间（闹钟间隔并不准，系统可放宽到一分钟以上）
            long now = SystemClock.elapsedRealtime();
            // -1 marks that no clock value has been stored yet.
            long curTime = PrefsUtil.getLong(context,
                    StringDecoder.decode(""), -1L);
            if (curTime == -1){
                // The very first tick seeds the clock from the device wall clock.
                curTime = System.currentTimeMillis();
            }else {
                // Example: stored 1,000,000, lastTick 5,000, now 6,200 gives 1,001,200. With
                // lastTick 0 (the first tick in this process) a nominal 1000 ms is added instead.
                curTime += lastTick == 0 ? 1000 : now - lastTick;
            }
            // Updated even when the write below is skipped, so the next tick measures only from
            // this one.
            lastTick = now;
            // While this boolean preference is true the advanced value is computed but not stored.
            if (!PrefsUtil.getBoolean(context,
                    StringDecoder.decode(""))) {
                PrefsUtil.putLong(context,
                        StringDecoder.decode(""),
                        curTime);
            }
        } else if (StringDecoder.decode("").equals(intent.getAction())) {
            syncServerTime();
        }
    }

    /**
     * 同步服务器时间
     */
    private void syncServerTime() {
        // onReceive returns at once; the network call and the preference writes run inside
        // BackgroundTask.run.
        new BackgroundTask() {

            @Override
            public void run() {
                // The timestamps taken before and after the request give the round trip, used both
                // to reject slow replies and to correct for transit time.
                long sentAt = System.currentTimeMillis();
                HttpRequester requester = new HttpRequester();
                JSONObject requestParams = new JSONObject();
                try {
                    // A JSONException is only printed, and the request is still sent.
                    requestParams.put(StringDecoder.decode(""), StringDecoder.decode(""));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                ApiResponse response = requester
                        .postJson(StringDecoder.decode(""), requestParams);

                long answeredAt = System.currentTimeMillis();

                // Accepted only if the reply parsed as JSON, its boolean field is true and the
                // round trip took under 5000 ms; anything else goes to the retry branch.
                if (response.getJson() != null
                        && response.getJson().optBoolean(
                        StringDecoder.decode(""))
                        && answeredAt - sentAt < 5000) {
                    PrefsUtil.putBoolean(TimerReceiver.this.context,
                            StringDecoder.decode(""), true);
                    // The server value is read as seconds and scaled to milliseconds.
                    long serverTime = response.getJson().optLong(
                            StringDecoder.decode("")) * 1000;
                    Logger.log(StringDecoder.decode(""),
                            StringDecoder.decode("")
                                    + serverTime);
                    // 校正服务器时间：传输之间的延迟时间
                    serverTime = serverTime + (answeredAt - sentAt) / 2;
                    // Example: sentAt 10,000, answeredAt 10,400 and a server value of 2,000 s
                    // store 2,000,000 + 200 = 2,000,200 ms.
                    PrefsUtil
                            .putLong(TimerReceiver.this.context,
                                    StringDecoder
                                            .decode(""),
                                    serverTime);
                    // After this, the next tick adds only the time elapsed since the correction.
                    lastTick = SystemClock.elapsedRealtime();
                    PrefsUtil
                            .putBoolean(TimerReceiver.this.context,
                                    StringDecoder
                                            .decode(""),
                                    false);
                } else {
                    // retry(3) belongs to BackgroundTask; the raw reply is logged only when it
                    // returns false.
                    if (!retry(3)) {
                        Logger.log(
                                StringDecoder
                                        .decode(""),
                                StringDecoder
                                        .decode("")
                                        + String.valueOf(response.getJson()));
                    }
                }
            }

        }.start();
    }
}
