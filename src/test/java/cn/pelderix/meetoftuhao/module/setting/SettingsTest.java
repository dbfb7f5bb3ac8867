/*
 * Robolectric tests that drive the settings screens: the main settings list, the cash account,
 * password change, feedback and the password-gated app info screen. Each test builds an activity
 * through open, clicks views by id and then checks one of three things: toasts counted by
 * ShadowToast, the next activity started, or requests seen by the TestBackend rule. Effects that
 * arrive later are polled with TestBackend.await. setUp installs a user with id 7 in the static
 * MyApplication.currentUser, and tearDown clears it so no other test class inherits it.
 */
package cn.pelderix.meetoftuhao.module.setting;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.text.format.Formatter;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.HiddenState;
import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.TestBackend;
import cn.pelderix.meetoftuhao.bean.User;
import cn.pelderix.meetoftuhao.module.user.activity.FindPassActivity;
import cn.pelderix.meetoftuhao.module.user.activity.PhoneBoundActivity;
import cn.pelderix.meetoftuhao.settings.AppConstants;
import cn.pelderix.meetoftuhao.utils.MyApplication;

import frame.util.PrefsUtil;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * Settings. The current user comes from login (its form post fails on the hidden charset): the tests set it.
 * Every request here is a form post: it reaches the stand-in backend, but its body fails on the hidden charset,
 * so no reply comes back; the reply-driven parts (UpdateDialog, CashSet's bound-phone answer) stop there.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /**
     * Each test gets its own backend rule instance, so request counts and take() start from
     * nothing in every test.
     */
    @Rule
    public TestBackend backend = new TestBackend();

    /**
     * The application Robolectric gives to every built activity, so its cache directory is the one
     * the settings screen measures and clears.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        // Runs before the user is set and before any activity is built in the test.
        HiddenState.apply();
        User user = new User();
        user.setUserId(7L);
        MyApplication.currentUser = user;
    }

    @After
    public void tearDown() {
        MyApplication.currentUser = null;
    }

    /**
     * An explicit intent naming the class. setup() takes the activity through create, start,
     * resume and visible, so its views exist and respond to clicks.
     */
    private <T extends Activity> T open(Class<T> cls) {
        return Robolectric.buildActivity(cls, new Intent(app, cls)).setup().get();
    }

    /**
     * Casts without a check: an id whose view is not a TextView fails with ClassCastException.
     */
    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void cacheSizeShownAndCleared() throws Exception {
        // 50000 zero bytes written before the screen opens, so the first size the screen computes
        // already includes them.
        File cached = new File(app.getCacheDir(), "img.cache");
        try (FileOutputStream out = new FileOutputStream(cached)) {
            out.write(new byte[50000]);
        }
        SettingMainActivity settings = open(SettingMainActivity.class);
        // The expected text comes from the same Formatter call the screen's text is compared with,
        // so units and rounding match. The assertion also requires this file to be the only
        // content of the cache directory.
        String full = Formatter.formatFileSize(app, 50000);
        assertTrue(TestBackend.await(() -> full.equals(text(settings, R.id.yh_setting_main_cacheSize))));

        // Clearing must both reset the shown size to the formatted zero and delete the file
        // itself.
        settings.findViewById(R.id.yh_setting_main_cleaning_rl).performClick();
        String empty = Formatter.formatFileSize(app, 0);
        assertTrue(TestBackend.await(() -> empty.equals(text(settings, R.id.yh_setting_main_cacheSize))));
        assertFalse(cached.exists());
    }

    @Test
    public void updateCheckIsSentAndItsFailureReported() throws Exception {
        SettingMainActivity settings = open(SettingMainActivity.class);
        // Counted before the click, so toasts shown while opening don't satisfy the check below.
        int toasts = ShadowToast.shownToastCount();
        settings.findViewById(R.id.yh_setting_main_version_rl).performClick();
        assertEquals("POST", backend.take().getMethod());
        // no reply (hidden charset): after the retries the network-error toast shows
        assertTrue(TestBackend.await(() -> ShadowToast.shownToastCount() > toasts));
    }

    @Test
    public void accountRowOpensPhoneBindingOrCashAccountByStoredPhone() throws Exception {
        // No phone is stored yet, so the account row leads to phone binding.
        SettingMainActivity settings = open(SettingMainActivity.class);
        settings.findViewById(R.id.yh_setting_main_accountsettings_rl).performClick();
        assertEquals(PhoneBoundActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());

        // the bound phone, as phone binding stores it (its form post fails on the hidden charset)
        PrefsUtil.putString("", "13800000000");
        // A fresh screen is built after the phone is stored; the same row now leads to the cash
        // account screen instead.
        settings = open(SettingMainActivity.class);
        settings.findViewById(R.id.yh_setting_main_accountsettings_rl).performClick();
        assertEquals(CashSetActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());

        // The cash screen shows the stored phone at once and sends its bound-phone query while
        // opening.
        CashSetActivity cash = open(CashSetActivity.class);
        assertEquals("13800000000", text(cash, R.id.pay_account_bind_phone_tx));
        // the bound-phone query whose answer the screen handles (tag 111)
        assertEquals("POST", backend.take().getMethod());
        // This is an absolute count, which relies on Robolectric clearing shown toasts between
        // tests.
        assertTrue(TestBackend.await(() -> ShadowToast.shownToastCount() > 0)); // its failure (hidden charset)
        cash.findViewById(R.id.pay_account_set_password_rl).performClick();
        assertEquals(ChangePasswordActivity.class.getName(), shadowOf(cash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void changePasswordChecksFields() throws Exception {
        ChangePasswordActivity change = open(ChangePasswordActivity.class);
        EditText oldPass = (EditText) change.findViewById(R.id.change_pass_old_et);
        EditText newPass = (EditText) change.findViewById(R.id.change_pass_new_et);

        // Each refused attempt adds exactly one toast. The order is: empty form, then the old
        // password only, then both fields with a new password the pattern rejects.
        change.findViewById(R.id.setting_changepassword_change_btn).performClick();
        assertEquals(1, ShadowToast.shownToastCount());
        oldPass.setText("old123");
        change.findViewById(R.id.setting_changepassword_change_btn).performClick();
        assertEquals(2, ShadowToast.shownToastCount());
        // the new password's pattern is a hidden string (matches only ""): every new password is refused
        newPass.setText("new12345");
        change.findViewById(R.id.setting_changepassword_change_btn).performClick();
        assertEquals(3, ShadowToast.shownToastCount());
        // None of the three refusals reaches the backend.
        assertEquals(0, backend.server.getRequestCount());

        // The forgotten-password link opens FindPassActivity and also finishes the change screen.
        change.findViewById(R.id.setting_changepassword_forgetpaw_tx).performClick();
        assertEquals(FindPassActivity.class.getName(), shadowOf(change).getNextStartedActivity().getComponent().getClassName());
        assertTrue(change.isFinishing());
    }

    @Test
    public void feedbackNeedsTextAndIsSent() throws Exception {
        // Submitting with an empty suggestion shows one toast and sends nothing. Text must be
        // entered before a POST is made.
        FeedBackActivity feedback = open(FeedBackActivity.class);
        feedback.findViewById(R.id.setting_feedback_submit_ly).performClick();
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals(0, backend.server.getRequestCount());

        ((EditText) feedback.findViewById(R.id.setting_feedback_suggestion_et)).setText("more photos please");
        feedback.findViewById(R.id.setting_feedback_submit_ly).performClick();
        assertEquals("POST", backend.take().getMethod());
        assertTrue(TestBackend.await(() -> ShadowToast.shownToastCount() > 1)); // its failure (hidden charset)
    }

    @Test
    public void appInfoBehindPasswordDialog() {
        SettingMainActivity settings = open(SettingMainActivity.class);
        // The channel view does not open the info screen directly; it first shows a
        // PassComparisonDialog.
        settings.findViewById(R.id.yh_setting_main_show_channel_v).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof PassComparisonDialog && dialog.isShowing());
        // Confirming with an empty field gives the first toast. A non-empty but wrong password
        // gives the second.
        dialog.findViewById(R.id.yh_setting_pass_comparison_confirm).performClick();
        assertEquals(1, ShadowToast.shownToastCount());
        // the password's digest is compared with a hidden constant: every password is wrong
        ((EditText) dialog.findViewById(R.id.yh_setting_pass_comparison_edit)).setText("secret");
        dialog.findViewById(R.id.yh_setting_pass_comparison_confirm).performClick();
        assertEquals(2, ShadowToast.shownToastCount());
        // A failed password check starts no activity.
        assertNull(shadowOf(settings).getNextStartedActivity());

        // the screen itself, from its own intent: the chosen city is kept for the next time
        ShowAppInfoActivity info = open(ShowAppInfoActivity.class);
        // The concatenation turns channelName into a String, so a null value would be compared as
        // "null".
        assertEquals("" + AppConstants.channelName, text(info, R.id.setting_show_appinfo_channel_tv));
        RadioGroup location = (RadioGroup) info.findViewById(R.id.setting_show_appinfo_location_rg);
        // With nothing stored yet, the default location button is checked.
        assertEquals(R.id.setting_show_appinfo_location_default_rb, location.getCheckedRadioButtonId());
        // Checking the button stores 9 as an int right away. This happens inside the check call,
        // so no waiting is needed.
        location.check(R.id.setting_show_appinfo_location_wuh_rb);
        assertEquals(9, PrefsUtil.getInt("", 0));
        // A second instance reads the stored value back and checks the same button.
        location = (RadioGroup) open(ShowAppInfoActivity.class).findViewById(R.id.setting_show_appinfo_location_rg);
        assertEquals(R.id.setting_show_appinfo_location_wuh_rb, location.getCheckedRadioButtonId());
    }
}
