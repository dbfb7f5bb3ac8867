/*
 * Robolectric tests for registration, password recovery and reset, phone binding and the
 * invitation code. Each test first checks that refused input stays local: a toast appears,
 * loadingDialog is never created, or a button stays enabled. It then checks that accepted input
 * shows loadingDialog and reaches the backend (assertSent, measured against a count taken
 * earlier). Finally it calls the activity's onSuccess with a JSON ApiResponse and that screen's
 * request tag (21, 101, 102, 222, 333) and checks the current user, the stored prefs and the next
 * started activity. tearDown clears MyApplication.currentUser, which the registration and
 * invitation tests leave set.
 */
package cn.pelderix.meetoftuhao.module.user;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import cn.pelderix.meetoftuhao.HiddenState;
import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.TestBackend;
import cn.pelderix.meetoftuhao.bean.User;
import cn.pelderix.meetoftuhao.module.hall.activity.HallActivity;
import cn.pelderix.meetoftuhao.module.user.activity.BindInvitationCodeActivity;
import cn.pelderix.meetoftuhao.module.user.activity.FindPassActivity;
import cn.pelderix.meetoftuhao.module.user.activity.LoginActivity;
import cn.pelderix.meetoftuhao.module.user.activity.PhoneBoundActivity;
import cn.pelderix.meetoftuhao.module.user.activity.RegistActivity;
import cn.pelderix.meetoftuhao.module.user.activity.ResetPassActivity;
import cn.pelderix.meetoftuhao.utils.MyApplication;

import frame.http.model.ApiResponse;
import frame.util.PrefsUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Register, find and reset password, phone binding, invitation code. Their requests are form posts that
 * the hidden charset "" stops after they reach the backend, so no reply comes back: each test covers the
 * screen up to the request, then hands the screen a reply where the request task would. All JSON keys
 * are the hidden "", so a reply holds one value.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    /**
     * A fresh backend per test, so sent() starts at zero in each test.
     */
    @Rule
    public TestBackend backend = new TestBackend();

    private Application app;

    @Before
    public void setUp() throws Exception {
        // apply returns the application used to build intents and read shown toasts.
        app = HiddenState.apply();
    }

    @After
    public void tearDown() {
        MyApplication.currentUser = null;
    }

    private static void type(android.app.Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** A request reached the backend after the given count (each failed post is tried three times). */
    private void assertSent(int before) throws Exception {
        // Only "more than before" is checked, never an exact count, because retries add extra
        // requests.
        assertTrue(TestBackend.await(() -> backend.server.getRequestCount() > before));
    }

    private int sent() {
        return backend.server.getRequestCount();
    }

    /**
     * Reading the next started intent consumes it, so a second call returns the following one, or
     * null if there is none.
     */
    private static String started(android.app.Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    @Test
    public void registerAsksNicknameAndSexConfirmsThenSendsAndOpensTheTarget() throws Exception {
        // The extra carries the class to open once registration succeeds; the reply below must
        // start LoginActivity.
        Intent intent = new Intent(app, RegistActivity.class).putExtra("", LoginActivity.class);
        RegistActivity activity = Robolectric.buildActivity(RegistActivity.class, intent).setup().get();
        // Baseline count, so only the two refusals below are measured.
        int toasts = shadowOf(app).getShownToasts().size();
        activity.findViewById(R.id.regist_regist_btn).performClick();
        type(activity, R.id.regist_nickname_et, "Ann");
        activity.findViewById(R.id.regist_regist_btn).performClick();
        // One toast for the empty form and one for a nickname with no sex chosen; no confirmation
        // dialog appears yet.
        assertEquals(toasts + 2, shadowOf(app).getShownToasts().size());
        assertNull(ShadowDialog.getLatestDialog());

        // Tapping the row marks it selected, which counts as choosing a sex.
        activity.findViewById(R.id.regist_woman_ll).performClick();
        assertTrue(activity.findViewById(R.id.regist_woman_ll).isSelected());
        activity.findViewById(R.id.regist_regist_btn).performClick();
        // With both filled in, registering first shows a confirmation dialog. Confirming closes
        // it, shows the loading dialog and sends the request.
        Dialog tonality = ShadowDialog.getLatestDialog();
        tonality.findViewById(R.id.tonality_confirm_tv).performClick();
        assertFalse(tonality.isShowing());
        assertTrue(activity.loadingDialog.isShowing());
        assertSent(0);

        // Tag 21 reply: the single value 9 in the nested object becomes the new current user's id.
        // The screen then opens the target class and finishes.
        activity.onSuccess(new ApiResponse("{\"\":{\"\":9}}"), 21);
        assertEquals(Long.valueOf(9), MyApplication.currentUser.getUserId());
        assertEquals(LoginActivity.class.getName(), started(activity));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void findPasswordCountsDownForTheCodeAndGoesOnToReset() throws Exception {
        FindPassActivity activity = Robolectric.buildActivity(FindPassActivity.class).setup().get();
        Button codeButton = activity.findViewById(R.id.findpass_yzm_btn);
        View time = activity.findViewById(R.id.findpass_time_ly);
        codeButton.performClick();
        // With no phone number the click is refused and the button stays enabled.
        assertTrue("no phone: refused", codeButton.isEnabled());

        type(activity, R.id.findpass_loginname_et, "13800000000");
        codeButton.performClick();
        // A phone number disables the button, shows the countdown row and creates the timer.
        assertFalse(codeButton.isEnabled());
        assertEquals(View.VISIBLE, time.getVisibility());
        assertNotNull("the countdown runs", activity.timer);
        assertSent(0);
        // the code request fails (hidden charset): the countdown stops and the button comes back
        assertTrue(TestBackend.await(codeButton::isEnabled));
        assertEquals(View.GONE, time.getVisibility());
        assertNull(activity.timer);

        // Taken after the code requests, so only the next-step request is counted.
        int before = sent();
        type(activity, R.id.findpass_code_et, "1234");
        activity.findViewById(R.id.findpass_next_btn).performClick();
        assertTrue(activity.loadingDialog.isShowing());
        assertSent(before);
        // Tag 101 with a string value shows that string as a toast and opens nothing. With 0, the
        // screen moves on to ResetPassActivity and stores the typed code.
        activity.onSuccess(new ApiResponse("{\"\":\"4\"}"), 101);
        assertEquals("4", ShadowToast.getTextOfLatestToast());
        assertNull(started(activity));
        activity.onSuccess(new ApiResponse("{\"\":0}"), 101);
        assertEquals(ResetPassActivity.class.getName(), started(activity));
        assertEquals("1234", PrefsUtil.getString(""));
    }

    @Test
    public void resetPasswordNeedsTwoEqualEntriesThenReturnsToLogin() throws Exception {
        ResetPassActivity activity = Robolectric.buildActivity(ResetPassActivity.class).setup().get();
        type(activity, R.id.resetpass_password_et, "abc123");
        type(activity, R.id.resetpass_confirm_et, "abc124");
        activity.findViewById(R.id.resetpass_confirm_btn).performClick();
        // Mismatched entries are refused before loadingDialog is ever created.
        assertNull(activity.loadingDialog);

        type(activity, R.id.resetpass_confirm_et, "abc123");
        activity.findViewById(R.id.resetpass_confirm_btn).performClick();
        assertTrue(activity.loadingDialog.isShowing());
        assertSent(0);
        // Tag 102 reply 0 returns to login with FLAG_ACTIVITY_CLEAR_TOP and stores the new
        // password.
        activity.onSuccess(new ApiResponse("{\"\":0}"), 102);
        Intent login = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertTrue((login.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertEquals("abc123", PrefsUtil.getString(""));
    }

    @Test
    public void phoneBindingIsRefusedByTheHiddenPatternAndFollowsTheBindReply() throws Exception {
        // opened as the settings and pay screens open it: no extras
        PhoneBoundActivity activity = Robolectric.buildActivity(PhoneBoundActivity.class).setup().get();
        type(activity, R.id.phone_bound_phone_edt, "13800000000");
        type(activity, R.id.phone_bound_verification_edt, "1234");
        type(activity, R.id.phone_bound_password_edt, "pw");
        // the phone pattern is the hidden "": every number is refused before any request
        activity.findViewById(R.id.phone_bound_verification_btn).performClick();
        activity.findViewById(R.id.phone_bound_complete_btn).performClick();
        // The refused code request leaves the button enabled. The refused completion never creates
        // loadingDialog.
        assertTrue(activity.findViewById(R.id.phone_bound_verification_btn).isEnabled());
        assertNull(activity.loadingDialog);

        // the bind reply (222): refused shows its message; bound keeps the phone and closes
        activity.onSuccess(new ApiResponse("{\"\":\"8\"}"), 222);
        assertEquals("8", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        activity.onSuccess(new ApiResponse("{\"\":0}"), 222);
        assertEquals("13800000000", PrefsUtil.getString(""));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void invitationCodeIsSentAndKeptOrSkippedToTheHall() throws Exception {
        // the logged-in user, whom the login (stopped by the hidden charset) would have made
        MyApplication.currentUser = new User();
        // A known city, to show that the invitation reply does not overwrite it.
        MyApplication.currentUser.setCity("Lyon");
        // With the boolean extra set to true, the back row is hidden.
        Intent intent = new Intent(app, BindInvitationCodeActivity.class).putExtra("", true);
        BindInvitationCodeActivity activity = Robolectric.buildActivity(BindInvitationCodeActivity.class, intent).setup().get();
        assertEquals(View.GONE, activity.findViewById(R.id.bind_invitation_code_back_ly).getVisibility());
        // An empty code is refused without a loading dialog.
        activity.findViewById(R.id.bind_invitation_code_btn).performClick();
        assertNull(activity.loadingDialog);

        type(activity, R.id.bind_invitation_code_edt, "K42");
        activity.findViewById(R.id.bind_invitation_code_btn).performClick();
        assertTrue(activity.loadingDialog.isShowing());
        assertSent(0);
        // Tag 333 reply 0 leaves the user's city unchanged and opens the hall.
        activity.onSuccess(new ApiResponse("{\"\":0}"), 333);
        assertEquals("the code is no city", "Lyon", MyApplication.currentUser.getCity());
        assertEquals(HallActivity.class.getName(), started(activity));

        // Skipping also opens the hall, without sending the code.
        activity.findViewById(R.id.bind_invitation_code_skip_tv).performClick();
        assertEquals(HallActivity.class.getName(), started(activity));
    }
}
