// Replacement of Rong push (in-process): vendor push registration; in process messages arrive over the IM connection, so it only records the call.
package io.rong.push;

import android.content.Context;

public class RongPushClient {
    private static boolean miPushRegistered;
    private static boolean hwPushRegistered;

    public static void registerMiPush(Context context, String appId, String appKey) {
        miPushRegistered = true;
    }

    public static void registerHWPush(Context context) {
        hwPushRegistered = true;
    }

    public static boolean isMiPushRegistered() {
        return miPushRegistered;
    }

    public static boolean isHWPushRegistered() {
        return hwPushRegistered;
    }
}
