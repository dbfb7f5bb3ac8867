// Stands for RePlugin's RePluginEventCallbacks (plain stand-in): plugin events, no-ops unless overridden.
package com.qihoo360.replugin;

import android.content.Context;

import com.qihoo360.replugin.model.PluginInfo;

public class RePluginEventCallbacks {

    public enum InstallResult {
        SUCCEED, VERIFY_SIGN_FAIL, VERIFY_VER_FAIL, READ_PKG_INFO_FAIL, COPY_APK_FAIL
    }

    public RePluginEventCallbacks(Context context) {
    }

    public void onInstallPluginFailed(String path, InstallResult code) {
    }

    public void onInstallPluginSucceed(PluginInfo info) {
    }

    public void onStartActivityCompleted(String plugin, String activity, boolean result) {
    }
}
