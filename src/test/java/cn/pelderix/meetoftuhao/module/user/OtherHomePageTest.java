/*
 * Opens another user's page under Robolectric with a logged-in user (id 7, sex 1) set in setUp.
 * The album and next-user replies are handed straight to onSuccess, and the test checks the album
 * recycler and the next-user control. A second test opens the page with the viewer's own id and
 * expects a redirect to the viewer's own home page.
 */
package cn.pelderix.meetoftuhao.module.user;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import cn.pelderix.meetoftuhao.HiddenState;
import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.TestBackend;
import cn.pelderix.meetoftuhao.bean.User;
import cn.pelderix.meetoftuhao.module.user.activity.HomePageActivity;
import cn.pelderix.meetoftuhao.module.user.activity.OtherHomePageActivity;
import cn.pelderix.meetoftuhao.utils.MyApplication;

import frame.http.model.ApiResponse;
import frame.view.iirecycler.IIRecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * Another user's page. Its requests are form posts (hidden charset: sent without a body, no reply),
 * so replies are handed to it as its request task would. The profile reply stops in
 * JsonParser.parseOtherPersonalHome: every key is the hidden "", and the one slot cannot hold both
 * the user object and the call-history array (NPE). Call history, reviews, the photo tap, say hello
 * and talk all need that profile, so they stay stopped; the album and the next user run.
 */
@RunWith(RobolectricTestRunner.class)
public class OtherHomePageTest {

    @Rule
    public TestBackend backend = new TestBackend();

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Before
    public void setUp() throws Exception {
        HiddenState.apply();
        // the saved login that onCreate's main-process block (stopped by the hidden process name) would read
        User me = new User();
        me.setUserId(7L);
        me.setSex(1);
        MyApplication.currentUser = me;
    }

    @After
    public void tearDown() {
        // The static login is cleared so later tests don't start as user 7.
        MyApplication.currentUser = null;
    }

    @Test
    public void showsAlbumAndTurnsToTheNextUser() throws Exception {
        OtherHomePageActivity page = Robolectric.buildActivity(OtherHomePageActivity.class, new Intent().putExtra("", 9L)).setup().get();
        // take returns the first request the page sent; a non-null value shows the page asked
        // before any reply was handed in.
        assertNotNull(backend.take());
        assertTrue(TestBackend.await(() -> HomePageTest.toasts() >= 3)); // profile, album and next-user posts failed
        // A real PNG in the temporary folder gives the album a local file path, so loading it
        // needs no network.
        String photo = HomePageTest.png(tmp, "p.png").getAbsolutePath();
        // Request code 112 carries the album reply; one array element gives one album item.
        page.onSuccess(new ApiResponse("{\"\":[{\"\":\"" + photo + "\"}]}"), 112);
        IIRecyclerView album = page.findViewById(R.id.yh_other_user_homepage_photo_list_rv);
        assertEquals(1, album.getAdapter().getItemCount());
        // A RecyclerView creates no child views until it is measured and laid out; without this
        // step, getChildAt(0) would be null.
        HomePageTest.layOut(album);
        ImageView first = album.getChildAt(0).findViewById(R.id.yh_other_user_homepage_photo_list_item_iv);
        // The image is decoded away from this call, so the drawable is awaited instead of checked
        // at once.
        assertTrue(TestBackend.await(() -> first.getDrawable() != null));

        View next = page.findViewById(R.id.yh_other_user_homepage_next_right_ll);
        assertEquals(View.GONE, next.getVisibility());
        // Code 110 is the next-user reply; receiving it makes the next control visible.
        page.onSuccess(new ApiResponse("{\"\":12}"), 110);
        assertEquals(View.VISIBLE, next.getVisibility());
        // The count is taken before the click, so the wait below passes only when a new request
        // arrives.
        int sent = backend.server.getRequestCount();
        next.performClick();
        // The control hides as soon as it is clicked, before the next-user request is answered.
        assertEquals(View.GONE, next.getVisibility());
        assertTrue(TestBackend.await(() -> backend.server.getRequestCount() > sent));
    }

    @Test
    public void ownIdOpensOwnHomePage() throws Exception {
        // Id 7 matches the login set in setUp, which is what triggers the redirect.
        OtherHomePageActivity page = Robolectric.buildActivity(OtherHomePageActivity.class, new Intent().putExtra("", 7L)).setup().get();
        Intent started = shadowOf(page).getNextStartedActivity();
        assertEquals(HomePageActivity.class.getName(), started.getComponent().getClassName());
        // The viewer's own page receives the same id back; the default of -1 would show up if the
        // extra were missing.
        assertEquals(7L, started.getLongExtra("", -1L));
        // After starting the viewer's own page, the other-user page finishes itself.
        assertTrue(page.isFinishing());
    }
}
