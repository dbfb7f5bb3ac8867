/*
 * Lets Robolectric tests put MyApplication into the state its main-process start-up would reach:
 * the static instance, screen metrics, the RongIM client and the chat extension module. apply
 * should run before app code reads MyApplication.instance2 or deviceInfo. setField writes single
 * fields on an object by reflection.
 */
package cn.pelderix.meetoftuhao;

import cn.pelderix.meetoftuhao.bean.DeviceInfo;
import cn.pelderix.meetoftuhao.module.message.provider.ChatExtensionModule;
import cn.pelderix.meetoftuhao.utils.MyApplication;

import io.rong.imkit.DefaultExtensionModule;
import io.rong.imkit.IExtensionModule;
import io.rong.imkit.RongExtensionManager;
import io.rong.imkit.RongIM;

import java.lang.reflect.Field;

import org.robolectric.RuntimeEnvironment;

/**
 * State that only hidden strings keep the app from computing. MyApplication.onCreate runs its
 * main-process block (instance2, deviceInfo, RongIM.init and the extension module) only when
 * getProcessName() finds the process through getSystemService(""), which is null; initDeviceInfo
 * would get its WindowManager the same way. Tests set that state here, as onCreate would.
 */
public final class HiddenState {

    public static MyApplication apply() throws Exception {
        MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
        // A null target in set works only because instance2 is static. setAccessible lets it be
        // written whatever its access.
        Field instance = MyApplication.class.getDeclaredField("instance2");
        instance.setAccessible(true);
        instance.set(null, app);
        DeviceInfo info = new DeviceInfo();
        // Sizes come from Robolectric's display metrics. contentHeight is the whole screen height,
        // with nothing taken off for bars.
        info.density = app.getResources().getDisplayMetrics().density;
        info.screenWidth = app.getResources().getDisplayMetrics().widthPixels;
        info.screenHeight = app.getResources().getDisplayMetrics().heightPixels;
        info.contentHeight = info.screenHeight;
        info.maxBitmapSize = 4096;
        MyApplication.deviceInfo = info;
        RongIM.init(app);
        IExtensionModule defaultModule = null;
        // The loop only finds the module, and the registration changes after it, so the list is
        // not altered while iterated. If several modules match, the last one is replaced; if none
        // match, no ChatExtensionModule is registered.
        for (IExtensionModule module : RongExtensionManager.getInstance().getExtensionModules()) {
            if (module instanceof DefaultExtensionModule) {
                defaultModule = module;
            }
        }
        if (defaultModule != null) {
            RongExtensionManager.getInstance().unregisterExtensionModule(defaultModule);
            RongExtensionManager.getInstance().registerExtensionModule(new ChatExtensionModule());
        }
        return app;
    }

    /**
     * Sets a field that no code of the app fills: JsonParser writes UserDataConfig and User under
     * other names than the screens read (no pairing is known), so tests set what the screens read.
     */
    public static void setField(Object target, String field, Object value) throws Exception {
        // getDeclaredField looks only at the runtime class itself, so a field declared in a
        // superclass throws NoSuchFieldException. A value of the wrong type throws
        // IllegalArgumentException.
        Field f = target.getClass().getDeclaredField(field);
        f.setAccessible(true);
        f.set(target, value);
    }
}
