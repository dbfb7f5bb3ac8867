// Stands for Umeng analytics' MobclickAgent (plain stand-in): takes the events and page sessions it is told of, keeps and sends nothing.
package com.umeng.analytics;

import android.content.Context;

import java.util.Map;

public class MobclickAgent {

    public static void onEvent(Context context, String eventId) {
    }

    public static void onEvent(Context context, String eventId, Map<String, String> attributes) {
    }

    /** onResume: a page session starts. */
    public static void b(Context context) {
    }

    /** onPause: a page session ends. */
    public static void a(Context context) {
    }

    /** onKillProcess: the process is about to be killed. */
    public static void c(Context context) {
    }
}
