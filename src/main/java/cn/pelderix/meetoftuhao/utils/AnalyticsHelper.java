/*
 * Sends Umeng analytics events through MobclickAgent for launches, tabs, page views, ads,
 * payments, games and chat actions, each keyed by a name from StringDecoder. Most public methods
 * first ask shouldTrack whether reporting is enabled, then call pickVariant to choose one of five
 * candidate names from MyApplication.backgroundFlag, the current user's type and VIP status, and
 * send that event plus a fixed companion event. Several methods pick and log the name with Logger
 * before the gate, so logging happens even when nothing is sent. All state is static and shared:
 * channel here, and currentUser, backgroundFlag, targetClass and the login password on
 * MyApplication, so every result depends on what other code has set there when a method runs.
 */
package cn.pelderix.meetoftuhao.utils;

import android.text.TextUtils;

import cn.pelderix.meetoftuhao.StringDecoder;
import cn.pelderix.meetoftuhao.module.message.activity.ChatFragmentActivity;

import com.umeng.analytics.MobclickAgent;

import frame.util.Logger;
import frame.util.PrefsUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 统计埋点辅助工具类
 * 用于管理各种事件和页面统计的埋点
 */
public class AnalyticsHelper {

    /**
     * Public and mutable. shouldTrack reads it on every call, so reassigning it from elsewhere
     * changes the gating for all later calls at once.
     */
    public static String channel = StringDecoder.decode("");

    /**
     * Re-evaluated on each call and never cached. It is true when channel contains a second
     * decoded marker, or when the stored login password is non-empty and contains channel.
     * TextUtils.isEmpty treats null as empty, so the && short-circuits before contains would run
     * on a null password.
     */
    private static boolean shouldTrack() {
        return channel.contains(StringDecoder.decode("")) || 
               (!TextUtils.isEmpty(MyApplication.getLoginPassword()) && 
                MyApplication.getLoginPassword().contains(channel));
    }

    /**
     * 根据 backgroundFlag、当前用户类型和 VIP 状态从候选事件名中选出一个
     */
    private static String pickVariant(String generic, String alphaMember, String alphaGuest, 
                                      String betaMember, String betaGuest) {
        // generic survives only in one case: foreground (backgroundFlag false), a user whose type
        // is 1, and VIP. Every other combination overwrites it.
        String result = generic;
        
        // Foreground path. Here VIP status matters, but only for users whose type is 1.
        if (!MyApplication.backgroundFlag) {
            // A guest here means no current user or a userType other than 1. The null test comes
            // first, so getUserType is never called on a null user.
            if (MyApplication.currentUser == null || MyApplication.currentUser.getUserType() != 1) {
                result = alphaGuest;
            } else {
                // A VIP user of type 1 keeps generic. A non-VIP user of type 1 gets alphaMember.
                if (MyApplication.isVipUser()) {
                    // Keep generic
                } else {
                    result = alphaMember;
                }
            }
        } else {
            // Background path. VIP is not consulted. For example, a VIP user of type 1 gets
            // betaMember here but generic in the foreground, and a null user gets betaGuest.
            if (MyApplication.currentUser == null || MyApplication.currentUser.getUserType() != 1) {
                result = betaGuest;
            } else {
                result = betaMember;
            }
        }
        
        return result;
    }

    /**
     * Sends nothing at all when shouldTrack is false. Otherwise it sends the chosen variant first,
     * then the fixed companion event, with no parameters.
     */
    public static void trackLaunch() {
        if (shouldTrack()) {
            String event = pickVariant(
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                StringDecoder.decode("")
            );
            MobclickAgent.onEvent(MyApplication.getInstance2(), event);
            MobclickAgent.onEvent(MyApplication.getInstance2(), StringDecoder.decode(""));
        }
    }

    /**
     * Uses no pickVariant. It sends exactly one of six events, chosen by the stored level (1, 2 or
     * anything else) crossed with whether the current user is non-null with type 1.
     */
    public static void trackUserLevel() {
        if (!shouldTrack()) {
            return;
        }
        
        // Any value other than 1 or 2 falls to the last branch, including whatever getInt yields
        // for a key that was never stored. For example, level 2 with a user of type 1 sends the
        // second member event.
        int level = PrefsUtil.getInt(StringDecoder.decode(""));
        
        if (level == 1) {
            // Same membership test as pickVariant, written the other way round: a non-null user
            // whose type is 1. A null user always takes the else branch.
            if (MyApplication.currentUser != null && MyApplication.currentUser.getUserType() == 1) {
                MobclickAgent.onEvent(MyApplication.getInstance2(), StringDecoder.decode(""));
            } else {
                MobclickAgent.onEvent(MyApplication.getInstance2(), StringDecoder.decode(""));
            }
        } else if (level == 2) {
            if (MyApplication.currentUser != null && MyApplication.currentUser.getUserType() == 1) {
                MobclickAgent.onEvent(MyApplication.getInstance2(), StringDecoder.decode(""));
            } else {
                MobclickAgent.onEvent(MyApplication.getInstance2(), StringDecoder.decode(""));
            }
        } else {
            if (MyApplication.currentUser != null && MyApplication.currentUser.getUserType() == 1) {
                MobclickAgent.onEvent(MyApplication.getInstance2(), StringDecoder.decode(""));
            } else {
                MobclickAgent.onEvent(MyApplication.getInstance2(), StringDecoder.decode(""));
            }
        }
    }

    /**
     * Unlike trackLaunch, the name is chosen and logged before the shouldTrack gate. The log line
     * appears even when no event is sent.
     */
    public static void trackSessionStart() {
        String event = pickVariant(
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                StringDecoder.decode("")
        );
        Logger.d(StringDecoder.decode(""), StringDecoder.decode("") + event);
        
        if (shouldTrack()) {
            MobclickAgent.onEvent(MyApplication.getInstance2(), event);
            MobclickAgent.onEvent(MyApplication.getInstance2(), StringDecoder.decode(""));
        }
    }

    /**
     * Passes null as generic and both guest slots, so page is non-null only for a foreground
     * non-VIP user of type 1 or a background user of type 1. In all other cases page is null, and
     * the string concatenation in the log writes "null".
     */
    public static void trackHomeTab() {
        String page = pickVariant(null,
                StringDecoder.decode(""),
                null,
                StringDecoder.decode(""),
                null
        );
        Logger.d(StringDecoder.decode(""), StringDecoder.decode("") + page);
        if (shouldTrack()) {
            MobclickAgent.onEvent(MyApplication.getInstance2(), page);
            // The VIP check ignores backgroundFlag. So a background VIP user of type 1 sends the
            // betaMember page event but no companion event, while a foreground VIP user sends a
            // null page and no companion.
            if (!MyApplication.isVipUser()) {
                MobclickAgent.onEvent(MyApplication.getInstance2(), StringDecoder.decode(""));
            }
        }
    }

    /**
     * Same shape as trackHomeTab, with its own pair of decoded names. The page is null in the same
     * cases.
     */
    public static void trackMessageTab() {
        String page = pickVariant(null,
                StringDecoder.decode(""),
                null,
                StringDecoder.decode(""),
                null
        );
        Logger.d(StringDecoder.decode(""), StringDecoder.decode("") + page);
        if (shouldTrack()) {
            MobclickAgent.onEvent(MyApplication.getInstance2(), page);
            if (!MyApplication.isVipUser()) {
                MobclickAgent.onEvent(MyApplication.getInstance2(), StringDecoder.decode(""));
            }
        }
    }

    /**
     * Same shape as trackHomeTab. Only the member slots carry names, so guests always get a null
     * page.
     */
    public static void trackDiscoverTab() {
        String page = pickVariant(null,
                StringDecoder.decode(""),
                null,
                StringDecoder.decode(""),
                null
        );
        Logger.d(StringDecoder.decode(""), StringDecoder.decode("") + page);
        if (shouldTrack()) {
            MobclickAgent.onEvent(MyApplication.getInstance2(), page);
            if (!MyApplication.isVipUser()) {
                MobclickAgent.onEvent(MyApplication.getInstance2(), StringDecoder.decode(""));
            }
        }
    }

    /**
     * Same shape as trackHomeTab. The companion event is sent only when isVipUser is false.
     */
    public static void trackMineTab() {
        String page = pickVariant(null,
                StringDecoder.decode(""),
                null,
                StringDecoder.decode(""),
                null
        );
        Logger.d(StringDecoder.decode(""), StringDecoder.decode("") + page);
        if (shouldTrack()) {
            MobclickAgent.onEvent(MyApplication.getInstance2(), page);
            if (!MyApplication.isVipUser()) {
                MobclickAgent.onEvent(MyApplication.getInstance2(), StringDecoder.decode(""));
            }
        }
    }

    /**
     * Same shape as trackHomeTab, with the page name logged before the gate.
     */
    public static void trackFeedTab() {
        String page = pickVariant(null,
                StringDecoder.decode(""),
                null,
                StringDecoder.decode(""),
                null
        );
        Logger.d(StringDecoder.decode(""), StringDecoder.decode("") + page);
        if (shouldTrack()) {
            MobclickAgent.onEvent(MyApplication.getInstance2(), page);
            if (!MyApplication.isVipUser()) {
                MobclickAgent.onEvent(MyApplication.getInstance2(), StringDecoder.decode(""));
            }
        }
    }

    /**
     * Like the tab methods, but it also attaches the caller's param to both events as a
     * single-entry map under one decoded key.
     */
    public static void trackEvent(String param) {
        String page = pickVariant(null,
                StringDecoder.decode(""),
                null,
                StringDecoder.decode(""),
                null
        );
        Logger.d(StringDecoder.decode(""), StringDecoder.decode("") + page + 
            StringDecoder.decode("") + param);
        
        if (shouldTrack()) {
            // A fresh map per call, shared by the page event and the companion event in this call
            // only.
            Map<String, String> params = new HashMap<>();
            params.put(StringDecoder.decode(""), param);
            MobclickAgent.onEvent(MyApplication.getInstance2(), page, params);
            if (!MyApplication.isVipUser()) {
                MobclickAgent.onEvent(MyApplication.getInstance2(), StringDecoder.decode(""), params);
            }
        }
    }

    /**
     * Identical in structure to trackEvent. The caller's name becomes the map value, and the same
     * nullable page is used.
     */
    public static void trackPageView(String name) {
        String page = pickVariant(null,
                StringDecoder.decode(""),
                null,
                StringDecoder.decode(""),
                null
        );
        Logger.d(StringDecoder.decode(""), StringDecoder.decode("") + page + 
            StringDecoder.decode("") + name);
        
        if (shouldTrack()) {
            Map<String, String> params = new HashMap<>();
            params.put(StringDecoder.decode(""), name);
            MobclickAgent.onEvent(MyApplication.getInstance2(), page, params);
            if (!MyApplication.isVipUser()) {
                MobclickAgent.onEvent(MyApplication.getInstance2(), StringDecoder.decode(""), params);
            }
        }
    }

    /**
     * Sends a base event and a versioned event. The versioned name is a decoded prefix with
     * version appended by string concatenation, so version 3 yields the prefix followed by "3",
     * and -1 yields it followed by "-1".
     */
    public static void trackIndexedEvent(String param, int version) {
        String page = pickVariant(null,
                StringDecoder.decode(""),
                null,
                StringDecoder.decode(""),
                null
        );
        Logger.d(StringDecoder.decode(""), StringDecoder.decode("") + page + 
            StringDecoder.decode("") + param);
            
        // Nulls sit in the same slots as for page, so versionedPage is null in exactly the cases
        // where page is null. The prefix-plus-version strings are built on every call, even when
        // they are discarded.
        String versionedPage = pickVariant(null,
                StringDecoder.decode("") + version,
                null,
                StringDecoder.decode("") + version,
                null
        );
        Logger.d(StringDecoder.decode(""), StringDecoder.decode("") + versionedPage + 
            StringDecoder.decode("") + param);
            
        // One map instance carries param on up to four events. Non-VIP users also get two
        // companion events, the second suffixed with the same version.
        if (shouldTrack()) {
            Map<String, String> params = new HashMap<>();
            params.put(StringDecoder.decode(""), param);
            MobclickAgent.onEvent(MyApplication.getInstance2(), page, params);
            MobclickAgent.onEvent(MyApplication.getInstance2(), versionedPage, params);
            if (!MyApplication.isVipUser()) {
                MobclickAgent.onEvent(MyApplication.getInstance2(), StringDecoder.decode(""), params);
                MobclickAgent.onEvent(MyApplication.getInstance2(), StringDecoder.decode("") + version, params);
            }
        }
    }

    /**
     * Same flow as trackIndexedEvent, except the map value is the caller's name. Both page names
     * and both companion names follow the same null and VIP rules.
     */
    public static void trackIndexedPageView(String name, int version) {
        String page = pickVariant(null,
                StringDecoder.decode(""),
                null,
                StringDecoder.decode(""),
                null
        );
        Logger.d(StringDecoder.decode(""), StringDecoder.decode("") + page + 
            StringDecoder.decode("") + name);
            
        String versionedPage = pickVariant(null,
                StringDecoder.decode("") + version,
                null,
                StringDecoder.decode("") + version,
                null
        );
        Logger.d(StringDecoder.decode(""), StringDecoder.decode("") + versionedPage + 
            StringDecoder.decode("") + name);
            
        if (shouldTrack()) {
            Map<String, String> params = new HashMap<>();
            params.put(StringDecoder.decode(""), name);
            MobclickAgent.onEvent(MyApplication.getInstance2(), page, params);
            MobclickAgent.onEvent(MyApplication.getInstance2(), versionedPage, params);
            if (!MyApplication.isVipUser()) {
                MobclickAgent.onEvent(MyApplication.getInstance2(), StringDecoder.decode(""), params);
                MobclickAgent.onEvent(MyApplication.getInstance2(), StringDecoder.decode("") + version, params);
            }
        }
    }

    /**
     * Gated before pickVariant runs, so nothing is computed or logged when tracking is off.
     */
    public static void trackShare() {
        if (shouldTrack()) {
            String event = pickVariant(
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                StringDecoder.decode("")
            );
            MobclickAgent.onEvent(MyApplication.getInstance2(), event);
            MobclickAgent.onEvent(MyApplication.getInstance2(), StringDecoder.decode(""));
        }
    }

    /**
     * The only caller shown is trackChatEvent. The params map goes on both events, and the
     * companion event is sent regardless of VIP status, unlike in the tab methods.
     */
    private static void trackWithParam(String param) {
        if (shouldTrack()) {
            Map<String, String> params = new HashMap<>();
            params.put(StringDecoder.decode(""), param);
            String screen = pickVariant(
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                StringDecoder.decode("")
            );
            // Every candidate passed here is a decoded name, so screen is whatever StringDecoder
            // returns for the chosen slot, never a literal null.
            MobclickAgent.onEvent(MyApplication.getInstance2(), screen, params);
            MobclickAgent.onEvent(MyApplication.getInstance2(), StringDecoder.decode(""), params);
        }
    }

    /**
     * Same two-event pattern as trackShare, with its own five candidate names and companion event.
     */
    public static void trackPurchase() {
        if (shouldTrack()) {
            String event = pickVariant(
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                StringDecoder.decode("")
            );
            MobclickAgent.onEvent(MyApplication.getInstance2(), event);
            MobclickAgent.onEvent(MyApplication.getInstance2(), StringDecoder.decode(""));
        }
    }

    /**
     * Sends the chosen variant and then its companion event, only when shouldTrack is true.
     */
    public static void trackLogout() {
        if (shouldTrack()) {
            String event = pickVariant(
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                StringDecoder.decode("")
            );
            MobclickAgent.onEvent(MyApplication.getInstance2(), event);
            MobclickAgent.onEvent(MyApplication.getInstance2(), StringDecoder.decode(""));
        }
    }

    /**
     * Same gated two-event pattern. The variant depends only on backgroundFlag, user type and VIP
     * status.
     */
    public static void trackSearch() {
        if (shouldTrack()) {
            String event = pickVariant(
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                StringDecoder.decode("")
            );
            MobclickAgent.onEvent(MyApplication.getInstance2(), event);
            MobclickAgent.onEvent(MyApplication.getInstance2(), StringDecoder.decode(""));
        }
    }

    /**
     * Same gated two-event pattern, with no parameters attached.
     */
    public static void trackNotification() {
        if (shouldTrack()) {
            String event = pickVariant(
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                StringDecoder.decode("")
            );
            MobclickAgent.onEvent(MyApplication.getInstance2(), event);
            MobclickAgent.onEvent(MyApplication.getInstance2(), StringDecoder.decode(""));
        }
    }

    /**
     * Same gated two-event pattern. Unlike the tab methods, the companion event here ignores VIP
     * status.
     */
    public static void trackPayment() {
        if (shouldTrack()) {
            String event = pickVariant(
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                StringDecoder.decode("")
            );
            MobclickAgent.onEvent(MyApplication.getInstance2(), event);
            MobclickAgent.onEvent(MyApplication.getInstance2(), StringDecoder.decode(""));
        }
    }

    /**
     * Same gated two-event pattern, with its own decoded names.
     */
    public static void trackReport() {
        if (shouldTrack()) {
            String event = pickVariant(
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                StringDecoder.decode("")
            );
            MobclickAgent.onEvent(MyApplication.getInstance2(), event);
            MobclickAgent.onEvent(MyApplication.getInstance2(), StringDecoder.decode(""));
        }
    }

    /**
     * Same gated two-event pattern. Both events are sent in a fixed order: the variant first, then
     * the companion.
     */
    public static void trackCheckIn() {
        if (shouldTrack()) {
            String event = pickVariant(
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                StringDecoder.decode("")
            );
            MobclickAgent.onEvent(MyApplication.getInstance2(), event);
            MobclickAgent.onEvent(MyApplication.getInstance2(), StringDecoder.decode(""));
        }
    }

    /**
     * Public counterpart of trackWithParam's flow. It attaches param and sends both events with
     * the map whenever shouldTrack is true.
     */
    public static void trackMapEvent(String param) {
        if (shouldTrack()) {
            Map<String, String> params = new HashMap<>();
            params.put(StringDecoder.decode(""), param);
            String screen = pickVariant(
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                StringDecoder.decode("")
            );
            MobclickAgent.onEvent(MyApplication.getInstance2(), screen, params);
            MobclickAgent.onEvent(MyApplication.getInstance2(), StringDecoder.decode(""), params);
        }
    }

    /**
     * The generic and guest slots are null, so event is null for guests and for foreground VIP
     * users. The companion event is still sent in those cases.
     */
    public static void trackAdClick() {
        if (shouldTrack()) {
            String event = pickVariant(null,
                    StringDecoder.decode(""),
                    null,
                    StringDecoder.decode(""),
                    null
            );
            MobclickAgent.onEvent(MyApplication.getInstance2(), event);
            MobclickAgent.onEvent(MyApplication.getInstance2(), StringDecoder.decode(""));
        }
    }

    /**
     * Same nullable selection as trackAdClick, but with its own pair of member names and its own
     * companion event.
     */
    public static void trackAdShow() {
        if (shouldTrack()) {
            String event = pickVariant(null,
                    StringDecoder.decode(""),
                    null,
                    StringDecoder.decode(""),
                    null
            );
            MobclickAgent.onEvent(MyApplication.getInstance2(), event);
            MobclickAgent.onEvent(MyApplication.getInstance2(), StringDecoder.decode(""));
        }
    }

    /**
     * A nullable screen name as in the tab methods, but the companion event carries the params and
     * is sent whatever the VIP status.
     */
    public static void trackLabel(String param) {
        if (shouldTrack()) {
            Map<String, String> params = new HashMap<>();
            params.put(StringDecoder.decode(""), param);
            String screen = pickVariant(null,
                    StringDecoder.decode(""),
                    null,
                    StringDecoder.decode(""),
                    null
            );
            MobclickAgent.onEvent(MyApplication.getInstance2(), screen, params);
            MobclickAgent.onEvent(MyApplication.getInstance2(), StringDecoder.decode(""), params);
        }
    }

    /**
     * Same gated two-event pattern, with all five candidates supplied, so the chosen name comes
     * from a decoded slot.
     */
    public static void trackGameStart() {
        if (shouldTrack()) {
            String event = pickVariant(
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                StringDecoder.decode("")
            );
            MobclickAgent.onEvent(MyApplication.getInstance2(), event);
            MobclickAgent.onEvent(MyApplication.getInstance2(), StringDecoder.decode(""));
        }
    }

    /**
     * Same gated two-event pattern as trackGameStart, with its own names.
     */
    public static void trackGameEnd() {
        if (shouldTrack()) {
            String event = pickVariant(
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                StringDecoder.decode("")
            );
            MobclickAgent.onEvent(MyApplication.getInstance2(), event);
            MobclickAgent.onEvent(MyApplication.getInstance2(), StringDecoder.decode(""));
        }
    }

    /**
     * Same flow as trackMapEvent. The caller's param is attached under a decoded key to both
     * events.
     */
    public static void trackParamEvent(String param) {
        if (shouldTrack()) {
            Map<String, String> params = new HashMap<>();
            params.put(StringDecoder.decode(""), param);
            String screen = pickVariant(
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                StringDecoder.decode("")
            );
            MobclickAgent.onEvent(MyApplication.getInstance2(), screen, params);
            MobclickAgent.onEvent(MyApplication.getInstance2(), StringDecoder.decode(""), params);
        }
    }

    public static void resetChatTarget() {
        if (MyApplication.targetClass == null) {
        }
    }

    /**
     * The Class objects are compared by reference, so this fires only when targetClass is exactly
     * ChatFragmentActivity.class, not a subclass. Any other or null target sends nothing.
     */
    public static void trackChatEvent(String param) {
        if (MyApplication.targetClass != null && 
            MyApplication.targetClass == ChatFragmentActivity.class) {
            trackWithParam(param);
        }
    }


    /** 个人主页点击打招呼 */
    public static void reportGreetClick() {
        // All three of these public methods delegate here, so they send exactly the same pair of
        // events.
        trackSimpleEvent();
    }

    /** 聊天中点击选项回复 */
    public static void trackOptionReply() {
        trackSimpleEvent();
    }

    /** 打开支付页 */
    public static void trackPayScreen() {
        trackSimpleEvent();
    }

    /**
     * Gated by shouldTrack. It sends the chosen variant and then the fixed companion event, with
     * no parameters.
     */
    private static void trackSimpleEvent() {
        if (shouldTrack()) {
            String event = pickVariant(
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                StringDecoder.decode("")
            );
            MobclickAgent.onEvent(MyApplication.getInstance2(), event);
            MobclickAgent.onEvent(MyApplication.getInstance2(), StringDecoder.decode(""));
        }
    }
}
