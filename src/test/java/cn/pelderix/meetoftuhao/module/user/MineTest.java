/*
 * Drives the mine screen, the coin screen and the sign-in log under Robolectric, with one user
 * built in setUp and cleared in tearDown, so every test starts from the same static
 * MyApplication.currentUser. Screens are created through setup(). The click helper performs a
 * click and returns the next started intent from the activity's shadow, and assertOpens compares
 * that intent's target class by name. The sign-in tests pass the list reply straight to onSuccess
 * and then read rows back from the grid's adapter.
 */
package cn.pelderix.meetoftuhao.module.user;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.HiddenState;
import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.TestBackend;
import cn.pelderix.meetoftuhao.module.pay.activity.ExchangeBillActivity;
import cn.pelderix.meetoftuhao.module.pay.activity.NewVipActivity;
import cn.pelderix.meetoftuhao.module.pay.activity.PrepaidActivity;
import cn.pelderix.meetoftuhao.module.pay.activity.RechargeVoiceActivity;
import cn.pelderix.meetoftuhao.module.setting.SettingMainActivity;
import cn.pelderix.meetoftuhao.module.user.activity.HomePageActivity;
import cn.pelderix.meetoftuhao.module.user.activity.MineActivity;
import cn.pelderix.meetoftuhao.module.user.activity.MineFcoinActivity;
import cn.pelderix.meetoftuhao.module.user.activity.SignActivity;
import cn.pelderix.meetoftuhao.parser.JsonParser;
import cn.pelderix.meetoftuhao.utils.MyApplication;

import frame.http.model.ApiResponse;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Mine, my coins and the sign-in log. The current user comes from a login reply read by the app's parser:
 * the login itself can't bring it (its form post fails on the hidden charset ""). The sign-in request is
 * such a post too, so its reply is handed to the screen where the request task would. All JSON keys are
 * the hidden "", so every field of the user holds the one value 12345.
 */
@RunWith(RobolectricTestRunner.class)
public class MineTest {

    /**
     * The screens' requests reach this rule's server; the tests only count how many requests
     * arrive and never check their content.
     */
    @Rule
    public TestBackend backend = new TestBackend();

    @Before
    public void setUp() throws Exception {
        HiddenState.apply();
        // This is a static field shared by every screen, so it must be set before buildActivity:
        // the screens read it during setup(), as the text checks right after building show.
        MyApplication.currentUser = JsonParser.parseUser(new JSONObject("{\"\":{\"\":12345}}"));
    }

    @After
    public void tearDown() {
        // The field is static and would otherwise carry this user into tests that expect no login.
        MyApplication.currentUser = null;
    }

    /**
     * getNextStartedActivity removes the intent it returns, so each click is matched with its own
     * intent. If the click started nothing it returns null, and assertOpens then fails with a
     * NullPointerException instead of an assertion message.
     */
    private static Intent click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * The intent's component holds only a class name, so names are compared rather than Class
     * objects.
     */
    private static void assertOpens(Class<?> expected, Intent intent) {
        assertEquals(expected.getName(), intent.getComponent().getClassName());
    }

    @Test
    public void mineShowsTheUserAndOpensItsPages() throws Exception {
        MineActivity mine = Robolectric.buildActivity(MineActivity.class).setup().get();
        assertEquals("12345", ((TextView) mine.findViewById(R.id.yh_user_mine_name_tv)).getText().toString());
        assertEquals("12345", ((TextView) mine.findViewById(R.id.yh_user_mine_user_id_tv)).getText().toString());
        // The coin count is shown grouped by thousands, so 12345 appears as "12,345", while the
        // name and id show the plain digits.
        assertEquals("12,345", ((TextView) mine.findViewById(R.id.yh_user_mine_fcoin_tv)).getText().toString());
        // The bottom bar marks its mine entry as selected while this screen is open.
        assertTrue(mine.findViewById(R.id.yh_bottom_call_bar_mine_ll).isSelected());
        // At least one request must reach the server after setup; the test does not check its
        // reply.
        assertTrue(TestBackend.await(() -> backend.server.getRequestCount() > 0));

        Intent home = click(mine, R.id.yh_user_mine_personal_rl);
        assertOpens(HomePageActivity.class, home);
        // The home page receives the user id as a Long extra, so the comparison uses
        // Long.valueOf(12345); an Integer would not be equal.
        assertEquals(Long.valueOf(12345), home.getSerializableExtra(""));
        assertOpens(PrepaidActivity.class, click(mine, R.id.yh_user_mine_prepaid_ll));
        assertOpens(MineFcoinActivity.class, click(mine, R.id.yh_user_mine_gain_fcion_rl));
        assertOpens(NewVipActivity.class, click(mine, R.id.yh_user_mine_vip_rl));
        assertOpens(SettingMainActivity.class, click(mine, R.id.yh_user_mine_setting_rl));
    }

    @Test
    public void myCoinsShowsTheBalanceAndOpensRechargeExchangeAndSignIn() throws Exception {
        MineFcoinActivity coins = Robolectric.buildActivity(MineFcoinActivity.class).setup().get();
        // The balance uses the same thousands grouping as the mine screen.
        assertEquals("12,345", ((TextView) coins.findViewById(R.id.yh_mine_fcoin_tv)).getText().toString());
        Intent recharge = click(coins, R.id.yh_mine_fcoin_task_recharge_silver_btn);
        assertOpens(RechargeVoiceActivity.class, recharge);
        // The recharge screen is opened with int extra 2; if the extra were missing, the default 0
        // would make this check fail.
        assertEquals(2, recharge.getIntExtra("", 0));
        // a VIP user (level 12345) with 10000 coins or more may exchange
        assertOpens(ExchangeBillActivity.class, click(coins, R.id.yh_mine_fcoin_task_exchange_bill_btn));
        assertOpens(SignActivity.class, click(coins, R.id.task_statu_sign));
    }

    @Test
    public void signInLogAsksTheLogAndShowsItsDays() throws Exception {
        SignActivity sign = Robolectric.buildActivity(SignActivity.class).setup().get();
        // The log request has to reach the server before its failure can close the loading dialog
        // awaited next.
        assertTrue(TestBackend.await(() -> backend.server.getRequestCount() > 0));
        // the failed post ends the loading shown while asking
        assertTrue(TestBackend.await(() -> !sign.loadingDialog.isShowing()));

        // two signed days ({"":1}: state 1), then today ({"":true})
        sign.onSuccess(new ApiResponse("{\"\":[{\"\":1},{\"\":1},{\"\":true}]}"), 77);
        // The reply above used request code 77, the log request's code, so onSuccess fills this
        // grid from it.
        GridView grid = sign.findViewById(R.id.find_sign_gridview);
        // Each array element gives one row, so three entries give three rows, with today's row
        // last.
        assertEquals(3, grid.getAdapter().getCount());
        // Rows are built by calling the adapter directly with no recycled view, so no layout pass
        // is needed.
        View signed = grid.getAdapter().getView(1, null, grid);
        // Day labels count from 1: the row at index 1 shows "2".
        assertEquals("2", ((TextView) signed.findViewById(R.id.find_sign_date_tx)).getText().toString());
        assertEquals(View.VISIBLE, signed.findViewById(R.id.find_sign_sign_img).getVisibility());
        View today = grid.getAdapter().getView(2, null, grid);
        // Today's row hides the sign mark even though it follows two signed days.
        assertEquals(View.GONE, today.findViewById(R.id.find_sign_sign_img).getVisibility());

        sign.findViewById(R.id.yh_mine_fcoin_back_ly).performClick();
        // The back control finishes the screen instead of starting another one.
        assertTrue(sign.isFinishing());
    }

    @Test
    public void aMissedDayShownAfterTodayStaysMissed() throws Exception {
        SignActivity sign = Robolectric.buildActivity(SignActivity.class).setup().get();
        // Waiting for the dialog to close lets the failed post finish its handling before the
        // reply is passed in.
        assertTrue(TestBackend.await(() -> !sign.loadingDialog.isShowing()));
        // a missed day ({"":0}), then today
        sign.onSuccess(new ApiResponse("{\"\":[{\"\":0},{\"\":true}]}"), 77);
        GridView grid = sign.findViewById(R.id.find_sign_gridview);
        // Row 1 is today. Its view is then passed back as the recycled view for row 0, so the
        // missed day's state has to replace today's.
        View row = grid.getAdapter().getView(1, null, grid);
        // today's row, scrolled back to the missed day: its text colour is the hidden "", which
        // Color.parseColor refuses, so the row is checked up to there
        try {
            grid.getAdapter().getView(0, row, grid);
        } catch (StringIndexOutOfBoundsException hiddenColour) {
        }
        // This is checked after the exception, because the miss line is already made visible
        // before the colour step throws.
        assertEquals(View.VISIBLE, row.findViewById(R.id.find_sign_miss_line).getVisibility());
    }
}
