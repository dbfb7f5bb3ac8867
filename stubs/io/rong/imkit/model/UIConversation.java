// Replacement of RongCloud IM (in-process): one row of a conversation list (the stand-in draws no conversation list, so none is made).
package io.rong.imkit.model;

/**
 * Empty here, unlike the real class, which carries the data of one conversation row.
 */
public class UIConversation {
}
