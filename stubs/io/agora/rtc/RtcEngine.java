// Stands for Agora RTC's RtcEngine as a device in process: own actions answer at once through the handler; no peer ever joins.
package io.agora.rtc;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class RtcEngine {

    private static RtcEngine instance;

    private final IRtcEngineEventHandler handler;
    private String channel;
    private int uid;
    private long joinedAt;

    private RtcEngine(IRtcEngineEventHandler handler) {
        this.handler = handler;
    }

    public static synchronized RtcEngine create(Context context, String appId, IRtcEngineEventHandler handler)
            throws Exception {
        if (instance == null) {
            instance = new RtcEngine(handler);
        }
        return instance;
    }

    public static synchronized void destroy() {
        instance = null;
    }

    /** The engine created last (null after destroy). */
    public static synchronized RtcEngine getInstance() {
        return instance;
    }

    /**
     * The profile is ignored and 0 is returned, whereas Agora's engine switches between
     * communication and live broadcasting.
     */
    public int setChannelProfile(int profile) {
        return 0;
    }

    public int joinChannel(String token, final String channelName, String optionalInfo, int optionalUid) {
        if (channel != null) {
            return -17;
        }
        channel = channelName;
        uid = optionalUid != 0 ? optionalUid : 1 + (int) (System.nanoTime() & 0x3fffffff);
        joinedAt = System.currentTimeMillis();
        final int myUid = uid;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // elapsed is always 0 here, while Agora reports the milliseconds from the
                // joinChannel call to this callback.
                handler.onJoinChannelSuccess(channelName, myUid, 0);
            }
        });
        return 0;
    }

    public int leaveChannel() {
        if (channel == null) {
            return 0;
        }
        final IRtcEngineEventHandler.RtcStats stats = new IRtcEngineEventHandler.RtcStats();
        stats.totalDuration = (int) ((System.currentTimeMillis() - joinedAt) / 1000);
        channel = null;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                handler.onLeaveChannel(stats);
            }
        });
        return 0;
    }

    /**
     * Nothing is muted here, whereas Agora's engine stops or resumes sending the local audio
     * stream.
     */
    public int muteLocalAudioStream(boolean muted) {
        return 0;
    }

    public int setEnableSpeakerphone(final boolean enabled) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                handler.onAudioRouteChanged(enabled ? 3 : 1);
            }
        });
        return 0;
    }
}
