/*
 * Application class that sets up the plugin host, records two storage paths and starts the image
 * pipeline. onCreate stores the instance for getInstance, builds both paths under the app's
 * external files directory and initializes Fresco with the pipeline from FrescoHelper. The
 * RePlugin base class gets its setup through createConfig and createCallbacks; the config also
 * registers a certificate signature and event callbacks that log plugin installs and activity
 * starts before calling the default handling.
 */
package frame.base;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import cn.pelderix.meetoftuhao.StringDecoder;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.qihoo360.replugin.RePlugin;
import com.qihoo360.replugin.RePluginApplication;
import com.qihoo360.replugin.RePluginCallbacks;
import com.qihoo360.replugin.RePluginConfig;
import com.qihoo360.replugin.RePluginEventCallbacks;
import com.qihoo360.replugin.model.PluginInfo;

import frame.image.FrescoHelper;

public class FrameApplication extends RePluginApplication {
    private static FrameApplication instance;

    public static String externalDataPath;

    public static String externalFilesPath;

    public static FrameApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set just after super.onCreate; getInstance returns null before this line runs.
        instance = this;

        // The File from getExternalFilesDir is turned into a path string by concatenation with a
        // suffix.
        externalFilesPath = getExternalFilesDir(null) + StringDecoder.decode("");

        externalDataPath = getExternalFilesDir(null) + StringDecoder.decode("");

        Fresco.initialize(this, FrescoHelper.getPipeline(this));
    }

    /** 当前程序的版本号 */
    public int getVersionCode() {
        // Any lookup failure is printed and reported as version code 0.
        try {
            return getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /** 当前程序的版本名 */
    public String getVersionName() {
        // Any lookup failure is printed and reported as an empty version name.
        try {
            return getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    @Override
    protected RePluginCallbacks createCallbacks() {
        return new PluginIntentCallbacks(this);
    }

    @Override
    protected RePluginConfig createConfig() {
        RePluginConfig config = new RePluginConfig();

        config.a(true);

        config.setEventCallbacks(new PluginEventCallbacks(this));

        // The signature is registered with RePlugin as a side effect of building the config.
        RePlugin.addCertSignature(StringDecoder.decode(""));

        return config;
    }

    /**
     * 插件机制将会回调此事件
     */
    private static class PluginEventCallbacks extends RePluginEventCallbacks {

        private static final String logTag = StringDecoder.decode("");

        public PluginEventCallbacks(Context context) {
            super(context);
        }

        /**
         * Each callback in this class logs first and then calls the base method, so default plugin
         * handling is kept.
         */
        @Override
        public void onInstallPluginFailed(String name, InstallResult result) {
            Log.d(StringDecoder.decode(""), StringDecoder.decode(""));
            super.onInstallPluginFailed(name, result);
        }

        @Override
        public void onInstallPluginSucceed(PluginInfo pluginInfo) {
            // A null pluginInfo is replaced by a fixed string in the log message instead of being
            // dereferenced.
            Log.d(StringDecoder.decode(""), StringDecoder.decode("") + (pluginInfo == null ? StringDecoder.decode("") : pluginInfo.toString()));
            super.onInstallPluginSucceed(pluginInfo);
        }

        @Override
        public void onStartActivityCompleted(String plugin, String activity, boolean result) {
            Log.d(StringDecoder.decode(""), StringDecoder.decode(""));
            super.onStartActivityCompleted(plugin, activity, result);
        }
    }

    private static class PluginIntentCallbacks extends RePluginCallbacks {

        private static final String logTag = StringDecoder.decode("");

        private PluginIntentCallbacks(Context context) {
            super(context);
        }

        @Override
        public boolean a(Context context, String plugin, Intent intent, int process) {
            Log.d(StringDecoder.decode(""), StringDecoder.decode(""));
            // Returns whatever the base implementation decides, after logging.
            return super.a(context, plugin, intent, process);
        }
    }
}
