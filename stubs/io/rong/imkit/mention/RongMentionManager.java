// Replacement of RongCloud IM (in-process): @-mentions typed in the input bar; private chats have none.
package io.rong.imkit.mention;

import io.rong.imlib.model.MentionedInfo;

/**
 * Always returns null here, even for group chats, unlike the real manager, which returns the
 * @-mentions typed in the input bar.
 */
public class RongMentionManager {
    private static final RongMentionManager instance = new RongMentionManager();

    public static RongMentionManager getInstance() {
        return instance;
    }

    /** 发送时取出输入中的 @ 信息；单聊没有 */
    public MentionedInfo onSendButtonClick() {
        return null;
    }
}
