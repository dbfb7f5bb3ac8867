/*
 * Tests the avatar viewer (ImageDetailActivity) and the album pager (PhotoDetailActivity) under
 * Robolectric. The viewer tests build the activity from a Uri, await the decoded drawable or the
 * hidden loading view, and tap the image to close it; an intent with no image closes the viewer
 * with a toast. The pager test hands the album reply to onSuccess, then checks the page count and
 * that the position label changes when the page changes.
 */
package cn.pelderix.meetoftuhao.module.user;

import android.content.Intent;
import android.net.Uri;
import android.os.Parcelable;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.HiddenState;
import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.TestBackend;
import cn.pelderix.meetoftuhao.bean.User;
import cn.pelderix.meetoftuhao.module.base.view.photoview.PhotoView;
import cn.pelderix.meetoftuhao.module.user.activity.ImageDetailActivity;
import cn.pelderix.meetoftuhao.module.user.activity.PhotoDetailActivity;
import cn.pelderix.meetoftuhao.utils.MyApplication;

import frame.http.model.ApiResponse;

import java.io.File;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * Avatar viewer and album pager. MyApplication.deviceInfo (screen size), which both read, is hidden
 * state (HiddenState). Callers put the pager's User, position and view-only flag under one hidden
 * extra key, so the last (a boolean) is all it gets and the cast to User fails: the pager's test gives
 * it the User alone. Its album request is a form post (hidden charset: no reply), so the reply is
 * handed to it as its request task would. A page's scaled image goes back to the main thread in a
 * map whose keys are all the hidden "" (the loading view overwrites the PhotoView: ClassCastException),
 * so the pager test stops before the main looper runs the image loads.
 */
@RunWith(RobolectricTestRunner.class)
public class PhotoViewerTest {

    @Rule
    public TestBackend backend = new TestBackend();

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Before
    public void setUp() throws Exception {
        HiddenState.apply();
    }

    /**
     * Sends a down and an up 50 ms apart at (5, 5), both with the same down time, so the view sees
     * one short tap. The main looper is then run past the double-tap timeout plus 100 ms, because
     * a single-tap handler fires only once that window has passed; without this idle the viewer
     * would not yet be finishing.
     */
    private static void tap(View view) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 5, 5, 0));
        ShadowLooper.idleMainLooper(ViewConfiguration.getDoubleTapTimeout() + 100, TimeUnit.MILLISECONDS);
    }

    @Test
    public void avatarViewerShowsTheImageAndClosesOnTap() throws Exception {
        // HomePageTest.png writes a real image into the temporary folder, so decoding from the
        // file Uri succeeds.
        File head = HomePageTest.png(tmp, "head.png");
        ImageDetailActivity viewer = Robolectric.buildActivity(ImageDetailActivity.class,
                new Intent().putExtra("", Uri.fromFile(head))).setup().get();
        PhotoView photo = viewer.findViewById(R.id.image_detail_img);
        // Decoding does not finish inside setup(), so the test awaits the drawable.
        assertTrue(TestBackend.await(() -> photo.getDrawable() != null));
        // Once the PhotoView holds the image, both the other image view and the loading view are
        // gone.
        assertEquals(View.GONE, viewer.findViewById(R.id.image_detail_sdvimg).getVisibility());
        assertEquals(View.GONE, viewer.findViewById(R.id.image_detail_loading).getVisibility());

        tap(photo);
        assertTrue(viewer.isFinishing());
    }

    @Test
    public void avatarViewerStopsLoadingWhenItsOnlyImageFails() throws Exception {
        // The file is never created, so loading the big image fails.
        File missing = new File(tmp.getRoot(), "gone.png");
        // callers put the big image and the thumbnail under two hidden keys, both "": this intent
        // answers the two reads as two keys would when only the big image is given
        Intent onlyImage = new Intent() {
            // reads counts calls to getParcelableExtra on this intent only.
            private int reads;

            @Override
            @SuppressWarnings("unchecked")
            public <T extends Parcelable> T getParcelableExtra(String name) {
                // With post-increment, reads is 0 on the first call, so that call returns the Uri
                // and raises reads to 1; every later call returns null.
                return reads++ == 0 ? (T) Uri.fromFile(missing) : null;
            }
        };
        ImageDetailActivity viewer = Robolectric.buildActivity(ImageDetailActivity.class, onlyImage).setup().get();
        View loading = viewer.findViewById(R.id.image_detail_loading);
        // With no second image to fall back on, a failed load must still hide the loading view.
        assertTrue(TestBackend.await(() -> loading.getVisibility() == View.GONE));
    }

    @Test
    public void avatarViewerWithoutImageCloses() throws Exception {
        // An empty intent gives the viewer nothing to show.
        ImageDetailActivity viewer = Robolectric.buildActivity(ImageDetailActivity.class, new Intent()).setup().get();
        assertTrue(viewer.isFinishing());
        // Exactly one toast is shown as the viewer closes; the shadow application records every
        // toast shown during the test.
        assertEquals(1, shadowOf(RuntimeEnvironment.getApplication()).getShownToasts().size());
    }

    @Test
    public void albumPagerShowsTheAlbumOfTheUser() throws Exception {
        User user = new User();
        user.setUserId(9L);
        PhotoDetailActivity pager = Robolectric.buildActivity(PhotoDetailActivity.class, new Intent().putExtra("", user)).setup().get();
        // take returns the album request, which shows the pager asked before the reply was handed
        // in.
        assertNotNull(backend.take()); // the album request

        String photo = HomePageTest.png(tmp, "p.png").getAbsolutePath();
        // Code 111 carries the album reply. The two entries share one file path and still give two
        // pages.
        pager.onSuccess(new ApiResponse("{\"\":[{\"\":\"" + photo + "\"},{\"\":\"" + photo + "\"}]}"), 111);
        // The progress view is hidden once the reply has been handled.
        assertEquals(View.GONE, pager.findViewById(R.id.yh_user_room_photo_detail_progress_rl).getVisibility());
        ViewPager viewPager = pager.findViewById(R.id.yh_user_room_photo_detail_viewpager);
        assertEquals(2, viewPager.getAdapter().getCount());
        // The first page's label is "12" and the second page's is "22", so the test pins both
        // strings.
        assertEquals("12", ((TextView) pager.findViewById(R.id.yh_user_room_photo_detail_top_tx)).getText().toString());

        // The label is read right after this call, so the page-change listener has to update it
        // without the looper running.
        viewPager.setCurrentItem(1);
        assertEquals("22", ((TextView) pager.findViewById(R.id.yh_user_room_photo_detail_top_tx)).getText().toString());
        pager.findViewById(R.id.yh_user_room_photo_detail_cancel).performClick();
        // Cancel finishes the pager.
        assertTrue(pager.isFinishing());
    }
}
