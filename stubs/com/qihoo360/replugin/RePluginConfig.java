// Stands for RePlugin's RePluginConfig (plain stand-in): with no plugins, nothing it is given is used.
package com.qihoo360.replugin;

public class RePluginConfig {

    /** setVerifySign */
    public RePluginConfig a(boolean verifySign) {
        return this;
    }

    public RePluginConfig setEventCallbacks(RePluginEventCallbacks callbacks) {
        return this;
    }
}
