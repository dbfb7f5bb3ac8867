// Stands for RePlugin's RePluginApplication (plain stand-in): an Application that asks for its plugin config and callbacks when it starts.
package com.qihoo360.replugin;

import android.app.Application;
import android.content.Context;

public class RePluginApplication extends Application {

    private RePluginConfig config;
    private RePluginCallbacks callbacks;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        config = createConfig();
        callbacks = createCallbacks();
    }

    protected RePluginConfig createConfig() {
        return new RePluginConfig();
    }

    protected RePluginCallbacks createCallbacks() {
        return new RePluginCallbacks(this);
    }

    public RePluginConfig getRePluginConfig() {
        return config;
    }

    public RePluginCallbacks getRePluginCallbacks() {
        return callbacks;
    }
}
