// Stands for RePlugin's RePluginCallbacks (plain stand-in): host hooks, default answers unless overridden.
package com.qihoo360.replugin;

import android.content.Context;
import android.content.Intent;

public class RePluginCallbacks {

    public RePluginCallbacks(Context context) {
    }

    /** onPluginNotExistsForActivity: false = the host does not handle a missing plugin's activity. */
    public boolean a(Context context, String plugin, Intent intent, int process) {
        return false;
    }
}
