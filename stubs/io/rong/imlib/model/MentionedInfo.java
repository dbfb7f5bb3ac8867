// Replacement of RongCloud IM (in-process): @-mention data of a text message (private chats have none).
package io.rong.imlib.model;

import java.util.List;

public class MentionedInfo {
    private List<String> mentionedUserIdList;

    public MentionedInfo(List<String> mentionedUserIdList) {
        this.mentionedUserIdList = mentionedUserIdList;
    }

    public List<String> getMentionedUserIdList() {
        return mentionedUserIdList;
    }
}
