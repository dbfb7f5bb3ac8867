/*
 * Robolectric tests for the hall screen. open() builds HallActivity with its boolean extra: fully
 * set up when a user is signed in, and only created otherwise. The tests check the pager, the call
 * price text, the login redirect, the daily check-in and the user list. The static
 * MyApplication.userConfig is edited through HiddenState.setField and replaced with a fresh
 * UserDataConfig in tearDown. backend.settled() gives a running total within a test, which is why
 * the check-in test expects 6 and then 9.
 */
package cn.pelderix.meetoftuhao.module.hall;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.HiddenState;
import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.TestBackend;
import cn.pelderix.meetoftuhao.bean.User;
import cn.pelderix.meetoftuhao.bean.UserDataConfig;
import cn.pelderix.meetoftuhao.module.hall.activity.HallActivity;
import cn.pelderix.meetoftuhao.module.hall.adapter.HallPagerAdapter;
import cn.pelderix.meetoftuhao.module.hall.fragment.HallFragment;
import cn.pelderix.meetoftuhao.module.user.activity.LoginEnterActivity;
import cn.pelderix.meetoftuhao.module.user.activity.OtherHomePageActivity;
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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * The hall. The current user and the call config come from the login and config replies, whose JSON
 * keys are hidden (and the login form post fails on the hidden charset): the tests set them, as login would.
 */
@RunWith(RobolectricTestRunner.class)
public class HallTest {

    @Rule
    public TestBackend backend = new TestBackend();

    @Before
    public void setUp() throws Exception {
        HiddenState.apply();
        User user = new User();
        user.setUserId(7L);
        MyApplication.currentUser = user;
    }

    @After
    public void tearDown() {
        MyApplication.currentUser = null;
        MyApplication.userConfig = new UserDataConfig();
    }

    /** As LoadingActivity.enterHall opens it: with its boolean extra (one hidden key) set. */
    private HallActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HallActivity.class);
        intent.putExtra("", true);
        // Without a user, create() alone is enough to see the redirect and the finish.
        return MyApplication.currentUser == null ? Robolectric.buildActivity(HallActivity.class, intent).create().get()
                : Robolectric.buildActivity(HallActivity.class, intent).setup().get();
    }

    @Test
    public void showsPagerAndCallPrice() throws Exception {
        HiddenState.setField(MyApplication.userConfig, "agoraCallEnabled", true);
        HiddenState.setField(MyApplication.userConfig, "callPrice", Double.valueOf(5.0));
        HallActivity hall = open();
        ViewPager pager = (ViewPager) hall.findViewById(R.id.yh_hall_main_pager);
        assertTrue(pager.getAdapter() instanceof HallPagerAdapter);
        // One page in the pager, holding a HallFragment.
        assertEquals(1, pager.getAdapter().getCount());
        assertTrue(hall.getSupportFragmentManager().getFragments().get(0) instanceof HallFragment);
        // price through the hidden number pattern (integer form); unit texts are hidden
        assertEquals("5", ((TextView) hall.findViewById(R.id.yh_hall_main_top_right_tv)).getText().toString());

        // A zero price leaves the text empty; a new activity is opened so it reads the changed
        // config.
        HiddenState.setField(MyApplication.userConfig, "callPrice", Double.valueOf(0.0));
        hall = open();
        assertEquals("", ((TextView) hall.findViewById(R.id.yh_hall_main_top_right_tv)).getText().toString());
        assertTrue(TestBackend.await(() -> ShadowToast.shownToastCount() >= 2)); // both check-ins failed (hidden charset)
    }

    @Test
    public void withoutUserGoesToLoginAndWithoutLoginStateAsksForLoginDialog() {
        // With no user, the hall starts LoginEnterActivity and finishes itself.
        MyApplication.currentUser = null;
        HallActivity hall = open();
        assertTrue(hall.isFinishing());
        assertEquals(LoginEnterActivity.class.getName(), shadowOf(hall).getNextStartedActivity().getComponent().getClassName());

        // no token/password and no extra: the code asks for the login dialog, whose inflater comes from
        // getSystemService("") (hidden string) -> null: the dialog stops there
        MyApplication.currentUser = new User();
        // setup() is expected to throw; fail() catches the case where it returns.
        try {
            Robolectric.buildActivity(HallActivity.class, new Intent(RuntimeEnvironment.getApplication(), HallActivity.class)).setup();
            fail();
        } catch (NullPointerException e) {
            // Checking the top frame ties the exception to LoginDialog rather than to any other
            // null.
            assertEquals("cn.pelderix.meetoftuhao.module.user.dialog.LoginDialog", e.getStackTrace()[0].getClassName());
        }
    }

    @Test
    public void sendsDailyCheckInOncePerDay() throws Exception {
        open();
        // the check-in and the hall's first page: form posts, each tried three times, that fail on the
        // hidden charset (a toast each)
        assertEquals(6, backend.settled());
        assertTrue(TestBackend.await(() -> ShadowToast.shownToastCount() >= 2));

        // the day's check-in stored (date in the hidden pattern + user id), as the reply would leave it
        PrefsUtil.putString("", new java.text.SimpleDateFormat("").format(new java.util.Date()) + 7L);
        open();
        // 6 from the first open plus 3 tries of the first page alone gives 9; a second check-in
        // would have made it 12.
        assertEquals(9, backend.settled()); // the first page alone
    }

    @Test
    public void listsUsersAndOpensTheirPages() throws Exception {
        HallActivity hall = open();
        HallFragment fragment = (HallFragment) hall.getSupportFragmentManager().getFragments().get(0);
        ListView list = (ListView) fragment.getView().findViewById(R.id.yh_hall_list_lv);
        // The ListView wraps its adapter to add header views, so the row adapter is unwrapped to
        // count rows.
        ListAdapter rows = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        // the first page's form post stops at the hidden charset (see above): replies are handed to the
        // fragment's own callback. An error reply shows no rows and tells the user
        int toasts = ShadowToast.shownToastCount();
        // An error reply with request code 1 leaves no rows and adds exactly one toast.
        fragment.onSuccess(new ApiResponse("{\"\":1}"), 1);
        assertEquals(0, rows.getCount());
        assertEquals(toasts + 1, ShadowToast.shownToastCount());

        // Both entries carry one value under the empty key, which is read both as the age text and
        // as the user id, so row 1 shows and opens 10002.
        fragment.onSuccess(new ApiResponse("{\"\":[{\"\":10001},{\"\":10002}]}"), 1);
        assertEquals(2, rows.getCount());
        assertEquals("10002", ((TextView) rows.getView(1, null, list).findViewById(R.id.yh_hall_user_item_age_tv)).getText().toString());

        // Positions count the header views, so the second user row sits at the header count plus
        // 1.
        list.performItemClick(null, list.getHeaderViewsCount() + 1, 0);
        Intent page = shadowOf(hall).getNextStartedActivity();
        assertEquals(OtherHomePageActivity.class.getName(), page.getComponent().getClassName());
        // The default of -1 makes a missing extra fail the check.
        assertEquals(10002L, page.getLongExtra("", -1));
    }
}
