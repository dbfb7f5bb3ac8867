package cn.pelderix.meetoftuhao.module.message.provider;

import io.rong.imkit.widget.provider.PrivateConversationProvider;

/**
 * 会话列表中私聊会话的行模板（MyApplication 注册）
 */
public class TestConversationProvider extends PrivateConversationProvider {
}
