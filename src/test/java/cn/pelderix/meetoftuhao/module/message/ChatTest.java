/*
 * Robolectric tests for the private chat. openChat starts a conversation through
 * RongIM.startPrivateChat, builds ChatFragmentActivity from the intent it started and waits for
 * its first backend request. Helpers read the ConversationFragment's MessageListAdapter, type into
 * the RongExtension input and unwrap the row views the templates draw. RongServer records sent
 * messages and delivers peer messages through the listeners registerRongListeners installs, while
 * ChatUiBridge passes notices and extras to the resumed chat. The current user, userConfig, the
 * bridge callback, stored conversations and the server's records all outlive a test, so tearDown
 * clears each of them.
 */
package cn.pelderix.meetoftuhao.module.message;

import android.app.Application;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.HiddenState;
import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.TestBackend;
import cn.pelderix.meetoftuhao.bean.MessageExtra;
import cn.pelderix.meetoftuhao.bean.QuestionOption;
import cn.pelderix.meetoftuhao.bean.User;
import cn.pelderix.meetoftuhao.bean.UserDataConfig;
import cn.pelderix.meetoftuhao.bridge.ChatUiBridge;
import cn.pelderix.meetoftuhao.module.base.view.QuotaDialog;
import cn.pelderix.meetoftuhao.module.message.activity.ChatFragmentActivity;
import cn.pelderix.meetoftuhao.module.message.activity.RecallActivity;
import cn.pelderix.meetoftuhao.module.pay.activity.NewVipActivity;
import cn.pelderix.meetoftuhao.utils.MyApplication;

import frame.util.ObjectCache;

import io.rong.imkit.RongExtension;
import io.rong.imkit.RongIM;
import io.rong.imkit.fragment.ConversationFragment;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.adapter.MessageListAdapter;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.InformationNotificationMessage;
import io.rong.message.RichContentMessage;
import io.rong.message.TextMessage;
import io.rong.server.RongServer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The chat screen, incoming messages, the send quota, the message rows and the recall notice.
 * Hidden strings shape these tests: every pref key of the screen is ""+user+peer, so on open the screen
 * reads the title it saved as a "pending message" and sends its first character (restorePendingMessages);
 * the screen's requests are form posts, which fail at the hidden charset.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {

    @Rule
    public TestBackend backend = new TestBackend();

    private Application app;
    private User user;

    @Before
    public void setUp() throws Exception {
        app = HiddenState.apply();
        // onCreate restores the saved user and registers the IM listeners only in its main-process block
        // (hidden process name): the test sets the user and registers them as onCreate does
        user = new User();
        user.setUserId(20000L);
        // This token is registered with the server for id 20000, so the IM client connects as this
        // user.
        user.setToken("tok-20000");
        user.setAvatarUrl("");
        MyApplication.currentUser = user;
        // A fresh config, so limits set by the quota test reach no other test.
        MyApplication.userConfig = new UserDataConfig();
        RongServer.registerToken("tok-20000", "20000");
        MyApplication.registerRongListeners();
    }

    @After
    public void tearDown() {
        // Every peer the tests talk to; removing their conversations keeps history and unread
        // counts from carrying into the next test.
        for (String peer : new String[] {"20001", "20002", "20009"}) {
            RongIM.getInstance().removeConversation(Conversation.ConversationType.PRIVATE, peer, null);
        }
        RongIM.getInstance().logout();
        RongServer.reset();
        MyApplication.currentUser = null;
        MyApplication.userConfig = new UserDataConfig();
        // The bridge is a singleton; clearing its callback detaches the last chat activity.
        ChatUiBridge.getInstance().setCallback(null);
    }

    private ChatFragmentActivity openChat(String peer) throws Exception {
        RongIM.getInstance().startPrivateChat(app, peer, "Alice");
        Intent intent = shadowOf(app).getNextStartedActivity();
        // The activity is built from the intent the IM kit started, so its extras, such as the
        // target id, are the ones the kit set.
        ChatFragmentActivity activity = Robolectric.buildActivity(ChatFragmentActivity.class, intent).setup().get();
        // Waiting for the first request means the chat's open-time requests have begun before the
        // test acts; the result of the wait is ignored.
        TestBackend.await(() -> backend.server.getRequestCount() > 0);
        return activity;
    }

    private static MessageListAdapter adapter(ChatFragmentActivity activity) {
        return ((ConversationFragment) activity.getSupportFragmentManager().findFragmentById(R.id.conversation_layout)).getMessageAdapter();
    }

    private static UIMessage last(ChatFragmentActivity activity) {
        MessageListAdapter adapter = adapter(activity);
        // The last adapter item is the newest message.
        return adapter.getItem(adapter.getCount() - 1);
    }

    /**
     * Depth-first walk that collects every view of the given type, the view itself first and then
     * each child in order.
     */
    private static <T extends View> List<T> find(View view, Class<T> type, List<T> found) {
        if (type.isInstance(view)) {
            found.add(type.cast(view));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                find(((ViewGroup) view).getChildAt(i), type, found);
            }
        }
        return found;
    }

    private static void type(ChatFragmentActivity activity, String text) {
        // Takes the first RongExtension under the conversation layout and clicks its child at
        // index 1 as the send control; a change to the extension's layout would move that index.
        RongExtension extension = find(activity.findViewById(R.id.conversation_layout), RongExtension.class, new ArrayList<>()).get(0);
        extension.getInputEditText().setText(text);
        extension.getChildAt(1).performClick();
    }

    private static String lastSentText() {
        List<Message> sent = RongServer.getSentMessages();
        // Reads the text of the newest sent message; a last message that is not a TextMessage
        // throws ClassCastException.
        return ((TextMessage) sent.get(sent.size() - 1).getContent()).getContent();
    }

    /** The row the conversation draws for a position: the template's view inside the row. */
    private static View row(ChatFragmentActivity activity, int position) {
        // A null convertView and a fresh FrameLayout parent force a newly built row.
        View row = adapter(activity).getView(position, null, new FrameLayout(activity));
        // The row is a LinearLayout whose child 1 is a FrameLayout holding the template's view; a
        // change to the row layout breaks this unwrap.
        return ((FrameLayout) ((LinearLayout) row).getChildAt(1)).getChildAt(0);
    }

    @Test
    public void chatOpensFromStartPrivateChatAndSendsTypedText() throws Exception {
        // Delivered before the chat opens, so the message can only reach the adapter from stored
        // history.
        RongServer.deliver("20001", TextMessage.obtain("earlier"));
        ChatFragmentActivity activity = openChat("20001");
        assertEquals("20001", activity.targetId);
        assertEquals("the conversation shows", "earlier", ((TextMessage) adapter(activity).getItem(0).getContent()).getContent());
        // Baselines are taken after opening, so only the typed text is counted.
        int sent = RongServer.getSentMessages().size();
        int shown = adapter(activity).getCount();

        type(activity, "hello");
        assertEquals(sent + 1, RongServer.getSentMessages().size());
        assertEquals("hello", lastSentText());
        assertEquals(shown + 1, adapter(activity).getCount());
        assertEquals("hello", ((TextMessage) last(activity).getContent()).getContent());
        assertEquals(Message.SentStatus.SENT, last(activity).getSentStatus());

        type(activity, "   ");
        assertEquals("blank text sends nothing", sent + 1, RongServer.getSentMessages().size());
        assertEquals(shown + 1, adapter(activity).getCount());
    }

    @Test
    public void vipPromptOpensVipScreenAndGiftAsksForPresents() throws Exception {
        // not a member: the pay prompt shows; a tap opens the VIP screen
        ChatFragmentActivity activity = openChat("20001");
        View prompt = activity.findViewById(R.id.yh_chat_buyvip_prompt_ll);
        assertEquals(View.VISIBLE, prompt.getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.yh_chat_bottom_gift_btn).getVisibility());
        prompt.performClick();
        assertEquals(NewVipActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // a VIP: no prompt, the gift button asks the backend for the present list (a form post: the hidden
        // charset fails it, and with all keys "" no reply could carry both the flag and the list of 501)
        user.setVipLevel(1);
        // A different peer gives a new activity, with other pref keys than the first chat.
        ChatFragmentActivity vip = openChat("20002");
        assertEquals(View.GONE, vip.findViewById(R.id.yh_chat_buyvip_prompt_ll).getVisibility());
        View gift = vip.findViewById(R.id.yh_chat_bottom_gift_btn);
        assertEquals(View.VISIBLE, gift.getVisibility());
        // The old loading dialog is kept so the check can show that the click creates a new one.
        Dialog loading = vip.loadingDialog;
        int requests = backend.server.getRequestCount();
        gift.performClick();
        assertTrue(vip.loadingDialog != loading && vip.loadingDialog.isShowing());
        assertTrue(TestBackend.await(() -> backend.server.getRequestCount() > requests));
    }

    @Test
    public void optionsOfAnExtraShowAndSendTheChosenReply() throws Exception {
        ChatFragmentActivity activity = openChat("20001");
        // what ChatMessageHelper.handleExtra saves for a question with options, and tells the open chat; the
        // hidden key checks of processIncomingMessage keep it from being reached. Its key is a hidden prefix
        // + user + peer ("q" stands for the prefix: with "" it would be the key of the chat settings)
        MessageExtra extra = new MessageExtra();
        extra.setType("");
        extra.setContent("{}");
        QuestionOption yes = new QuestionOption();
        yes.setContent("Yes?");
        yes.setAnswer("Yes!");
        QuestionOption no = new QuestionOption();
        no.setContent("No?");
        no.setAnswer("No!");
        extra.setOptions(Arrays.asList(yes, no));
        String key = "q" + user.getUserId() + "20001";
        ObjectCache.save(key, extra);
        ChatUiBridge.getInstance().showExtra(key);
        // Waits until the option group is inflated in the chat.
        TestBackend.await(() -> activity.findViewById(R.id.jm_conversation_option_group_rl) != null);

        assertEquals(View.VISIBLE, activity.findViewById(R.id.conversation_sayhello_buttom_rl).getVisibility());
        List<TextView> options = new ArrayList<>();
        // Only text views with the option item id count, skipping any other text inside the list.
        for (TextView view : find(activity.findViewById(R.id.jm_conversation_option_llforlv), TextView.class, new ArrayList<>())) {
            if (view.getId() == R.id.jm_conversation_option_item_tx) {
                options.add(view);
            }
        }
        assertEquals(2, options.size());
        // The options keep their order: index 1 is the second one, No?.
        assertEquals("No?", options.get(1).getText().toString());
        // A tap sends the option's answer, not the text shown on it.
        options.get(1).performClick();
        try {
            shadowOf(Looper.getMainLooper()).idle();
        } catch (ClassCastException oneSlot) {
            // after the send, notifyAndMark reads the chat settings, whose keys are all "": the count it
            // casts to Integer is the Boolean flag stored last (a hidden-string stop)
        }
        assertEquals("No!", lastSentText());
        // The sent message's extra is the saved extra's content.
        assertEquals("{}", ((TextMessage) last(activity).getContent()).getExtra());
        // after the answer a non-member is back to the pay prompt, and the options are used up
        assertEquals(View.VISIBLE, activity.findViewById(R.id.yh_chat_buyvip_prompt_ll).getVisibility());
        // Once one option is used, the saved extra's options are cleared.
        assertNull(new ObjectCache<MessageExtra>().get(key).getOptions());
    }

    @Test
    public void bridgeReachesOnlyTheResumedChat() throws Exception {
        org.robolectric.android.controller.ActivityController<ChatFragmentActivity> controller;
        RongIM.getInstance().startPrivateChat(app, "20001", "Alice");
        // The controller is kept so the same activity can be paused later.
        controller = Robolectric.buildActivity(ChatFragmentActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        TextView title = (TextView) controller.get().findViewById(R.id.chat_name);
        String defaultTitle = title.getText().toString();

        // A notice replaces the title, and null restores the default.
        ChatUiBridge.getInstance().showNotice("typing...");
        assertEquals("typing...", title.getText().toString());
        ChatUiBridge.getInstance().showNotice(null);
        assertEquals(defaultTitle, title.getText().toString());

        // After a pause the bridge no longer reaches this activity.
        controller.pause();
        ChatUiBridge.getInstance().showNotice("typing...");
        assertEquals("a paused chat is not told", defaultTitle, title.getText().toString());
    }

    @Test
    public void peerMessageGoesThroughReceiveListenerIntoOpenChat() throws Exception {
        ChatFragmentActivity activity = openChat("20001");
        int shown = adapter(activity).getCount();

        // Delivery to the open peer goes through the receive listener, which adds the message to
        // the chat and marks it read.
        RongServer.deliver("20001", TextMessage.obtain("hi there"));
        TestBackend.await(() -> adapter(activity).getCount() > shown);
        UIMessage received = last(activity);
        assertEquals("hi there", ((TextMessage) received.getContent()).getContent());
        assertEquals(Message.MessageDirection.RECEIVE, received.getMessageDirection());
        assertEquals("the open chat has read it", 0,
                io.rong.imlib.RongIMClient.getInstance().getUnreadCount(Conversation.ConversationType.PRIVATE));

        // another peer's message is stored but does not show in this chat
        RongServer.deliver("20009", TextMessage.obtain("elsewhere"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(shown + 1, adapter(activity).getCount());
        assertEquals(1, io.rong.imlib.RongIMClient.getInstance().getUnreadCount(Conversation.ConversationType.PRIVATE));

        // an extra with the delete tag (tags and keys are all "") goes to DelayedMessageHandler, which notifies;
        // it then asks for the top activity through getSystemService(""), null: a hidden-string stop
        TextMessage tagged = TextMessage.obtain("vanishing");
        tagged.setExtra("{\"\":\"\"}");
        // The manager is fetched before delivery so its notifications can be counted after the
        // stop.
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        try {
            RongServer.deliver("20009", tagged);
        } catch (NullPointerException topActivity) {
            // the stop
        }
        // One notification in all after the two deliveries to 20009.
        assertEquals(1, shadowOf(notifications).size());
        // Neither message for 20009 enters the open chat with 20001.
        assertEquals(shown + 1, adapter(activity).getCount());
    }

    @Test
    public void quotaCountsSendsPerPeerAndRefusesNewPeersPastTheLimit() throws Exception {
        // no code of the app assigns the limits (the limit config is read but never filled):
        // the test sets them as the server's config would
        HiddenState.setField(MyApplication.userConfig, "targetLimit", 1);
        HiddenState.setField(MyApplication.userConfig, "messageLimit", 3);
        // With a total of 1 peer and 3 messages per peer, the user's limitFlag is set to 1 as
        // well.
        HiddenState.setField(user, "limitFlag", 1);

        ChatFragmentActivity activity = openChat("20001");
        // the quota hint: shown once, instead of the pay prompt while quota is left
        Dialog dialog = null;
        // Keeps the last QuotaDialog among all dialogs shown, since the chat may show others.
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            dialog = shown instanceof QuotaDialog ? shown : dialog;
        }
        assertTrue(dialog.isShowing());
        // The dialog shows the limits: 1 peer and 3 messages.
        assertEquals("1", ((TextView) dialog.findViewById(R.id.base_quota_dialog_target_tv)).getText().toString());
        assertEquals("3", ((TextView) dialog.findViewById(R.id.base_quota_dialog_message_tv)).getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.yh_chat_buyvip_prompt_ll).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.conversation_top_report_tv).getVisibility());

        type(activity, "one");
        type(activity, "two");
        assertEquals("two", lastSentText());
        List<Message> sent = RongServer.getSentMessages();
        assertNotNull("counted sends carry the limiter's tag", ((TextMessage) sent.get(sent.size() - 1).getContent()).getExtra());
        // The counts are one map cached under the user id; each peer's count sits under user id
        // plus peer id, here "20000" + "20001" = "2000020001".
        java.util.Map<?, ?> counts = (java.util.Map<?, ?>) new ObjectCache<Object>().read("" + user.getUserId());
        // Two typed sends to 20001 make 2, one below the per-peer limit of 3.
        assertEquals(2, counts.get("" + user.getUserId() + "20001"));
        // (the send that reaches the per-peer limit asks for the top activity through getSystemService(""),
        // which is null: a hidden-string stop before the hint and the later refusals of this peer)

        // a second peer is past the total limit: no quota, the pay prompt, and a typed text is refused
        ChatFragmentActivity other = openChat("20002");
        assertEquals(View.VISIBLE, other.findViewById(R.id.yh_chat_buyvip_prompt_ll).getVisibility());
        int before = RongServer.getSentMessages().size();
        int shown = adapter(other).getCount();
        // The refusal sends nothing, adds no row and creates no count entry for the peer.
        type(other, "three");
        assertEquals(before, RongServer.getSentMessages().size());
        assertEquals(shown, adapter(other).getCount());
        assertFalse(((java.util.Map<?, ?>) new ObjectCache<Object>().read("" + user.getUserId())).containsKey("" + user.getUserId() + "20002"));
    }

    @Test
    public void textRichAndInfoTemplatesDrawTheirRows() throws Exception {
        ChatFragmentActivity activity = openChat("20001");
        // Four messages in order: own text, peer text, a rich message with an extra and an info
        // notice, so they sit at positions count-4 through count-1.
        type(activity, "mine");
        RongServer.deliver("20001", TextMessage.obtain("theirs"));
        RichContentMessage rich = RichContentMessage.obtain("Call", "missed call", null);
        rich.setExtra("{}");
        // insertMessage stores a message without sending it; sender 20001 makes the rich message
        // the peer's.
        RongIM.getInstance().insertMessage(Conversation.ConversationType.PRIVATE, "20001", "20001", rich, null);
        RongIM.getInstance().insertMessage(Conversation.ConversationType.PRIVATE, "20001", "20000",
                InformationNotificationMessage.obtain("be kind"), null);
        shadowOf(Looper.getMainLooper()).idle();
        int count = adapter(activity).getCount();

        assertEquals("mine", ((TextView) row(activity, count - 4)).getText().toString());
        assertEquals("theirs", ((TextView) row(activity, count - 3)).getText().toString());
        View richRow = row(activity, count - 2);
        assertEquals("Call", ((TextView) richRow.findViewById(R.id.rc_title)).getText().toString());
        assertEquals("missed call", ((TextView) richRow.findViewById(R.id.rc_content)).getText().toString());
        assertEquals(View.VISIBLE, richRow.findViewById(R.id.rc_layout).getVisibility());
        // With an extra, the rich row shows its content layout and keeps the new-talk layout
        // hidden.
        assertEquals(View.GONE, richRow.findViewById(R.id.rc_item_rich_content_new_talk_layout).getVisibility());
        assertEquals("be kind", ((TextView) row(activity, count - 1).findViewById(R.id.rc_msg)).getText().toString());

        // a rich message without an extra draws as a plain rich row
        RongIM.getInstance().insertMessage(Conversation.ConversationType.PRIVATE, "20001", "20001",
                RichContentMessage.obtain("Note", "no extra", null), null);
        // Idling lets the inserted message reach the adapter before its row is drawn.
        shadowOf(Looper.getMainLooper()).idle();
        View plainRow = row(activity, adapter(activity).getCount() - 1);
        assertEquals("Note", ((TextView) plainRow.findViewById(R.id.rc_title)).getText().toString());
        assertEquals(View.VISIBLE, plainRow.findViewById(R.id.rc_layout).getVisibility());
    }

    @Test
    public void recallNoticeScreenOpensAndCloses() throws Exception {
        // CallCommandHandler.showRecallNotice first asks the keyguard through getSystemService(""), which is
        // null (a hidden-string stop); the screen is opened here with the intent it builds: its three extras
        // share the key "", so only the last one, the keyguard flag, is left
        Intent intent = new Intent(app, RecallActivity.class).putExtra("", "hi").putExtra("", "uid-1").putExtra("", false);
        RecallActivity activity = Robolectric.buildActivity(RecallActivity.class, intent).setup().get();
        assertNotNull(activity.findViewById(R.id.yh_chat_recall_content_tx));
        // The open button finishes the screen.
        activity.findViewById(R.id.yh_chat_recall_open_tx).performClick();
        assertTrue(activity.isFinishing());
        assertNull("no peer id survives the shared key", shadowOf(activity).getNextStartedActivity());
    }
}
