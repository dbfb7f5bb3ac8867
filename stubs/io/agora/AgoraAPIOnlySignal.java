// Stands for Agora signalling (AgoraAPIOnlySignal) as a device plus server in process: own actions answer at once through the callback; peers' answers come only from the deliver* methods a test calls.
package io.agora;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class AgoraAPIOnlySignal {

    private static AgoraAPIOnlySignal instance;

    private NativeAgoraAPI.CallBack callback;
    private boolean online;
    private int uid;

    private AgoraAPIOnlySignal() {
    }

    public static synchronized AgoraAPIOnlySignal getInstance(Context context, String appId) {
        if (instance == null) {
            instance = new AgoraAPIOnlySignal();
        }
        return instance;
    }

    public void callbackSet(NativeAgoraAPI.CallBack callback) {
        this.callback = callback;
    }

    public NativeAgoraAPI.CallBack callbackGet() {
        return callback;
    }

    /** 1 when logged in, 0 otherwise. */
    public int isOnline() {
        return online ? 1 : 0;
    }

    public void login2(String appId, String account, String token, int uid, String deviceID,
                       int retryTimeInS, int retryCount) {
        // A zero uid gets a local one from the clock, from 1 to 2^30, where Agora's server would
        // assign it.
        this.uid = uid != 0 ? uid : 1 + (int) (System.nanoTime() & 0x3fffffff);
        this.online = true;
        final int myUid = this.uid;
        post(new Event() {
            @Override
            void fire(NativeAgoraAPI.CallBack cb) {
                cb.onLoginSuccess(myUid, 0);
            }
        });
    }

    public void channelJoin(final String channelID) {
        post(new Event() {
            @Override
            void fire(NativeAgoraAPI.CallBack cb) {
                cb.onChannelJoined(channelID);
            }
        });
    }

    public void channelLeave(final String channelID) {
        post(new Event() {
            @Override
            void fire(NativeAgoraAPI.CallBack cb) {
                cb.onChannelLeaved(channelID, 0);
            }
        });
    }

    /** The invite goes to the server, which tells it reached the peer. */
    public void channelInviteUser2(final String channelID, final String account, String extra) {
        post(new Event() {
            @Override
            void fire(NativeAgoraAPI.CallBack cb) {
                cb.onInviteReceivedByPeer(channelID, account, 0);
            }
        });
    }

    /**
     * Empty here, so no acceptance reaches the inviter, as it would through Agora's server.
     */
    public void channelInviteAccept(String channelID, String account, int uid) {
    }

    /**
     * Empty here as well, so the refusal and its extra never reach the inviter.
     */
    public void channelInviteRefuse(String channelID, String account, int uid, String extra) {
    }

    public void channelInviteEnd(final String channelID, final String account, final int uid) {
        post(new Event() {
            @Override
            void fire(NativeAgoraAPI.CallBack cb) {
                cb.onInviteEndByMyself(channelID, account, uid);
            }
        });
    }

    /** The server answers "0": no peer is online. */
    public void queryUserStatus(final String account) {
        post(new Event() {
            @Override
            void fire(NativeAgoraAPI.CallBack cb) {
                cb.onQueryUserStatusResult(account, "0");
            }
        });
    }

    // ---- the peer side: called only by a test ----

    public void deliverInviteAccepted(String channelID, String account, int uid, String extra) {
        if (callback != null) {
            callback.onInviteAcceptedByPeer(channelID, account, uid, extra);
        }
    }

    public void deliverInviteRefused(String channelID, String account, int uid, String extra) {
        if (callback != null) {
            callback.onInviteRefusedByPeer(channelID, account, uid, extra);
        }
    }

    /** Forgets the device state (for a fresh run). */
    public static synchronized void reset() {
        instance = null;
    }

    private abstract static class Event {
        abstract void fire(NativeAgoraAPI.CallBack cb);
    }

    private void post(final Event event) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                NativeAgoraAPI.CallBack cb = callback;
                if (cb != null) {
                    event.fire(cb);
                }
            }
        });
    }
}
