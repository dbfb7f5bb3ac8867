// Replacement of Rong push (in-process): vendor push registration; in process messages arrive over the IM connection, so it does nothing.
package io.rong.push;

import android.content.Context;

public class RongPushClient {

    public static void registerMiPush(Context context, String appId, String appKey) {
    }

    public static void registerHWPush(Context context) {
    }
}
