/*
 * Caps how many chat partners, and how many messages per partner, a limited non-VIP user can have,
 * using a counter map stored per login user in an ObjectCache. isLimitEnabled decides whether the
 * cap applies, and hasQuota checks the counters without changing them. filterMessage increments
 * the counters, returns null when the cap is reached, and writes an extra into the content. When a
 * partner's count reaches the limit while a chat screen is showing, it shows a quota hint or
 * restarts the chat.
 */
package cn.pelderix.meetoftuhao.module.message.chat;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import cn.pelderix.meetoftuhao.StringDecoder;
import cn.pelderix.meetoftuhao.activity.BaseActivity;
import cn.pelderix.meetoftuhao.bridge.ChatUiBridge;
import cn.pelderix.meetoftuhao.module.base.view.QuotaDialog;
import cn.pelderix.meetoftuhao.module.message.activity.ChatFragmentActivity;
import cn.pelderix.meetoftuhao.utils.ChatMessageHelper;
import cn.pelderix.meetoftuhao.utils.CommonUtils;
import cn.pelderix.meetoftuhao.utils.JsonBuilder;
import cn.pelderix.meetoftuhao.utils.MyApplication;

import frame.util.ObjectCache;
import frame.util.PrefsUtil;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.message.ImageMessage;
import io.rong.message.TextMessage;
import io.rong.message.VoiceMessage;

import java.util.HashMap;
import java.util.Map;

public class MessageLimiter {
    /**
     * limitMapKey plus the login id names the stored map. limitItemKeyPrefix plus login id plus
     * target id names each partner's counter, so the map size is the number of partners used.
     */
    public static final String limitMapKey = StringDecoder.decode("");
    public static final String limitItemKeyPrefix = StringDecoder.decode("");

    /**
     * An id equal to the constant counts as official, and so does any id that fails to parse
     * (parsing then leaves 0) or is 10000 or below. For example, 10001 is not official, while
     * 9999, null and non-numeric ids are.
     */
    public static boolean isOfficialAccount(String targetId) {
        boolean isOfficial = true;
        if (TextUtils.equals(targetId, StringDecoder.decode(""))) {
            isOfficial = true;
        } else {
            long longTargetId = 0L;
            try {
                longTargetId = Long.parseLong(targetId);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            if (longTargetId > 10000L) {
                isOfficial = false;
            }
        }
        return isOfficial;
    }

    /**
     * All five conditions must hold: both limits positive, the user's limit flag equal to 1, not
     * VIP, and a target that is not official.
     */
    public static boolean isLimitEnabled(String targetId) {
        return MyApplication.userConfig.getTargetLimit() > 0 && MyApplication.userConfig.getMessageLimit() > 0 && MyApplication.currentUser.getLimitFlag() == 1 && !MyApplication.isVipUser() && !isOfficialAccount(targetId);
    }

    public static boolean hasQuota(String targetId) {
        boolean result = false;
        if (isLimitEnabled(targetId)) {
            ObjectCache objectCache = new ObjectCache();
            Map<String, Integer> limitMap = (Map) objectCache.read(limitMapKey + MyApplication.getLoginUserId());
            if (limitMap == null) {
                limitMap = new HashMap<>();
            }
            String itemKey = limitItemKeyPrefix + MyApplication.getLoginUserId() + targetId;
            // A known partner passes while its count is below the message limit. A new partner
            // passes only while fewer partners are stored than the target limit; with a target
            // limit of 3 and 3 stored, a fourth partner gets false.
            if ((limitMap.containsKey(itemKey) && limitMap.get(itemKey) < MyApplication.userConfig.getMessageLimit())
                    || (!limitMap.containsKey(itemKey) && MyApplication.userConfig.getTargetLimit() - limitMap.size() > 0)) {
                result = true;
            }
        }
        return result;
    }

    public static Message filterMessage(Message message) {
        Message result = message;
        String messageExtra = ChatMessageHelper.extractExtra(message);
        // Messages that already carry an extra, and all messages while limiting is off, are
        // returned untouched. The extra written below therefore also stops the same message from
        // being counted twice.
        if (TextUtils.isEmpty(messageExtra) && isLimitEnabled(message.getTargetId())) {
            MessageContent content = message.getContent();
            Map<String, Integer> limitMap = (Map) new ObjectCache().read(limitMapKey + MyApplication.getLoginUserId());
            if (limitMap == null) {
                limitMap = new HashMap<>();
            }
            String itemKey = limitItemKeyPrefix + MyApplication.getLoginUserId() + message.getTargetId();
            // A known partner below the limit is incremented. A known partner at the limit, or a
            // new partner once the partner count reaches targetLimit, makes the method return null
            // without saving. Otherwise the new partner starts at 1. With messageLimit 5, a count
            // of 4 becomes 5 and the message passes; the next call returns null.
            if (limitMap.containsKey(itemKey) && limitMap.get(itemKey) < MyApplication.userConfig.getMessageLimit()) {
                limitMap.put(itemKey, limitMap.get(itemKey) + 1);
            } else {
                if (limitMap.containsKey(itemKey) || MyApplication.userConfig.getTargetLimit() - limitMap.size() <= 0) {
                    return null;
                }
                limitMap.put(itemKey, 1);
            }
            ObjectCache.save(limitMapKey + MyApplication.getLoginUserId(), limitMap);
            // The hint key is read from preferences per login user and target, and any cached hint
            // object stored under it is deleted.
            String hintMsgKey = PrefsUtil.getString(StringDecoder.decode("") + MyApplication.getLoginUserId() + message.getTargetId());
            Object hintMsg = new ObjectCache().read(hintMsgKey);
            if (hintMsg != null) {
                ObjectCache.delete(hintMsgKey);
            }
            // Applies when this message used the last allowed slot and a chat screen is showing.
            // Text hides the keyboard and shows the quota hint, voice only shows the hint, and an
            // image finishes the chat activity and starts the private chat again.
            if (limitMap.get(itemKey) >= MyApplication.userConfig.getMessageLimit()
                    && (TextUtils.equals(CommonUtils.getTopActivityName(MyApplication.getInstance2()), ChatFragmentActivity.class.getCanonicalName())
                    || (BaseActivity.currentActivity instanceof ChatFragmentActivity))) {
                if (content instanceof TextMessage) {
                    hideKeyboard(ChatFragmentActivity.currentActivity);
                    ChatUiBridge.getInstance().showQuotaHint(hintMsgKey);
                } else if (content instanceof VoiceMessage) {
                    ChatUiBridge.getInstance().showQuotaHint(hintMsgKey);
                } else if (content instanceof ImageMessage && BaseActivity.currentActivity instanceof ChatFragmentActivity) {
                    ((ChatFragmentActivity) BaseActivity.currentActivity).finish();
                    RongIM.getInstance().startPrivateChat(BaseActivity.currentActivity, message.getTargetId() + "", PrefsUtil.getString(StringDecoder.decode("")));
                }
            }
            // Only text, voice and image content receive the extra; the same message object is
            // returned.
            String extra = JsonBuilder.buildSingleJson(StringDecoder.decode(""));
            if (content instanceof TextMessage) {
                ((TextMessage) content).setExtra(extra);
            } else if (content instanceof VoiceMessage) {
                ((VoiceMessage) content).setExtra(extra);
            } else if (content instanceof ImageMessage) {
                ((ImageMessage) content).setExtra(extra);
            }
            message.setContent(content);
            result = message;
        }
        return result;
    }

    /**
     * Nothing happens when the window has no decor view yet or the service lookup returns null.
     */
    public static void hideKeyboard(Activity topActivity) {
        View v = topActivity.getWindow().peekDecorView();
        InputMethodManager imm = (InputMethodManager) topActivity.getSystemService(StringDecoder.decode(""));
        if (v != null && imm != null) {
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }

    /**
     * 每个用户只显示一次配额提示对话框（两项配额均小于100时）。
     *
     * @param activity Activity对象。
     */
    public static void showQuotaDialog(Activity activity) {
        // The preference flag defaults to true and is cleared before the limit check. So the
        // dialog is considered at most once per login user, even when a limit is 100 or more and
        // nothing is shown.
        if (PrefsUtil.getBoolean(StringDecoder.decode("") + MyApplication.getLoginUserId(), true)) {
            PrefsUtil.putBoolean(StringDecoder.decode("") + MyApplication.getLoginUserId(), false);
            int targetLimit = MyApplication.userConfig.getTargetLimit();
            int messageLimit = MyApplication.userConfig.getMessageLimit();
            if (targetLimit < 100 && messageLimit < 100) {
                QuotaDialog quotaDialog = new QuotaDialog(activity);
                quotaDialog.setLimits(MyApplication.userConfig.getTargetLimit(), MyApplication.userConfig.getMessageLimit());
                quotaDialog.show();
            }
        }
    }
}
