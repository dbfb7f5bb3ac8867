/*
 * Robolectric tests for the base screen behaviour shared by the app's activities. Each screen
 * becomes the static current screen when it resumes and joins a list of open screens that a
 * confirmed restart finishes all at once. A member-only screen sends a guest to login, two back
 * presses exit the process, and request failures and replies come back through each screen's own
 * handlers. Because these are static fields, tearDown clears the current user, the screen list,
 * the current screen and the recorded process kills, so that no test sees another test's screens.
 */
package cn.pelderix.meetoftuhao.activity;

import android.content.Intent;
import android.os.Process;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import cn.pelderix.meetoftuhao.HiddenState;
import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.TestBackend;
import cn.pelderix.meetoftuhao.bean.User;
import cn.pelderix.meetoftuhao.module.base.activity.LoadingActivity;
import cn.pelderix.meetoftuhao.module.base.view.ConfirmDialog2;
import cn.pelderix.meetoftuhao.module.setting.ShowAppInfoActivity;
import cn.pelderix.meetoftuhao.module.setting.SettingMainActivity;
import cn.pelderix.meetoftuhao.module.user.activity.FindPassActivity;
import cn.pelderix.meetoftuhao.module.user.activity.LoginEnterActivity;
import cn.pelderix.meetoftuhao.module.user.activity.MineActivity;
import cn.pelderix.meetoftuhao.module.user.activity.ResetPassActivity;
import cn.pelderix.meetoftuhao.utils.MyApplication;

import frame.http.model.ApiResponse;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * BaseActivity: the current screen and the app's screen list follow the lifecycle, the back key
 * and request results reach the screens' own hooks.
 */
@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {

    /**
     * The rule supplies the backend that the screens' requests reach, and the failed-request test
     * takes the sent request from it.
     */
    @Rule
    public TestBackend backend = new TestBackend();

    @After
    public void tearDown() {
        // This runs before finishAllActivities, so a later test starts as a guest even if
        // finishing the screens triggers more lifecycle work.
        MyApplication.currentUser = null;
        MyApplication.finishAllActivities();
        // This is cleared after the list is finished, because finishing screens does not run their
        // destroy callbacks here and the field would still point at the last resumed screen.
        BaseActivity.currentActivity = null;
        // Both exit tests check wasKilled, so a kill recorded by one test must not satisfy the
        // check in the next.
        ShadowProcess.clearKilledProcesses();
    }

    @Test
    public void screensFollowLifecycleAndRestartFinishesThemAll() {
        // This screen is kept as a controller rather than an activity so it can be destroyed
        // later, after two more screens have been opened.
        ActivityController<FindPassActivity> gone = Robolectric.buildActivity(FindPassActivity.class).setup();
        FindPassActivity first = Robolectric.buildActivity(FindPassActivity.class).setup().get();
        // setup() runs through onResume, and that is the step that makes a screen the current one.
        assertSame(first, BaseActivity.currentActivity);
        ShowAppInfoActivity info = Robolectric.buildActivity(ShowAppInfoActivity.class).setup().get();
        assertSame(info, BaseActivity.currentActivity);
        // This screen is destroyed while info is current, so the destroy only takes it off the
        // list and leaves currentActivity pointing at info.
        gone.pause().stop().destroy();

        // The restart entry opens a confirm dialog rather than restarting at once, so nothing is
        // finished until the confirm button is pressed.
        info.findViewById(R.id.setting_show_appinfo_restart_tv).performClick();
        ConfirmDialog2 dialog = (ConfirmDialog2) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.confirmButton.performClick();

        assertFalse(dialog.isShowing());
        // getNextStartedActivity pops the intent the shadow recorded, so each started intent can
        // be read only once.
        Intent launch = shadowOf(info).getNextStartedActivity();
        assertEquals(LoadingActivity.class.getName(), launch.getComponent().getClassName());
        // Both screens still on the list are finished, including first, which was no longer
        // current.
        assertTrue(first.isFinishing());
        assertTrue(info.isFinishing());
        // a destroyed screen has left the list: the restart does not finish it again
        assertFalse(gone.get().isFinishing());
    }

    @Test
    public void destroyClearsCurrentScreen() {
        ActivityController<FindPassActivity> controller = Robolectric.buildActivity(FindPassActivity.class).setup();
        controller.pause().stop().destroy();
        // Destroying the only open screen, which is also the current one, leaves the static field
        // null.
        assertNull(BaseActivity.currentActivity);
    }

    @Test
    public void screenForUsersSendsGuestToLogin() {
        // finish() in onCreate: Android runs no onResume after it, so only create
        SettingMainActivity screen = Robolectric.buildActivity(SettingMainActivity.class).create().get();
        // tearDown left no current user, so the screen's guest check finishes it during creation.
        assertTrue(screen.isFinishing());
        Intent login = shadowOf(screen).getNextStartedActivity();
        assertEquals(LoginEnterActivity.class.getName(), login.getComponent().getClassName());
        // The login intent carries the class of the refused screen as a serializable extra.
        assertEquals(SettingMainActivity.class, login.getSerializableExtra(""));
    }

    @Test
    public void backKeyReachesScreenExitPress() throws Exception {
        // This shared test state is applied before the screen is built, because MineActivity reads
        // it during setup.
        HiddenState.apply();
        User user = new User();
        user.setUserId(7L);
        // A user with an id passes the member check, so MineActivity stays open and its back
        // handling can be reached.
        MyApplication.currentUser = user;
        MineActivity mine = Robolectric.buildActivity(MineActivity.class).setup().get();
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);

        // The first press is consumed, since onKeyDown returns true, but it neither finishes the
        // screen nor kills the process.
        assertTrue(mine.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertFalse(mine.isFinishing());
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));

        // The second press finishes the screen and kills the process, and ShadowProcess records
        // the kill for our own pid.
        assertTrue(mine.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertTrue(mine.isFinishing());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void failedRequestReachesOnRequestFailed() throws Exception {
        final FindPassActivity screen = Robolectric.buildActivity(FindPassActivity.class).setup().get();
        ((EditText) screen.findViewById(R.id.findpass_loginname_et)).setText("13800000000");
        final Button send = (Button) screen.findViewById(R.id.findpass_yzm_btn);
        // Clicking send disables the button and shows the countdown row before any reply arrives.
        send.performClick();
        assertFalse(send.isEnabled());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.findpass_time_ly).getVisibility());

        // the request reaches the backend; the form post then fails at its hidden charset
        assertNotNull(backend.take());
        // await polls the condition because the failure comes back asynchronously, and the button
        // being enabled again shows the failure handler reset the countdown.
        assertTrue(TestBackend.await(() -> send.isEnabled()));
        assertEquals(View.GONE, screen.findViewById(R.id.findpass_time_ly).getVisibility());
    }

    @Test
    public void replyReachesOnDataResult() {
        FindPassActivity screen = Robolectric.buildActivity(FindPassActivity.class).setup().get();
        ((EditText) screen.findViewById(R.id.findpass_loginname_et)).setText("13800000000");
        ((EditText) screen.findViewById(R.id.findpass_code_et)).setText("1234");
        // Form posts stop at their hidden charset, so the reply enters where RequestTask hands it on.
        screen.onSuccess(new ApiResponse("{\"\":1}"), 101);
        assertNull(shadowOf(screen).getNextStartedActivity());
        // The same call with the field set to 0 moves on to the reset-password screen.
        screen.onSuccess(new ApiResponse("{\"\":0}"), 101);
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(ResetPassActivity.class.getName(), next.getComponent().getClassName());
    }
}
