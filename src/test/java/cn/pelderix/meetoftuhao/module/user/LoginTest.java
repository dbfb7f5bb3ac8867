/*
 * Robolectric tests for the login entry and login screens. openLogin waits for the single toast
 * left by onCreate's own request failing, so every later toast count in these tests starts at 1.
 * The tests cover three paths: refusals before sending, the sent request and its failure, and the
 * tag 22 reply that creates the user, saves it with ObjectCache and opens the hall. They also
 * follow navigation from MineActivity through LoginEnterActivity, where MineActivity.class travels
 * as an extra into the register intents.
 */
package cn.pelderix.meetoftuhao.module.user;

import android.app.Application;
import android.content.Intent;
import android.widget.EditText;

import cn.pelderix.meetoftuhao.HiddenState;
import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.TestBackend;
import cn.pelderix.meetoftuhao.bean.UserSaveData;
import cn.pelderix.meetoftuhao.module.hall.activity.HallActivity;
import cn.pelderix.meetoftuhao.module.user.activity.FindPassActivity;
import cn.pelderix.meetoftuhao.module.user.activity.LoginActivity;
import cn.pelderix.meetoftuhao.module.user.activity.LoginEnterActivity;
import cn.pelderix.meetoftuhao.module.user.activity.MineActivity;
import cn.pelderix.meetoftuhao.module.user.activity.RegistActivity;
import cn.pelderix.meetoftuhao.utils.MyApplication;

import frame.http.model.ApiResponse;
import frame.util.ObjectCache;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Login entry and login. Every request of these screens is a form post, which HttpRequester sends with the
 * hidden charset "": the backend gets the request but the body fails, so no reply comes back. The tests
 * cover the screens up to that stop, and hand a reply to the screen where the request task would.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @Rule
    public TestBackend backend = new TestBackend();

    private Application app;

    @Before
    public void setUp() throws Exception {
        app = HiddenState.apply();
    }

    @After
    public void tearDown() {
        MyApplication.currentUser = null;
    }

    /**
     * An explicit intent to LoginActivity; the navigation test uses the intent built by the entry
     * screen instead.
     */
    private LoginActivity openLogin() throws Exception {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class, new Intent(app, LoginActivity.class)).setup().get();
        // the request of onCreate (122) fails at the hidden charset; its failure shows the network toast
        assertTrue(TestBackend.await(() -> shadowOf(app).getShownToasts().size() == 1));
        return activity;
    }

    /**
     * Sets both fields and clicks login, whether or not the values are valid.
     */
    private void fill(LoginActivity activity, String name, String password) {
        ((EditText) activity.findViewById(R.id.login_loginName_et)).setText(name);
        ((EditText) activity.findViewById(R.id.login_password_et)).setText(password);
        activity.findViewById(R.id.login_login_btn).performClick();
    }

    @Test
    public void emptyNameOrPasswordIsRefusedAndBothSendTheLogin() throws Exception {
        LoginActivity activity = openLogin();
        int sent = backend.server.getRequestCount();

        // An empty name is refused with a second toast.
        fill(activity, "", "secret");
        assertEquals(2, shadowOf(app).getShownToasts().size());
        // A password of a single space is refused like an empty one, giving a third toast.
        fill(activity, "alice", " ");
        assertEquals(3, shadowOf(app).getShownToasts().size());
        assertNull("no request, no loading", activity.loadingDialog);

        fill(activity, "alice", "secret");
        // Valid fields show the loading dialog and send a POST.
        assertTrue(activity.loadingDialog.isShowing());
        assertTrue(TestBackend.await(() -> backend.server.getRequestCount() > sent));
        assertEquals("POST", backend.take().getMethod());
        // the failed post ends the loading and tells the user
        assertTrue(TestBackend.await(() -> !activity.loadingDialog.isShowing()));
        // The failure hides the loading dialog and shows the fourth toast. No user is created.
        assertTrue(TestBackend.await(() -> shadowOf(app).getShownToasts().size() == 4));
        assertNull(MyApplication.currentUser);
    }

    @Test
    public void loginReplyMakesAndSavesTheUserAndOpensTheHall() throws Exception {
        LoginActivity activity = openLogin();
        ((EditText) activity.findViewById(R.id.login_loginName_et)).setText("alice");

        // refused: the message of the reply is shown, nobody logs in (all keys are the hidden "")
        activity.onSuccess(new ApiResponse("{\"\":\"3\"}"), 22);
        assertEquals("3", ShadowToast.getTextOfLatestToast());
        assertNull(MyApplication.currentUser);
        assertNull(shadowOf(activity).getNextStartedActivity());

        // A nested object makes 7 the user id.
        activity.onSuccess(new ApiResponse("{\"\":{\"\":7}}"), 22);
        assertEquals(Long.valueOf(7), MyApplication.currentUser.getUserId());
        UserSaveData saved = new ObjectCache<UserSaveData>().read("");
        // The same User instance is expected from the cache read under the prefs key, not an equal
        // copy.
        assertSame(MyApplication.currentUser, saved.user);
        Intent hall = shadowOf(activity).getNextStartedActivity();
        assertEquals(HallActivity.class.getName(), hall.getComponent().getClassName());
        assertTrue((hall.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void entryAndLoginOpenRegisterLoginAndFindPassword() throws Exception {
        // the app's own way to the entry: a screen that needs a user, opened without one
        MineActivity mine = Robolectric.buildActivity(MineActivity.class).create().get();
        assertTrue(mine.isFinishing());
        Intent entry = shadowOf(mine).getNextStartedActivity();
        LoginEnterActivity enter = Robolectric.buildActivity(LoginEnterActivity.class, entry).setup().get();

        enter.findViewById(R.id.login_enter_register_iv).performClick();
        Intent regist = shadowOf(enter).getNextStartedActivity();
        assertEquals(RegistActivity.class.getName(), regist.getComponent().getClassName());
        // The register intent carries MineActivity.class, the screen that asked for a user.
        assertSame(MineActivity.class, regist.getSerializableExtra(""));

        enter.findViewById(R.id.login_enter_login_iv).performClick();
        Intent login = shadowOf(enter).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());

        // Built from the entry's intent, so the login screen's own register link passes the same
        // class on.
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class, login).setup().get();
        activity.findViewById(R.id.login_regist_tx).performClick();
        regist = shadowOf(activity).getNextStartedActivity();
        assertEquals(RegistActivity.class.getName(), regist.getComponent().getClassName());
        assertSame(MineActivity.class, regist.getSerializableExtra(""));
        activity.findViewById(R.id.login_forget_tx).performClick();
        assertEquals(FindPassActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // Unlike the password change screen, the forgotten-password link leaves the login screen
        // running.
        assertFalse(activity.isFinishing());
    }
}
