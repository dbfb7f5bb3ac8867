/*
 * Robolectric tests for the one-to-one voice call screen and its signalling service. setUp resets
 * the signalling and media-engine singletons, logs in user 7 with a balance and call settings, and
 * each test starts the signalling service before it opens the call screen. KeyedIntent feeds the
 * screen its peer and call type whatever keys it asks for. stepUntil advances the main looper one
 * task at a time, so a state such as ringing can be observed before later queued work ends the
 * call. The tests then inject signalling events such as accept or refuse and check the toasts,
 * chat notes, media engine and whether the screen finishes.
 */
package cn.pelderix.meetoftuhao.module.agoracall;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import cn.pelderix.meetoftuhao.HiddenState;
import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.TestBackend;
import cn.pelderix.meetoftuhao.bean.User;
import cn.pelderix.meetoftuhao.bean.UserDataConfig;
import cn.pelderix.meetoftuhao.module.base.view.TipDialog;
import cn.pelderix.meetoftuhao.module.agoracall.manager.CallManager;
import cn.pelderix.meetoftuhao.module.agoracall.service.SignalingService;
import cn.pelderix.meetoftuhao.module.message.activity.ChatFragmentActivity;
import cn.pelderix.meetoftuhao.module.message.activity.ChatSingleCallActivity;
import cn.pelderix.meetoftuhao.module.pay.activity.QuickPayTypeToTalkActivity;
import cn.pelderix.meetoftuhao.utils.MyApplication;

import io.agora.AgoraAPIOnlySignal;
import io.agora.rtc.RtcEngine;
import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * The voice call screen (ChatSingleCallActivity) with Agora signalling (SignalingService, CallManager).
 *
 * Hidden strings shape every test here:
 * - all intent extra keys are "": a caller's extras (User, pay-flow flag, call type) overwrite one another, so the
 *   screen opened by the app's own intent reads an Integer as its User. The tests open it with {@link KeyedIntent},
 *   which hands each value to the getter of its type, as distinct keys would;
 * - AgoraCallHelper.startCall puts the action and the account under the same key, so SignalingService never sets up;
 *   the tests start it with the action alone;
 * - onResume gets its PowerManager through getSystemService("") (null), so the screen is only created here;
 * - the screen's own onCreate broadcast has the same action "" as its call-end receiver, so it hangs itself up as
 *   soon as the main looper delivers it;
 * - form posts fail (the string parts' charset is ""), so no backend reply reaches the screen.
 */
@RunWith(RobolectricTestRunner.class)
public class CallTest {

    /**
     * Backend rule for any requests the call screen or the signalling login sends while a test
     * runs.
     */
    @Rule
    public TestBackend backend = new TestBackend();

    /** One value per type: what the screen's callers put under their own (hidden) keys. */
    static class KeyedIntent extends Intent {
        /**
         * Every int lookup on this intent returns this value, whatever key is asked for.
         */
        private final int callType;
        /**
         * Every serializable lookup returns this value, which is normally the peer User the screen
         * reads.
         */
        private final Serializable user;

        KeyedIntent(int callType, Serializable user) {
            super(RuntimeEnvironment.getApplication(), ChatSingleCallActivity.class);
            this.callType = callType;
            this.user = user;
        }

        /**
         * The key is ignored on purpose, so each getter answers with the one value of its type.
         */
        @Override
        public int getIntExtra(String name, int defaultValue) {
            return callType;
        }

        @Override
        public Serializable getSerializableExtra(String name) {
            return user;
        }

        /**
         * A constant false makes the pay-flow flag read as off in every call test.
         */
        @Override
        public boolean getBooleanExtra(String name, boolean defaultValue) {
            return false;
        }
    }

    @Before
    public void setUp() throws Exception {
        HiddenState.apply();
        // The signalling object, the media engine and both SignalingService statics are
        // process-wide singletons, so each test starts with nothing logged in and no engine.
        AgoraAPIOnlySignal.reset();
        RtcEngine.destroy();
        SignalingService.agoraSignal = null;
        SignalingService.instance = null;
        // the saved login that MyApplication.onCreate reads only in its main-process block (process name hidden);
        // the call settings (price, billing unit, Agora switch) are read by the app but filled by no parser
        User me = new User();
        // User 7 is the sender that the refused-invite test expects on the chat note.
        me.setUserId(7L);
        me.setUserType(1);
        // A balance of 100 against a price of 10 lets the call ring, while the low-balance test
        // sets it to 0 and is sent to pay instead.
        me.setCoinBalance(100);
        MyApplication.currentUser = me;
        UserDataConfig config = new UserDataConfig();
        // These values are set by reflection because no parser fills them. They are a price of 10,
        // a billing unit of 60 seconds and the call feature switched on.
        HiddenState.setField(config, "callPrice", Double.valueOf(10.0));
        HiddenState.setField(config, "billingSeconds", Integer.valueOf(60));
        HiddenState.setField(config, "agoraCallEnabled", true);
        MyApplication.userConfig = config;
    }

    @After
    public void tearDown() {
        // CallManager is a singleton, so its listener is cleared to stop it holding a finished
        // call screen into the next test.
        CallManager.getInstance().setListener(null);
        AgoraAPIOnlySignal.reset();
        RtcEngine.destroy();
        SignalingService.agoraSignal = null;
        SignalingService.instance = null;
        MyApplication.currentUser = null;
        // A fresh config drops the try-talk and gift flags that single tests set by reflection.
        MyApplication.userConfig = new UserDataConfig();
        // The chat-screen test adds a user to this shared cache.
        MyApplication.userInfoCache.clear();
    }

    private static void startSignaling() {
        // The service gets only action 1000, and startCommand(0, 1) passes no flags and start id
        // 1.
        Robolectric.buildService(SignalingService.class,
                new Intent().putExtra(SignalingService.EXTRA_ACTION, 1000)).create().startCommand(0, 1);
        // Idling the main looper runs the login work the service posted, so isOnline is 1 once
        // this returns.
        ShadowLooper.idleMainLooper();
    }

    private static User peer() {
        User peer = new User();
        // Peer id 9 matches the "9" account and conversation id used by the accept and refuse
        // events below.
        peer.setUserId(9L);
        peer.setUserType(1);
        return peer;
    }

    private static ChatSingleCallActivity openCall(User peer) {
        // The screen is only created, and call type 1002 is what the getIntExtra override hands
        // it.
        return Robolectric.buildActivity(ChatSingleCallActivity.class, new KeyedIntent(1002, peer)).create().get();
    }

    /** Runs main-looper tasks one by one until the condition holds (at most 20). */
    private static void stepUntil(java.util.function.BooleanSupplier condition) {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        // The loop is capped at 20 tasks and stops early when the looper is idle, so a condition
        // that never becomes true fails the assert instead of spinning. Running the whole queue
        // would also deliver the screen's own end broadcast before ringing could be seen.
        for (int i = 0; i < 20 && !condition.getAsBoolean() && !looper.isIdle(); i++) {
            looper.runOneTask();
        }
        assertTrue(condition.getAsBoolean());
    }

    @Test
    public void signalingServiceLogsInAndServesTheCallScreen() {
        startSignaling();
        assertNotNull(SignalingService.instance);
        // After login the service instance is also the static agoraSignal.
        assertSame(SignalingService.agoraSignal, SignalingService.instance);
        assertEquals(1, SignalingService.instance.isOnline());
        // its callback receives invites, but stops there: getTopActivityName needs getSystemService("")
        assertNotNull(SignalingService.instance.callbackGet());
    }

    @Test
    public void outgoingCallRingsAndThePeersAnswerStartsTheMediaEngine() {
        startSignaling();
        ChatSingleCallActivity activity = openCall(peer());
        final View answer = activity.findViewById(R.id.yh_chat_voip_bottom_answer_btn);
        // ringing: only the hang-up button is left
        stepUntil(() -> answer.getVisibility() == View.INVISIBLE);
        assertFalse(activity.isFinishing());

        // The toast count is taken first because earlier tests may already have shown toasts.
        int toasts = ShadowToast.shownToastCount();
        SignalingService.instance.deliverInviteAccepted("channel-9", "9", 9, "");
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
        // Accepting the invite creates the media engine before joining is attempted.
        assertNotNull(RtcEngine.getInstance());
        // joining needs a token built with the hidden app id and certificate: the call hangs up
        ShadowLooper.idleMainLooper();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void peerRefusingTheInviteEndsTheCall() {
        startSignaling();
        ChatSingleCallActivity activity = openCall(peer());
        final View answer = activity.findViewById(R.id.yh_chat_voip_bottom_answer_btn);
        stepUntil(() -> answer.getVisibility() == View.INVISIBLE);

        int toasts = ShadowToast.shownToastCount();
        // The history size before the refusal lets the test check that exactly one note is added.
        int notes = RongIMClient.getInstance().getHistoryMessages(Conversation.ConversationType.PRIVATE, "9").size();
        SignalingService.instance.deliverInviteRefused("channel-9", "9", 9, "");
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
        List<Message> history = RongIMClient.getInstance().getHistoryMessages(Conversation.ConversationType.PRIVATE, "9");
        assertEquals(notes + 1, history.size());
        // The newest note is sent as the logged-in user 7, not as the peer.
        assertEquals("7", history.get(history.size() - 1).getSenderUserId());
        // A refused call never creates the media engine.
        assertNull(RtcEngine.getInstance());
        ShadowLooper.idleMainLooper();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void lowBalanceOpensPayToTalkAndHandlesItsResult() throws Exception {
        MyApplication.currentUser.setCoinBalance(0);
        startSignaling();
        ChatSingleCallActivity activity = openCall(peer());
        ShadowActivity shadow = shadowOf(activity);
        // The pay screen is opened after work the test does not drive directly, so the test polls
        // until a start-for-result is recorded.
        assertTrue(TestBackend.await(() -> shadow.peekNextStartedActivityForResult() != null));
        ShadowActivity.IntentForResult pay = shadow.getNextStartedActivityForResult();
        assertEquals(QuickPayTypeToTalkActivity.class.getName(), pay.intent.getComponent().getClassName());
        // 201 is the request code whose result the call screen handles.
        assertEquals(201, pay.requestCode);

        // the pay screen answers RESULT_OK with its result under the hidden key; the call is not joined, so it ends
        shadow.receiveResult(pay.intent, Activity.RESULT_OK, new Intent().putExtra("", ""));
        ShadowLooper.idleMainLooper();
        assertTrue(activity.isFinishing());
        assertNull(RtcEngine.getInstance());
    }

    @Test
    public void tryTalkHintOpensTheTipDialogOncePerUser() throws Exception {
        HiddenState.setField(MyApplication.userConfig, "tryTalkEnabled", true);
        // With a limit of 1, the first call opens the tip dialog and uses up this user's one
        // showing.
        HiddenState.setField(MyApplication.userConfig, "tryTalkLimit", 1);
        openCall(peer());
        assertTrue(ShadowDialog.getLatestDialog() instanceof TipDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        // reset clears the latest dialog, so the null below proves the second call showed no
        // dialog at all.
        ShadowDialog.reset();
        openCall(peer());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void giftButtonShowsForRechargedUsersWhenGiftsAreOn() throws Exception {
        // With vipState 1 the gift button shows while gifts are on by default.
        MyApplication.currentUser.setVipState(1);
        ChatSingleCallActivity activity = openCall(peer());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.yh_chat_voip_bottom_gift_btn).getVisibility());

        // giftStatus 1 turns gifts off, so a freshly opened call screen hides the button.
        HiddenState.setField(MyApplication.userConfig, "giftStatus", 1);
        activity = openCall(peer());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.yh_chat_voip_bottom_gift_btn).getVisibility());
    }

    @Test
    public void voiceCallFromTheChatScreenRings() throws Exception {
        // VIP level 1 lets the chat screen start a voice call instead of refusing it.
        MyApplication.currentUser.setVipLevel(1);
        // The cached entry gives the chat screen its peer's name and avatar for account 20019
        // without a network lookup.
        MyApplication.userInfoCache.put("20019", new UserInfo("20019", "Alice", Uri.parse("http://peer/9.png")));
        startSignaling();
        // startPrivateChat records its intent on the application shadow, and that intent is then
        // used to build the chat screen.
        RongIM.getInstance().startPrivateChat(RuntimeEnvironment.getApplication(), "20019", "Alice");
        ActivityController<ChatFragmentActivity> chatScreen = Robolectric.buildActivity(ChatFragmentActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
        ChatFragmentActivity chat = chatScreen.get();
        chat.findViewById(R.id.yh_chat_bottom_voice_btn).performClick();
        Intent started = shadowOf(chat).getNextStartedActivity();
        assertEquals(ChatSingleCallActivity.class.getName(), started.getComponent().getClassName());

        // the callee, pay flag and call type share the hidden key: the chat screen's callee is handed on as
        // distinct keys would
        Field chatUser = ChatFragmentActivity.class.getDeclaredField("chatUser");
        chatUser.setAccessible(true);
        // The chat screen's peer is read by reflection so that the same User can be passed to the
        // call screen.
        User callee = (User) chatUser.get(chat);
        // The callee's sex is 0, which shows the chat screen filled the peer from its own data.
        assertEquals(0, callee.getSex().intValue());
        ChatSingleCallActivity call = openCall(callee);
        final View answer = call.findViewById(R.id.yh_chat_voip_bottom_answer_btn);
        stepUntil(() -> answer.getVisibility() == View.INVISIBLE);
        assertFalse(call.isFinishing());
        // The chat screen and the conversation are removed, so later tests do not see them in the
        // shared chat client.
        chatScreen.pause().stop().destroy();
        RongIM.getInstance().removeConversation(Conversation.ConversationType.PRIVATE, "20019", null);
    }
}
