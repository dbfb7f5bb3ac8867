package cn.pelderix.meetoftuhao.module.message.fragment;

/**
 * 聊天界面的消息列表和输入区，即融云会话 Fragment（getMessageAdapter、setUri、onBackPressed 均由其提供）
 */
public class ConversationFragment extends io.rong.imkit.fragment.ConversationFragment {
}
