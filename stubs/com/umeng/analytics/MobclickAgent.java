// Stands for Umeng analytics' MobclickAgent (plain stand-in): takes the events and page sessions it is told of, keeps and sends nothing.
package com.umeng.analytics;

import android.content.Context;

import java.util.Map;

public class MobclickAgent {

    public static void onEvent(Context context, String eventId) {
    }

    public static void onEvent(Context context, String eventId, Map<String, String> attributes) {
    }

    /** A page session starts. */
    public static void onResume(Context context) {
    }

    /** A page session ends. */
    public static void onPause(Context context) {
    }

    /** The process is about to be killed. */
    public static void onKillProcess(Context context) {
    }
}
