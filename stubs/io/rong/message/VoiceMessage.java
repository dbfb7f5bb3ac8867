// Replacement of RongCloud IM (in-process): voice message.
package io.rong.message;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

/**
 * No URI or duration, unlike RongCloud's.
 */
@MessageTag("RC:VcMsg")
public class VoiceMessage extends MessageContent {
    private String extra;

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }
}
