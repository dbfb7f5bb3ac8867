/*
 * Robolectric tests for the shared top bar, bottom bar and dialogs. Each test builds the real
 * screen that hosts the view, then drives it with clicks or by calling the screen's reply callback
 * directly. It then checks visibility, selection, the started intents or the latest dialog. setUp
 * puts a signed-in user with id 7 into the static MyApplication.currentUser. tearDown clears that
 * user, finishes all activities, resets BaseActivity.currentActivity and logs the IM client out,
 * so static state one test leaves behind cannot reach the next.
 */
package cn.pelderix.meetoftuhao.module.base.view;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.HiddenState;
import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.activity.BaseActivity;
import cn.pelderix.meetoftuhao.bean.User;
import cn.pelderix.meetoftuhao.module.hall.activity.HallActivity;
import cn.pelderix.meetoftuhao.module.message.chat.MessageLimiter;
import cn.pelderix.meetoftuhao.module.pay.activity.NewVipActivity;
import cn.pelderix.meetoftuhao.module.setting.SettingMainActivity;
import cn.pelderix.meetoftuhao.module.user.activity.FindPassActivity;
import cn.pelderix.meetoftuhao.module.user.activity.MineActivity;
import cn.pelderix.meetoftuhao.utils.MyApplication;

import frame.http.model.ApiResponse;

import io.rong.imkit.RongIM;
import io.rong.message.TextMessage;
import io.rong.server.RongServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * The base views and dialogs, each opened by the screen that uses it.
 */
@RunWith(RobolectricTestRunner.class)
public class BaseViewsTest {

    @Before
    public void setUp() throws Exception {
        // Applied before any screen is built, so every activity created afterwards sees the state
        // it sets.
        HiddenState.apply();
        User user = new User();
        user.setUserId(7L);
        // Screens read this static user; id 7 is also the id the badge test issues its token for.
        MyApplication.currentUser = user;
    }

    @After
    public void tearDown() {
        MyApplication.currentUser = null;
        MyApplication.finishAllActivities();
        BaseActivity.currentActivity = null;
        // Logging out and resetting the server drop the connection and any delivered messages, so
        // the unread count from the badge test cannot leak into later tests.
        RongIM.getInstance().logout();
        RongServer.reset();
    }

    @Test
    public void topBarLeftButtonClosesScreen() {
        // setup() runs create, start and resume, so the click listeners are wired before the
        // click.
        FindPassActivity screen = Robolectric.buildActivity(FindPassActivity.class).setup().get();
        screen.findViewById(R.id.yh_top_bar_left_iv).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void bottomBarSelectsMineAndOpensHall() {
        MineActivity mine = Robolectric.buildActivity(MineActivity.class).setup().get();
        View hallTab = mine.findViewById(R.id.yh_bottom_call_bar_hall_ll);
        View mineTab = mine.findViewById(R.id.yh_bottom_call_bar_mine_ll);
        // On MineActivity the mine tab starts selected, and the badge starts hidden because no
        // message has arrived yet.
        assertTrue(mineTab.isSelected());
        assertFalse(hallTab.isSelected());
        assertEquals(View.GONE, mine.findViewById(R.id.yh_bottom_call_bar_badge_tv).getVisibility());

        // Tapping the tab of the screen already shown starts nothing; only the hall tab navigates.
        mineTab.performClick();
        assertNull(shadowOf(mine).getNextStartedActivity());
        hallTab.performClick();
        Intent hall = shadowOf(mine).getNextStartedActivity();
        assertEquals(HallActivity.class.getName(), hall.getComponent().getClassName());
        // REORDER_TO_FRONT brings an existing hall instance forward instead of stacking a second
        // one.
        assertTrue((hall.getFlags() & Intent.FLAG_ACTIVITY_REORDER_TO_FRONT) != 0);
    }

    @Test
    public void bottomBarBadgeShowsUnreadCount() {
        // A user saved by an earlier login, restored and connected by MyApplication.onCreate's
        // main-process block, which the hidden process-name lookup keeps from running.
        MyApplication.currentUser.setToken(RongServer.issueToken("7"));
        MyApplication.registerRongListeners();
        MineActivity mine = Robolectric.buildActivity(MineActivity.class).setup().get();

        // One text from peer 8 to user 7 makes one unread message, so the badge should read 1.
        RongServer.deliver("8", TextMessage.obtain("hi"));
        // Idling the main looper runs whatever the delivery posted there before the badge is read.
        shadowOf(Looper.getMainLooper()).idle();
        TextView badge = (TextView) mine.findViewById(R.id.yh_bottom_call_bar_badge_tv);
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals("1", badge.getText().toString());
    }

    @Test
    public void confirmDialogShowsVipResult() {
        NewVipActivity screen = Robolectric.buildActivity(NewVipActivity.class).setup().get();
        // The reply callback is called directly with request code 115; the screen answers it by
        // showing a ConfirmDialog.
        screen.onSuccess(new ApiResponse("{\"\":0}"), 115);
        ConfirmDialog dialog = (ConfirmDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // With cancel gone, confirm is the only button, and a tap on it dismisses the dialog.
        assertEquals(View.GONE, dialog.cancelButton.getVisibility());
        dialog.confirmButton.performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void quotaDialogShowsOncePerUser() {
        FindPassActivity screen = Robolectric.buildActivity(FindPassActivity.class).setup().get();
        // The first call for user 7 shows a QuotaDialog over the screen; its OK button dismisses
        // it.
        MessageLimiter.showQuotaDialog(screen);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof QuotaDialog && dialog.isShowing());
        dialog.findViewById(R.id.base_quota_dialog_ok_btn).performClick();
        assertFalse(dialog.isShowing());

        // A second call for the same user opens nothing new: the latest dialog is still the first
        // one.
        MessageLimiter.showQuotaDialog(screen);
        assertSame(dialog, ShadowDialog.getLatestDialog());
    }

    @Test
    public void updateDialogOffersNewerVersion() {
        SettingMainActivity screen = Robolectric.buildActivity(SettingMainActivity.class).setup().get();
        screen.findViewById(R.id.yh_setting_main_version_rl).performClick();
        // The version row starts a check and keeps the loading dialog up until the reply arrives.
        assertTrue(screen.loadingDialog.isShowing());
        // Form posts stop at their hidden charset, so the reply enters where RequestTask hands it on.
        // All its keys are the hidden "", one slot for the result code and the version: "٢" (an
        // Arabic-Indic two) reads as code 0 (not a Java double) and as version 2 (Integer.valueOf), newer
        // than the manifest's versionCode 1.
        screen.onSuccess(new ApiResponse("{\"\":\"\u0662\"}"), 113);
        // The reply with request code 113 closes the loading dialog before the update dialog
        // opens.
        assertFalse(screen.loadingDialog.isShowing());
        UpdateDialog dialog = (UpdateDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("\u0662", dialog.messageText.getText().toString());
        // The update button dismisses the dialog and starts an activity whose data URI is the same
        // text the message showed.
        dialog.updateButton.performClick();
        assertFalse(dialog.isShowing());
        assertEquals("\u0662", shadowOf(screen).getNextStartedActivity().getData().toString());
    }
}
