// Stands for Umeng analytics' MobclickAgent (plain stand-in): keeps the events and page sessions it is told of, sends nothing.
package com.umeng.analytics;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MobclickAgent {

    /** One recorded event: id and attributes. */
    public static class Event {
        public final String id;
        public final Map<String, String> attributes;

        Event(String id, Map<String, String> attributes) {
            this.id = id;
            this.attributes = attributes;
        }
    }

    private static final List<Event> events = Collections.synchronizedList(new ArrayList<Event>());
    private static volatile int resumedPages;

    public static void onEvent(Context context, String eventId) {
        events.add(new Event(eventId, Collections.<String, String>emptyMap()));
    }

    public static void onEvent(Context context, String eventId, Map<String, String> attributes) {
        events.add(new Event(eventId, attributes == null
                ? Collections.<String, String>emptyMap() : new HashMap<String, String>(attributes)));
    }

    /** onResume: a page session starts. */
    public static void b(Context context) {
        resumedPages++;
    }

    /** onPause: a page session ends. */
    public static void a(Context context) {
        if (resumedPages > 0) {
            resumedPages--;
        }
    }

    /** onKillProcess: the process is about to be killed; pending data would be saved here. */
    public static void c(Context context) {
        resumedPages = 0;
    }

    /** What has been recorded so far (a copy). */
    public static List<Event> getEvents() {
        synchronized (events) {
            return new ArrayList<Event>(events);
        }
    }
}
