// Stands for RePlugin's RePluginConfig (plain stand-in): keeps what it is given.
package com.qihoo360.replugin;

public class RePluginConfig {

    private boolean verifySign;
    private RePluginEventCallbacks eventCallbacks;

    /** setVerifySign */
    public RePluginConfig a(boolean verifySign) {
        this.verifySign = verifySign;
        return this;
    }

    public boolean getVerifySign() {
        return verifySign;
    }

    public RePluginConfig setEventCallbacks(RePluginEventCallbacks callbacks) {
        this.eventCallbacks = callbacks;
        return this;
    }

    public RePluginEventCallbacks getEventCallbacks() {
        return eventCallbacks;
    }
}
