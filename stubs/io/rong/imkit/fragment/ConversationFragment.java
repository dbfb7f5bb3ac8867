// Replacement of RongCloud IM (in-process): the chat fragment – one conversation's messages drawn by the templates, and the input bar that sends text.
package io.rong.imkit.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

import cn.pelderix.meetoftuhao.StringDecoder;
import io.rong.imkit.IExtensionClickListener;
import io.rong.imkit.RongExtension;
import io.rong.imkit.RongIM;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.plugin.IPluginModule;
import io.rong.imkit.widget.adapter.MessageListAdapter;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;
import io.rong.message.TextMessage;

public class ConversationFragment extends Fragment implements IExtensionClickListener {
    /** 正在前台显示的会话（类型/目标） */
    private static final Set<String> shownConversations = new CopyOnWriteArraySet<String>();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private Conversation.ConversationType conversationType;
    private String targetId;
    private MessageListAdapter messageAdapter;
    private ListView listView;
    private RongExtension rongExtension;
    private boolean resumed;

    private final RongIMClient.MessageStoreListener storeListener = new RongIMClient.MessageStoreListener() {
        @Override
        public void onMessageAdded(final Message message) {
            runOnMain(new Runnable() {
                @Override
                public void run() {
                    if (isThisConversation(message.getConversationType(), message.getTargetId())
                            && messageAdapter.findPosition(message.getMessageId()) < 0) {
                        messageAdapter.add(UIMessage.obtain(message));
                        messageAdapter.notifyDataSetChanged();
                        listView.setSelection(messageAdapter.getCount() - 1);
                        if (resumed) {
                            RongIMClient.getInstance().clearMessagesUnreadStatus(conversationType, targetId);
                        }
                    }
                }
            });
        }

        @Override
        public void onMessageChanged(final Message message) {
            runOnMain(new Runnable() {
                @Override
                public void run() {
                    int position = messageAdapter.findPosition(message.getMessageId());
                    if (position >= 0) {
                        if (messageAdapter.getItem(position).getContent() != message.getContent()) {
                            messageAdapter.set(position, UIMessage.obtain(message));
                        }
                        messageAdapter.notifyDataSetChanged();
                    }
                }
            });
        }

        @Override
        public void onMessagesRemoved(final Conversation.ConversationType type, final String id, final int[] messageIds) {
            runOnMain(new Runnable() {
                @Override
                public void run() {
                    if (isThisConversation(type, id)) {
                        for (int messageId : messageIds) {
                            int position = messageAdapter.findPosition(messageId);
                            if (position >= 0) {
                                messageAdapter.remove(position);
                            }
                        }
                        messageAdapter.notifyDataSetChanged();
                    }
                }
            });
        }
    };

    private final RongIM.UserInfoListener userInfoListener = new RongIM.UserInfoListener() {
        @Override
        public void onUserInfoUpdated(UserInfo userInfo) {
            runOnMain(new Runnable() {
                @Override
                public void run() {
                    messageAdapter.notifyDataSetChanged();
                }
            });
        }
    };

    public static boolean isConversationShown(Conversation.ConversationType type, String targetId) {
        return shownConversations.contains(type + "/" + targetId);
    }

    /** URI：…/类型名?目标键=targetId&标题键=title */
    public void setUri(Uri uri) {
        if (resumed) {
            shownConversations.remove(conversationType + "/" + targetId);
        }
        conversationType = Conversation.ConversationType.valueOf(uri.getLastPathSegment().toUpperCase(Locale.US));
        targetId = uri.getQueryParameter(StringDecoder.decode(""));
        if (rongExtension != null) {
            rongExtension.setConversation(conversationType, targetId);
            loadMessages();
        }
        if (resumed) {
            shownConversations.add(conversationType + "/" + targetId);
        }
    }

    public MessageListAdapter getMessageAdapter() {
        return messageAdapter;
    }

    /** 返回键：本界面不处理时返回 false */
    public boolean onBackPressed() {
        // Always false here, whereas RongCloud's fragment returns true when it uses the key
        // itself, for example to close an open input board.
        return false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(getActivity());
        root.setOrientation(LinearLayout.VERTICAL);
        listView = new ListView(getActivity());
        listView.setTranscriptMode(AbsListView.TRANSCRIPT_MODE_NORMAL);
        listView.setDivider(null);
        root.addView(listView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        rongExtension = new RongExtension(getActivity());
        root.addView(rongExtension, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        rongExtension.setExtensionClickListener(this);

        messageAdapter = new MessageListAdapter(getActivity());
        listView.setAdapter(messageAdapter);
        RongIMClient.getInstance().addMessageStoreListener(storeListener);
        RongIM.addUserInfoListener(userInfoListener);
        if (conversationType != null) {
            rongExtension.setConversation(conversationType, targetId);
            loadMessages();
        }
        return root;
    }

    private void loadMessages() {
        messageAdapter.clear();
        List<Message> messages = RongIMClient.getInstance().getHistoryMessages(conversationType, targetId);
        for (Message message : messages) {
            messageAdapter.add(UIMessage.obtain(message));
        }
        messageAdapter.notifyDataSetChanged();
        if (messageAdapter.getCount() > 0) {
            listView.setSelection(messageAdapter.getCount() - 1);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        resumed = true;
        if (conversationType != null) {
            shownConversations.add(conversationType + "/" + targetId);
            RongIMClient.getInstance().clearMessagesUnreadStatus(conversationType, targetId);
        }
    }

    @Override
    public void onPause() {
        resumed = false;
        shownConversations.remove(conversationType + "/" + targetId);
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        RongIMClient.getInstance().removeMessageStoreListener(storeListener);
        RongIM.removeUserInfoListener(userInfoListener);
        rongExtension.onDestroy();
        super.onDestroyView();
    }

    private boolean isThisConversation(Conversation.ConversationType type, String id) {
        return type == conversationType && TextUtils.equals(id, targetId);
    }

    private void runOnMain(final Runnable runnable) {
        Runnable guarded = new Runnable() {
            @Override
            public void run() {
                if (messageAdapter != null && getView() != null) {
                    runnable.run();
                }
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            guarded.run();
        } else {
            handler.post(guarded);
        }
    }

    // ---------------- 输入栏事件 ----------------

    /** 发送按钮：把输入的文字作为 TextMessage 发出 */
    @Override
    public void onSendToggleClick(View v, String text) {
        if (TextUtils.isEmpty(text) || TextUtils.isEmpty(text.trim()) || conversationType == null) {
            return;
        }
        Message message = Message.obtain(targetId, conversationType, TextMessage.obtain(text));
        RongIM.getInstance().sendMessage(message, null, null, null);
    }

    /**
     * Empty here, whereas RongCloud's fragment sends the picked images as image messages.
     */
    @Override
    public void onImageResult(List<Uri> selectedImages, boolean origin) {
    }

    /**
     * Empty here, whereas RongCloud's fragment sends the chosen place as a location message.
     */
    @Override
    public void onLocationResult(double lat, double lng, String poi, Uri imgUri) {
    }

    @Override
    public void onSwitchToggleClick(View v, ViewGroup inputBoard) {
    }

    /**
     * Nothing is recorded here, unlike RongCloud's fragment, which records a voice message while
     * the button is held and sends it.
     */
    @Override
    public void onVoiceInputToggleTouch(View v, MotionEvent event) {
    }

    @Override
    public void onEmoticonToggleClick(View v, ViewGroup emotionBoard) {
    }

    @Override
    public void onPluginToggleClick(View v, ViewGroup extensionBoard) {
    }

    @Override
    public void onMenuClick(int root, int sub) {
    }

    @Override
    public void onEditTextClick(EditText editText) {
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        return false;
    }

    @Override
    public void onExtensionCollapsed() {
    }

    @Override
    public void onExtensionExpanded(int h) {
    }

    @Override
    public void onPluginClicked(IPluginModule pluginModule, int position) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
