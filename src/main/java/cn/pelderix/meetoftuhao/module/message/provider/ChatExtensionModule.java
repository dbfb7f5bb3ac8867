package cn.pelderix.meetoftuhao.module.message.provider;

import io.rong.imkit.DefaultExtensionModule;

/**
 * 聊天输入区扩展，代替融云默认扩展注册（MyApplication）
 */
public class ChatExtensionModule extends DefaultExtensionModule {
}
