// Replacement of RongCloud IM (in-process): command (name + data) the other side sends to the app, not shown as a row.
package io.rong.message;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

/**
 * Lacks RongCloud's obtain(name, data) factory.
 */
@MessageTag("RC:CmdMsg")
public class CommandMessage extends MessageContent {
    private String name;
    private String data;

    public String getName() {
        return name;
    }

    public String getData() {
        return data;
    }
}
