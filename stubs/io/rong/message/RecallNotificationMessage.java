// Replacement of RongCloud IM (in-process): what a recalled message turns into.
package io.rong.message;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

/**
 * Empty; RongCloud's records operator and time.
 */
@MessageTag("RC:RcNtf")
public class RecallNotificationMessage extends MessageContent {
}
