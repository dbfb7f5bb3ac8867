/*
 * Robolectric tests for the launcher screen. A plain launch fails the storage check, shows a toast
 * and kills the process. With the storage state changed, the splash loads, the startup task stores
 * a timestamp in prefs, and the register and login buttons start their screens. The launcher's
 * back key needs two presses to exit. A separate test checks that navigating from the application
 * context reaches the hall for a logged-in user.
 */
package cn.pelderix.meetoftuhao.module.base.activity;

import android.app.Application;
import android.content.Intent;
import android.os.Process;
import android.view.KeyEvent;
import android.view.View;

import cn.pelderix.meetoftuhao.HiddenState;
import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.bean.User;
import cn.pelderix.meetoftuhao.module.hall.activity.HallActivity;
import cn.pelderix.meetoftuhao.module.user.activity.LoginActivity;
import cn.pelderix.meetoftuhao.module.user.activity.RegistActivity;
import cn.pelderix.meetoftuhao.utils.ActivityNavigator;
import cn.pelderix.meetoftuhao.utils.MyApplication;

import com.facebook.drawee.view.SimpleDraweeView;

import frame.util.PrefsUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The launcher. Its storage check compares Environment.getExternalStorageState() with a hidden string
 * (CommonUtils.checkExternalStorageState), so a plain launch toasts and exits: the first test covers that.
 * The others set the device's "mounted" state to the value the hidden constant decodes to here (""):
 * state that the hidden string alone keeps the app from recognising. HiddenState gives deviceInfo.
 */
@RunWith(RobolectricTestRunner.class)
public class LoadingTest {

    /**
     * The controller is kept so tearDown can destroy the launched screen.
     */
    private ActivityController<LoadingActivity> controller;

    @Before
    public void setUp() throws Exception {
        HiddenState.apply();
        // The kill record is cleared because two tests assert on wasKilled for the same pid.
        ShadowProcess.clearKilledProcesses();
    }

    @After
    public void tearDown() {
        // A null controller means the test launched no screen.
        if (controller != null) {
            controller.pause().stop().destroy();
        }
    }

    private LoadingActivity launch() {
        Application app = RuntimeEnvironment.getApplication();
        // The intent comes from the package manager, as the home screen would build it.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        controller = Robolectric.buildActivity(LoadingActivity.class, launch).setup();
        return controller.get();
    }

    @Test
    public void plainLaunchStopsAtHiddenStorageCheck() {
        LoadingActivity activity = launch();
        assertTrue(activity.isFinishing());
        // Exactly one toast explains the exit before the process is killed.
        assertEquals(1, ShadowToast.shownToastCount());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void splashShowsPushAnswerIsStoredAndButtonsOpenRegisterAndLogin() throws Exception {
        ShadowEnvironment.setExternalStorageState("");
        // The time is taken before launch, so the stored timestamp can be checked against a window
        // that brackets the launch.
        long before = System.currentTimeMillis();
        LoadingActivity activity = launch();
        assertFalse(activity.isFinishing());
        SimpleDraweeView splash = (SimpleDraweeView) activity.findViewById(R.id.start_id_img);
        // A set controller shows the splash image request was made.
        assertNotNull(splash.getController());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.loading_bottom_ll).getVisibility());

        // the startup task registers with the push/config stand-in, whose answer (token, then time) goes to the one pref key
        ShadowLooper.idleMainLooper();
        String stored = PrefsUtil.getString("");
        assertNotNull(stored);
        // The stored value must parse as milliseconds inside the window, for example above before
        // and at most now.
        long time = Long.parseLong(stored);
        assertTrue(time >= before && time <= System.currentTimeMillis());

        activity.findViewById(R.id.loading_bottom_regist_img).performClick();
        // Register and login each start one screen, read in click order.
        assertEquals(RegistActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.loading_bottom_login_img).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void backAsksFirstAndExitsOnSecondPress() {
        ShadowEnvironment.setExternalStorageState("");
        LoadingActivity activity = launch();
        int toasts = ShadowToast.shownToastCount();
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // The first press only adds a toast, and the process keeps running.
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // The second press kills the process.
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void loggedInUserReachesTheHallFromTheApplicationContext() {
        MyApplication.currentUser = new User();
        Application app = RuntimeEnvironment.getApplication();
        // The user is restored in finally, so a throwing navigation does not leave the next test
        // logged in.
        try {
            ActivityNavigator.startActivityOrLoginNewTask(app, HallActivity.class);
        } finally {
            MyApplication.currentUser = null;
        }
        // The start is recorded on the application, because no activity was involved in starting
        // it.
        assertEquals(HallActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
