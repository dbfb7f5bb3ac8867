// Replacement of RongCloud IM (in-process): the kit's context (the application's), set up by RongIM.init.
package io.rong.imkit;

import android.content.Context;
import android.content.ContextWrapper;

import io.rong.imkit.widget.provider.IContainerItemProvider;

public class RongContext extends ContextWrapper {
    private static RongContext instance;

    private RongContext(Context base) {
        super(base);
    }

    static void init(Context context) {
        if (instance == null) {
            instance = new RongContext(context.getApplicationContext() != null ? context.getApplicationContext() : context);
        }
    }

    public static RongContext getInstance() {
        return instance;
    }

    /** 注册会话列表的行模板（本替身不画会话列表，模板不用） */
    public void registerConversationTemplate(IContainerItemProvider.ConversationProvider provider) {
    }
}
