/*
 * Keeps per-peer conversation state and reacts to instant messages from the RongIM SDK. Incoming
 * messages go through processIncomingMessage, which first calls markRead, then uses extractExtra
 * to get the JSON extra and sends it either to handleExtra or to applyProfileJson. handleExtra
 * caches a parsed MessageExtra, records its cache key in preferences and may push that key to the
 * chat screen. Per-peer settings are a ConcurrentHashMap loaded and saved under a key built from a
 * decoded prefix, the login user id and the peer id. Most of the mutators reassign the shared
 * static field, which is why they are synchronized. handleJsonMessage turns a tapped message's
 * JSON into navigation, and fetchHistoryCheck inspects the two latest messages of a conversation
 * to fire analytics calls.
 */
package cn.pelderix.meetoftuhao.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import cn.pelderix.meetoftuhao.StringDecoder;
import cn.pelderix.meetoftuhao.bean.MessageExtra;
import cn.pelderix.meetoftuhao.bean.PayTag;
import cn.pelderix.meetoftuhao.bridge.ChatUiBridge;
import cn.pelderix.meetoftuhao.module.base.activity.EmbedHtmlActivity;
import cn.pelderix.meetoftuhao.module.message.activity.ChatFragmentActivity;
import cn.pelderix.meetoftuhao.module.pay.activity.PayActivity1;
import cn.pelderix.meetoftuhao.module.user.activity.PersonalDetailsEditorActivity;
import cn.pelderix.meetoftuhao.parser.JsonParser;

import frame.analytics.EventReporter;
import frame.util.Logger;
import frame.util.ObjectCache;
import frame.util.PrefsUtil;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.message.ImageMessage;
import io.rong.message.RichContentMessage;
import io.rong.message.TextMessage;
import io.rong.message.VoiceMessage;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ChatMessageHelper {
    /**
     * Scratch reference to the per-peer map most recently loaded; it is reassigned by most
     * methods, so concurrent callers depend on the class-level lock those methods hold.
     */
    private static ConcurrentHashMap<String, Object> settings;
    /**
     * Loader used only for reading per-peer maps; every write goes through the static
     * ObjectCache.save instead.
     */
    private static ObjectCache<ConcurrentHashMap<String, Object>> settingsCache = new ObjectCache<>();

    /**
     * Checks a stored boolean in the peer's settings. When it is true, resets it to false and, if
     * the chat screen is in the foreground, passes a string from preferences to
     * ChatUiBridge.showExtra. A missing map or a missing or false flag does nothing.
     */
    public static synchronized void markRead(String userId) {
        // The preference key has the same shape as the one handleExtra writes: a decoded prefix,
        // then the login user id in decimal, then the peer id.
        String lastMessageSenderId = PrefsUtil.getString(StringDecoder.decode("") + MyApplication.getLoginUserId().longValue() + userId);

        settings = settingsCache.load(StringDecoder.decode("") + MyApplication.getLoginUserId().longValue() + userId);
        Boolean flag;
        if (settings == null) {
            flag = null;
        } else {
            flag = (Boolean) settings.get(StringDecoder.decode(""));
        }

        // A null map and an absent entry both count as false, so a peer that has never been saved
        // is skipped.
        if (flag != null && flag.booleanValue()) {
            // Resetting before the UI push means a second markRead for the same peer does nothing
            // until something sets the flag to true again. saveFlag reloads the map rather than
            // reusing this one.
            saveFlag(userId, Boolean.valueOf(false));
            String topActivity = CommonUtils.getTopActivityName(MyApplication.getInstance2());
            if (TextUtils.equals(topActivity, ChatFragmentActivity.class.getCanonicalName())) {
                ChatUiBridge.getInstance().showExtra(lastMessageSenderId);
            }
        }
    }

    /**
     * Runs markRead for the sender before the extra is inspected, so the stored flag is cleared
     * even when the message carries no usable extra.
     */
    public static synchronized void processIncomingMessage(Message msg) {
        markRead(msg.getSenderUserId());
        String messageExtra = extractExtra(msg);
        // A null or empty extra, such as from a content type that extractExtra does not handle, is
        // only logged.
        if (TextUtils.isEmpty(messageExtra)) {
            Logger.log(StringDecoder.decode(""), StringDecoder.decode(""));
        } else if (CommonUtils.isValidJson(messageExtra)) {
            JSONObject jsonObject = null;
            try {
                jsonObject = new JSONObject(messageExtra);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // The extra is routed only when one decoded key is absent. Then the presence of a
            // second key selects handleExtra, and failing that a third key selects
            // applyProfileJson. Any other shape is ignored.
            if (jsonObject.isNull(StringDecoder.decode(""))) {
                if (!jsonObject.isNull(StringDecoder.decode(""))) {
                    Logger.log(StringDecoder.decode("") + msg.getSenderUserId() + StringDecoder.decode(""), jsonObject.toString());
                    handleExtra(jsonObject, msg.getSenderUserId());
                } else if (!jsonObject.isNull(StringDecoder.decode(""))) {
                    applyProfileJson(jsonObject);
                }
            }

        }
    }

    /**
     * Compares the extra's type with decoded constants in a fixed order, so the first match wins.
     * Each branch may adjust the peer's settings, report events and pick a cache-key prefix. A
     * type that matches none of them returns before anything is cached.
     */
    private static synchronized void handleExtra(JSONObject jsonObject, String targetId) {
        MessageExtra extras = JsonParser.parseMessageExtra(jsonObject);
        String type = extras.getType();
        String cacheKey;
        if (TextUtils.equals(type, StringDecoder.decode(""))) {
            // saveCount writes only when no count is stored yet, so this 0 never overwrites an
            // existing count.
            saveCount(targetId, Integer.valueOf(0));
            // Status 2 is the only value that reports the event here.
            if (extras.getStatus() == 2) {
                EventReporter.reportEvent6();
            }

            // This branch also records a home-tab analytics call before the shared caching steps
            // below.
            AnalyticsHelper.trackHomeTab();
            cacheKey = StringDecoder.decode("");
        } else if (TextUtils.equals(type, StringDecoder.decode(""))) {
            // notifyAndMark reports at most once per peer, so repeated messages of this type do
            // not repeat the event.
            notifyAndMark(targetId);
            cacheKey = StringDecoder.decode("");
        } else if (TextUtils.equals(type, StringDecoder.decode(""))) {
            cacheKey = StringDecoder.decode("");
            Logger.log(StringDecoder.decode(""), StringDecoder.decode(""));
        } else if (TextUtils.equals(type, StringDecoder.decode(""))) {
            cacheKey = StringDecoder.decode("");
        } else if (TextUtils.equals(type, StringDecoder.decode(""))) {
            // Sets the option flag to true and the state flag to false. The nulls leave the stored
            // last message and visibility untouched. notifyAndMark then runs on the updated map.
            saveSettingsBasic(targetId, null, Boolean.valueOf(true), Boolean.valueOf(false), null);
            notifyAndMark(targetId);
            cacheKey = StringDecoder.decode("");
        } else if (TextUtils.equals(type, StringDecoder.decode(""))) {
            cacheKey = StringDecoder.decode("");
        } else if (TextUtils.equals(type, StringDecoder.decode(""))) {
            // Same count reset and status-2 event as the first branch, but without the home-tab
            // tracking call.
            saveCount(targetId, Integer.valueOf(0));
            if (extras.getStatus() == 2) {
                EventReporter.reportEvent6();
            }

            cacheKey = StringDecoder.decode("");
        } else if (TextUtils.equals(type, StringDecoder.decode(""))) {
            cacheKey = StringDecoder.decode("");
        } else {
            // Last fallback: a type equal to none of the constants returns with nothing cached,
            // written to preferences or shown.
            if (!TextUtils.equals(type, StringDecoder.decode(""))) {
                return;
            }

            cacheKey = StringDecoder.decode("");
        }

        // cache key: type prefix + current user id + peer id
        cacheKey = cacheKey + MyApplication.currentUser.getUserId().longValue() + targetId;
        // The user id is appended in decimal with no separator. For example, a prefix followed by
        // user 42 and peer "7" ends in "427".
        ObjectCache.save(cacheKey, extras);
        Logger.log(StringDecoder.decode(""), "" + CommonUtils.getTopActivityName(MyApplication.getInstance2()));
        // Stores the cache key under a per-peer preference so that a later reader can find the
        // latest extra for this conversation.
        PrefsUtil.putString(StringDecoder.decode("") + MyApplication.currentUser.getUserId().longValue() + targetId, cacheKey);
        Logger.log(StringDecoder.decode("") + targetId + StringDecoder.decode(""), cacheKey);
        // The extra is pushed only while the chat screen is the top activity; otherwise it stays
        // in the cache.
        if (TextUtils.equals(CommonUtils.getTopActivityName(MyApplication.getInstance2()), ChatFragmentActivity.class.getCanonicalName())) {
            ChatUiBridge.getInstance().showExtra(cacheKey);
        }

        // The tip check runs after caching, so it sees the same MessageExtra that was stored.
        checkExtraTip(extras, type);
    }

    /**
     * Fires the discover-tab tracking call only for users who are not VIP, and only for two types.
     * For the first type it fires when there is no response. For the second it fires when the
     * option value differs from a decoded default. A null extra is ignored.
     */
    private static void checkExtraTip(MessageExtra messageExtra, String type) {
        if (messageExtra != null) {
            String optionValue;
            if (TextUtils.equals(type, StringDecoder.decode(""))) {
                if (messageExtra.getResponse() == null && !MyApplication.isVipUser()) {
                    AnalyticsHelper.trackDiscoverTab();
                }
            } else if (TextUtils.equals(type, StringDecoder.decode(""))) {
                // The default stands when either the option or its value is missing. Otherwise the
                // integer is turned into text, so 3 becomes "3" before the comparison.
                optionValue = StringDecoder.decode("");
                if (messageExtra.getOption() != null && messageExtra.getOptionValue() != null) {
                    optionValue = "" + messageExtra.getOptionValue().intValue();
                }

                if (!MyApplication.isVipUser() && !TextUtils.equals(optionValue, StringDecoder.decode(""))) {
                    AnalyticsHelper.trackDiscoverTab();
                }
            }

        }
    }

    /**
     * Updates the logged-in user from a profile push according to its action. Only the matching
     * branch saves the user data, and an unknown action changes nothing.
     */
    private static void applyProfileJson(JSONObject messageExtra) {
        String action = messageExtra.optString(StringDecoder.decode(""));
        String statusText;
        if (TextUtils.equals(action, StringDecoder.decode(""))) {
            statusText = messageExtra.optString(StringDecoder.decode(""));
            // The status is always forced to 1 whenever the status text is updated.
            MyApplication.currentUser.setStatus(Integer.valueOf(1));
            MyApplication.currentUser.setStatusText(statusText);
            MyApplication.saveUserData();
        } else if (TextUtils.equals(action, StringDecoder.decode(""))) {
            // optDouble yields NaN for a missing or non-numeric value. NaN and 0.0 both leave a
            // coordinate unchanged. Each coordinate is checked on its own, so latitude 31.2 with
            // no longitude updates only the latitude.
            Double latitude = messageExtra.optDouble(StringDecoder.decode(""));
            Double longitude = messageExtra.optDouble(StringDecoder.decode(""));
            if (!latitude.isNaN() && latitude.doubleValue() != 0.0D) {
                MyApplication.currentUser.setLatitude(latitude);
            }

            if (!longitude.isNaN() && longitude.doubleValue() != 0.0D) {
                MyApplication.currentUser.setLongitude(longitude);
            }

            // Saved even when neither coordinate changed.
            MyApplication.saveUserData();
        }

    }

    /**
     * Merges non-empty arguments into the peer's stored map, creating the map if none exists, then
     * saves it. Null or empty arguments keep existing entries, so this method can add or replace
     * values but never clear one. For example, passing only the type keeps the stored last
     * message.
     */
    public static synchronized void saveSettings(String userId, String lastMessage, String type, Boolean flag, String note, String extraNote, Boolean optionFlag, Boolean stateFlag, String visible) {
        settings = settingsCache.load(StringDecoder.decode("") + MyApplication.getLoginUserId().longValue() + userId);
        if (settings == null) {
            settings = new ConcurrentHashMap<>();
        }

        if (!TextUtils.isEmpty(lastMessage)) {
            settings.put(StringDecoder.decode(""), lastMessage);
        }

        if (!TextUtils.isEmpty(type)) {
            settings.put(StringDecoder.decode(""), type);
        }

        if (flag != null) {
            settings.put(StringDecoder.decode(""), flag);
        }

        if (!TextUtils.isEmpty(note)) {
            settings.put(StringDecoder.decode(""), note);
        }

        if (!TextUtils.isEmpty(extraNote)) {
            settings.put(StringDecoder.decode(""), extraNote);
        }

        if (optionFlag != null) {
            settings.put(StringDecoder.decode(""), optionFlag);
        }

        if (stateFlag != null) {
            settings.put(StringDecoder.decode(""), stateFlag);
        }

        if (!TextUtils.isEmpty(visible)) {
            settings.put(StringDecoder.decode(""), visible);
        }

        ObjectCache.save(StringDecoder.decode("") + MyApplication.getLoginUserId().longValue() + userId, settings);
    }

    /**
     * Delegates to the synchronized saveSettings with null for type, flag and both notes, so those
     * entries keep their stored values.
     */
    public static void saveSettingsBasic(String userId, String lastMessage, Boolean optionFlag, Boolean stateFlag, String visible) {
        saveSettings(userId, lastMessage, null, null, null, null, optionFlag, stateFlag, visible);
    }

    /**
     * Same merge rule as saveSettings, limited to the last message, type and flag.
     */
    public static synchronized void saveSettingsPartial(String userId, String lastMessage, String type, Boolean flag) {
        settings = settingsCache.load(StringDecoder.decode("") + MyApplication.getLoginUserId().longValue() + userId);
        if (settings == null) {
            settings = new ConcurrentHashMap<>();
        }

        if (!TextUtils.isEmpty(type)) {
            settings.put(StringDecoder.decode(""), type);
        }

        if (flag != null) {
            settings.put(StringDecoder.decode(""), flag);
        }

        if (!TextUtils.isEmpty(lastMessage)) {
            settings.put(StringDecoder.decode(""), lastMessage);
        }

        ObjectCache.save(StringDecoder.decode("") + MyApplication.getLoginUserId().longValue() + userId, settings);
    }

    /**
     * A null flag still saves the map, which creates an empty entry for a peer that has never been
     * saved.
     */
    public static synchronized void saveFlag(String userId, Boolean flag) {
        settings = settingsCache.load(StringDecoder.decode("") + MyApplication.getLoginUserId().longValue() + userId);
        if (settings == null) {
            settings = new ConcurrentHashMap<>();
        }

        if (flag != null) {
            settings.put(StringDecoder.decode(""), flag);
        }

        ObjectCache.save(StringDecoder.decode("") + MyApplication.getLoginUserId().longValue() + userId, settings);
    }

    /**
     * The kind selects which slot to write. A non-null message is stored, and a null one removes
     * the slot. The first kind also stores or removes a count, which must be non-null when a
     * message is given because ConcurrentHashMap rejects null values. An unmatched kind saves the
     * map unchanged.
     */
    public static synchronized void saveLastMessage(String userId, Message message, String kind, Integer count) {
        settings = settingsCache.load(StringDecoder.decode("") + MyApplication.getLoginUserId().longValue() + userId);
        if (settings == null) {
            settings = new ConcurrentHashMap<>();
        }

        if (TextUtils.equals(kind, StringDecoder.decode(""))) {
            if (message != null) {
                settings.put(StringDecoder.decode(""), message);
                settings.put(StringDecoder.decode(""), count);
            } else {
                settings.remove(StringDecoder.decode(""));
                settings.remove(StringDecoder.decode(""));
            }
        } else if (TextUtils.equals(kind, StringDecoder.decode(""))) {
            if (message != null) {
                settings.put(StringDecoder.decode(""), message);
            } else {
                settings.remove(StringDecoder.decode(""));
            }
        }

        ObjectCache.save(StringDecoder.decode("") + MyApplication.getLoginUserId().longValue() + userId, settings);
    }

    /**
     * Writes the count only when none is stored, so the first value saved for a peer persists. The
     * count must be non-null, since ConcurrentHashMap rejects null values.
     */
    public static synchronized void saveCount(String userId, Integer count) {
        settings = settingsCache.load(StringDecoder.decode("") + MyApplication.getLoginUserId().longValue() + userId);
        if (settings == null) {
            settings = new ConcurrentHashMap<>();
        }

        if (settings.get(StringDecoder.decode("")) == null) {
            settings.put(StringDecoder.decode(""), count);
        }

        ObjectCache.save(StringDecoder.decode("") + MyApplication.getLoginUserId().longValue() + userId, settings);
    }

    /**
     * Reports once per peer according to the stored count: 0 reports event 18 and 1 reports event
     * 19. Any other count reports nothing but still sets the notified flag. Without a stored map
     * or count, nothing is marked, so a later call can still report.
     */
    public static synchronized void notifyAndMark(String userId) {
        settings = settingsCache.load(StringDecoder.decode("") + MyApplication.getLoginUserId().longValue() + userId);
        if (settings != null) {
            Boolean notified = (Boolean) settings.get(StringDecoder.decode(""));
            if (notified == null || !notified.booleanValue()) {
                Integer count = (Integer) settings.get(StringDecoder.decode(""));
                if (count != null) {
                    if (count.intValue() == 0) {
                        EventReporter.reportEvent18();
                    } else if (count.intValue() == 1) {
                        EventReporter.reportEvent19();
                    }

                    // The map is saved only inside this branch, so the flag is persisted only when
                    // a count existed.
                    settings.put(StringDecoder.decode(""), Boolean.valueOf(true));
                    ObjectCache.save(StringDecoder.decode("") + MyApplication.getLoginUserId().longValue() + userId, settings);
                }
            }

        }
    }

    /**
     * Like notifyAndMark, but reports event 2 whatever the count is. It still requires a stored
     * map, because a missing map is never created here.
     */
    public static synchronized void markNotified(String userId) {
        settings = settingsCache.load(StringDecoder.decode("") + MyApplication.getLoginUserId().longValue() + userId);
        if (settings != null) {
            Boolean notified = (Boolean) settings.get(StringDecoder.decode(""));
            if (notified == null || !notified.booleanValue()) {
                EventReporter.reportEvent2();
                settings.put(StringDecoder.decode(""), Boolean.valueOf(true));
                ObjectCache.save(StringDecoder.decode("") + MyApplication.getLoginUserId().longValue() + userId, settings);
            }

        }
    }

    /**
     * Returns null when nothing has been saved for this peer. The shared field is set to the
     * returned map as a side effect.
     */
    public static synchronized ConcurrentHashMap<String, Object> getSettings(String userId) {
        settings = settingsCache.load(StringDecoder.decode("") + MyApplication.getLoginUserId().longValue() + userId);
        return settings;
    }

    /**
     * Replaces the whole stored map without merging. It holds no lock and does not touch the
     * shared field.
     */
    public static void saveSettingsMap(String userId, ConcurrentHashMap<String, Object> setting) {
        ObjectCache.save(StringDecoder.decode("") + MyApplication.getLoginUserId().longValue() + userId, setting);
    }

    /**
     * Returns whether the tapped message's JSON was acted on. Empty input returns false. An
     * exception from parsing or from the handlers leaves the result false, because the assignment
     * never happens.
     */
    public static boolean handleJsonMessage(Context context, String json, Message message) {
        boolean handled = false;
        if (!TextUtils.isEmpty(json)) {
            try {
                JSONObject jsonObject = new JSONObject(json);
                if (jsonObject != null) {
                    // One decoded key takes priority. The payment and rich-link handler is tried
                    // only when that key is absent.
                    if (!jsonObject.isNull(StringDecoder.decode(""))) {
                        handled = handleJsonAction(context, jsonObject);
                    } else if (!jsonObject.isNull(StringDecoder.decode(""))) {
                        handled = handlePayOrRichLink(context, jsonObject, message);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return handled;
    }

    /**
     * Reports true whenever the action key is present, even for the first action constant, which
     * does nothing. One action opens the profile editor and any other shows a long toast.
     */
    private static boolean handleJsonAction(Context context, JSONObject jsonObject) {
        boolean handled = true;
        if (jsonObject != null && !jsonObject.isNull(StringDecoder.decode(""))) {
            Intent intent = new Intent();
            String action = jsonObject.optString(StringDecoder.decode(""));
            jsonObject.optLong(StringDecoder.decode(""));
            if (!TextUtils.equals(action, StringDecoder.decode(""))) {
                if (TextUtils.equals(action, StringDecoder.decode(""))) {
                    intent.setClass(context, PersonalDetailsEditorActivity.class);
                    context.startActivity(intent);
                } else {
                    Toast.makeText(context, StringDecoder.decode(""), Toast.LENGTH_LONG).show();
                }
            }
        } else {
            handled = false;
        }

        return handled;
    }

    /**
     * Handles three actions: open the payment screen, open the rich message's URL in an external
     * viewer, or show it in EmbedHtmlActivity. Any other action present still returns true.
     */
    private static boolean handlePayOrRichLink(Context context, JSONObject jsonObject, Message message) {
        boolean handled = false;
        if (jsonObject != null && !jsonObject.isNull(StringDecoder.decode(""))) {
            String action = jsonObject.optString(StringDecoder.decode(""));
            if (TextUtils.equals(action, StringDecoder.decode(""))) {
                PayTag payTag = new PayTag();
                // Missing numbers fall back to optLong and optInt defaults of 0.
                payTag.setId(jsonObject.optLong(StringDecoder.decode("")));
                payTag.setType(Integer.valueOf(jsonObject.optInt(StringDecoder.decode(""))));
                // The price is the double turned into text, so 9.9 becomes "9.9" and 10 becomes
                // "10.0". A missing price gives optDouble's NaN, which becomes "NaN".
                payTag.setPrice("" + jsonObject.optDouble(StringDecoder.decode("")));
                payTag.setName("" + jsonObject.optString(StringDecoder.decode("")));
                payTag.setSource(StringDecoder.decode(""));
                AnalyticsHelper.trackReport();
                Intent intent = new Intent(context, PayActivity1.class);
                Bundle bundle = new Bundle();
                // The PayTag travels to PayActivity1 as a Serializable bundle entry under a
                // decoded key.
                bundle.putSerializable(StringDecoder.decode(""), payTag);
                intent.putExtras(bundle);
                context.startActivity(intent);
                handled = true;
            } else {
                // Opens the rich content message's URL through an intent action and returns at
                // once. For any other content type it falls through and is still reported as
                // handled.
                if (TextUtils.equals(action, StringDecoder.decode(""))) {
                    if (message.getContent() instanceof RichContentMessage) {
                        Intent intent = new Intent();
                        intent.setAction(StringDecoder.decode(""));
                        intent.setData(Uri.parse(((RichContentMessage) message.getContent()).getUrl()));
                        context.startActivity(intent);
                        return true;
                    }
                } else if (TextUtils.equals(action, StringDecoder.decode(""))
                        && message.getContent() instanceof RichContentMessage) {
                    Intent intent = new Intent(context, EmbedHtmlActivity.class);
                    intent.putExtra(StringDecoder.decode(""), ((RichContentMessage) message.getContent()).getUrl());
                    intent.putExtra(StringDecoder.decode(""), jsonObject.optString(StringDecoder.decode("")));
                    context.startActivity(intent);
                }

                handled = true;
            }
        }

        return handled;
    }

    /**
     * Asks the SDK for the two latest messages of the private conversation with the message's
     * target. The reply arrives asynchronously, and errors are ignored.
     */
    public static void fetchHistoryCheck(Message message) {
        Logger.log(StringDecoder.decode(""), StringDecoder.decode("") + message.getTargetId());
        RongIM rongIM = RongIM.getInstance();
        rongIM.getLatestMessages(Conversation.ConversationType.PRIVATE, message.getTargetId(), 2, new RongIMClient.ResultCallback() {
            @Override
            public void onSuccess(Object msg) {
                // The callback is untyped, so the result is cast to a raw List and treated as a
                // list of Message.
                this.handleLatestMessages((List) msg);
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
            }

            public void handleLatestMessages(List<Message> list) {
                Logger.log(StringDecoder.decode(""), StringDecoder.decode(""));
                // The first element is treated as the newest message. Every tracking call below
                // also requires that it was not sent by the current user.
                if (list != null && list.size() > 0) {
                    String latestExtra = ChatMessageHelper.extractExtra(list.get(0));
                    // Share tracking needs two messages where the older one has no extra.
                    if (list.size() > 1 && TextUtils.isEmpty(ChatMessageHelper.extractExtra(list.get(1)))
                            && !TextUtils.equals(list.get(0).getSenderUserId(), "" + MyApplication.currentUser.getUserId().longValue())) {
                        AnalyticsHelper.trackShare();
                        Logger.log(StringDecoder.decode(""), StringDecoder.decode(""));
                    }

                    // The extra is parsed twice, and the second parse is the one that is
                    // inspected. Malformed JSON yields null and skips both checks.
                    if (ChatMessageHelper.parseJsonObject(latestExtra) != null) {
                        JSONObject extraJson = ChatMessageHelper.parseJsonObject(latestExtra);
                        // Logout tracking fires when a decoded key equals a decoded constant and
                        // another key is absent.
                        if (extraJson != null
                                && TextUtils.equals(extraJson.optString(StringDecoder.decode("")), StringDecoder.decode(""))
                                && extraJson.isNull(StringDecoder.decode(""))
                                && !TextUtils.equals(list.get(0).getSenderUserId(), "" + MyApplication.currentUser.getUserId().longValue())) {
                            AnalyticsHelper.trackLogout();
                            Logger.log(StringDecoder.decode(""), StringDecoder.decode(""));
                        }

                        // Search tracking compares the same decoded key against a decoded
                        // constant. It is checked independently, so both tracking calls can fire
                        // for one message.
                        if (extraJson != null
                                && TextUtils.equals(extraJson.optString(StringDecoder.decode("")), StringDecoder.decode(""))
                                && !TextUtils.equals(list.get(0).getSenderUserId(), "" + MyApplication.currentUser.getUserId().longValue())) {
                            AnalyticsHelper.trackSearch();
                            Logger.log(StringDecoder.decode(""), StringDecoder.decode(""));
                        }
                    }
                } else {
                    // A null or empty history is only logged.
                    Logger.log(StringDecoder.decode(""), StringDecoder.decode(""));
                }

            }
        });
    }

    /**
     * Returns null for empty or malformed input instead of throwing, so callers need only a null
     * check.
     */
    protected static JSONObject parseJsonObject(String json) {
        JSONObject jsonObject = null;
        if (!TextUtils.isEmpty(json)) {
            try {
                jsonObject = new JSONObject(json);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return jsonObject;
    }

    /**
     * Reads the extra from text, image, voice or rich content messages. Any other content type
     * returns null. For text messages the body is also logged along with the sender and extra.
     */
    public static String extractExtra(Message message) {
        String extra = null;
        MessageContent msgContent = message.getContent();
        if (msgContent instanceof TextMessage) {
            TextMessage textMessage = (TextMessage) msgContent;
            extra = textMessage.getExtra();
            Logger.log(StringDecoder.decode(""), StringDecoder.decode("") + textMessage.getContent());
            Logger.log(StringDecoder.decode("") + message.getSenderUserId(), StringDecoder.decode("") + textMessage.getContent() + StringDecoder.decode("") + extra);
        } else if (msgContent instanceof ImageMessage) {
            ImageMessage imageMessage = (ImageMessage) msgContent;
            extra = imageMessage.getExtra();
            Logger.log(StringDecoder.decode(""), StringDecoder.decode(""));
        } else if (msgContent instanceof VoiceMessage) {
            VoiceMessage voiceMessage = (VoiceMessage) msgContent;
            extra = voiceMessage.getExtra();
        } else if (msgContent instanceof RichContentMessage) {
            RichContentMessage richContentMessage = (RichContentMessage) msgContent;
            extra = richContentMessage.getExtra();
            Logger.log(StringDecoder.decode(""), StringDecoder.decode(""));
        }
        return extra;
    }
}
