// Replacement of RongCloud IM (in-process): @-mention data of a text message (private chats have none, so none is made).
package io.rong.imlib.model;

/**
 * Empty here, while RongCloud's class holds the mention type and mentioned user ids.
 */
public class MentionedInfo {
}
