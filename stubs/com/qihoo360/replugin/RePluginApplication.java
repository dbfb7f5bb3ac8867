// Stands for RePlugin's RePluginApplication (plain stand-in): an Application that asks for its plugin config and callbacks when it starts.
package com.qihoo360.replugin;

import android.app.Application;
import android.content.Context;

public class RePluginApplication extends Application {

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Both results are dropped here, unlike RePlugin, which hands them to its framework.
        createConfig();
        createCallbacks();
    }

    protected RePluginConfig createConfig() {
        return new RePluginConfig();
    }

    protected RePluginCallbacks createCallbacks() {
        return new RePluginCallbacks(this);
    }
}
