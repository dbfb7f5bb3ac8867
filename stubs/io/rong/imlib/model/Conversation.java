// Replacement of RongCloud IM (in-process): conversation types.
package io.rong.imlib.model;

import java.util.Locale;

public class Conversation {

    /**
     * Holds only two of RongCloud's conversation types.
     */
    public enum ConversationType {
        PRIVATE,
        CUSTOMER_SERVICE;

        /** 会话 URI 中使用的小写名称 */
        public String getName() {
            return name().toLowerCase(Locale.US);
        }
    }
}
