/*
 * End-to-end tests for publishing photos. The home page of user 7 opens PhotoSelectorActivity for
 * a result, and the selection comes back through receiveResult. HomePageActivity turns the paths
 * into a PublishStateBean placed in the static PublishManager.publishQueue. PublishTask compresses
 * each image on a worker thread and uploads it through ImageUploadTask, which reports to the
 * task's handler. Once every image has a remote id the publish request is posted. The TestBackend
 * rule records every request, the tests drain the home page's own requests before counting, and
 * tearDown empties the shared queue.
 */
package cn.pelderix.meetoftuhao.module.dynamic;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.widget.GridView;

import cn.pelderix.meetoftuhao.HiddenState;
import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.TestBackend;
import cn.pelderix.meetoftuhao.bean.User;
import cn.pelderix.meetoftuhao.module.base.photoselector.model.PhotoModel;
import cn.pelderix.meetoftuhao.module.base.photoselector.ui.PhotoSelectorActivity;
import cn.pelderix.meetoftuhao.module.dynamic.bean.PublishImgFileBean;
import cn.pelderix.meetoftuhao.module.dynamic.bean.PublishStateBean;
import cn.pelderix.meetoftuhao.module.dynamic.publish.ImageUploadTask;
import cn.pelderix.meetoftuhao.module.dynamic.publish.PublishManager;
import cn.pelderix.meetoftuhao.module.dynamic.publish.PublishTask;
import cn.pelderix.meetoftuhao.module.user.activity.HomePageActivity;
import cn.pelderix.meetoftuhao.utils.MyApplication;

import frame.http.model.ApiResponse;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * Publishing photos from the own home page. The current user comes from login (hidden-charset form post):
 * set here. The selector's photo list comes from a MediaStore query with hidden column names: handed to it
 * through its own callback (see PhotoSelectorTest). The upload is a form post: it reaches the stand-in
 * backend, but its body fails on the hidden charset, so the publish ends in the "failed" state (2).
 */
@RunWith(RobolectricTestRunner.class)
public class PublishTest {

    @Rule
    public TestBackend backend = new TestBackend();

    private final Application app = RuntimeEnvironment.getApplication();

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
        // publishQueue is static, so a state left by one test would break the size check of the
        // next.
        PublishManager.publishQueue.clear();
    }

    /**
     * Writes a 600x600 JPEG at quality 100 from random opaque pixels; noise compresses badly, so
     * the file is large enough for compression to shrink it.
     */
    private File photo(String name) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(600, 600, Bitmap.Config.ARGB_8888);
        // The fixed seed 1 makes every call write the same pixels, so a.jpg and b.jpg have the
        // same content and size.
        Random random = new Random(1);
        for (int y = 0; y < 600; y++) {
            for (int x = 0; x < 600; x++) {
                // 0xff000000 sets full alpha, and nextInt(0xffffff) supplies the RGB bits.
                bitmap.setPixel(x, y, 0xff000000 | random.nextInt(0xffffff));
            }
        }
        File file = new File(app.getFilesDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
        return file;
    }

    @Test
    public void photosAreCompressedUploadedAndTheStateReachesTheHomePage() throws Exception {
        File a = photo("a.jpg");
        File b = photo("b.jpg");
        // A source above 400 KB means a smaller compressed file later proves that compression ran.
        assertTrue(a.length() > 400 * 1024);

        Intent own = new Intent(app, HomePageActivity.class);
        // The extra carries id 7, the current user's own id, so the own home page opens with its
        // upload tip.
        own.putExtra("", 7L);
        HomePageActivity home = Robolectric.buildActivity(HomePageActivity.class, own).setup().get();
        home.findViewById(R.id.yh_user_homepage_photo_tips_null_upload_tv).performClick();
        ShadowActivity.IntentForResult request = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(PhotoSelectorActivity.class.getName(), request.intent.getComponent().getClassName());

        PhotoSelectorActivity selector = Robolectric.buildActivity(PhotoSelectorActivity.class, request.intent).setup().get();
        List<PhotoModel> photos = new ArrayList<PhotoModel>();
        for (File f : new File[]{a, b}) {
            PhotoModel p = new PhotoModel();
            p.setPath(f.getPath());
            photos.add(p);
        }
        // The private field is read by reflection, so renaming photoCallback breaks this test at
        // run time, not at compile time.
        Field callback = PhotoSelectorActivity.class.getDeclaredField("photoCallback");
        callback.setAccessible(true);
        ((PhotoSelectorActivity.PhotoCallback) callback.get(selector)).onPhotosLoaded(photos);
        GridView grid = (GridView) selector.findViewById(R.id.photo_choice_girdview);
        // Clicking the views for positions 0 and 1 selects both photos; the looper is idled so the
        // selection settles before finish.
        grid.getAdapter().getView(0, null, grid).performClick();
        grid.getAdapter().getView(1, null, grid).performClick();
        ShadowLooper.idleMainLooper();
        // Finish sets the selector's result code and intent, which are read back below.
        selector.findViewById(R.id.photo_choice_finish_ly).performClick();

        // the home page's own requests (user data) are done before the publish starts
        ShadowLooper.idleMainLooper();
        // Waits up to one second for each request, at most 30 of them, and idles the looper after
        // each so replies are handled; it stops at the first second with no request.
        for (int i = 0; i < 30 && backend.server.takeRequest(1, TimeUnit.SECONDS) != null; i++) {
            ShadowLooper.idleMainLooper();
        }
        // The toast count is taken before the result, so the later check sees only toasts from the
        // publish.
        int toasts = ShadowToast.shownToastCount();
        // Hands the selector's result to the home page as the system would; this creates one
        // publish state and enqueues it.
        shadowOf(home).receiveResult(request.intent, shadowOf(selector).getResultCode(), shadowOf(selector).getResultIntent());
        assertEquals(1, PublishManager.publishQueue.size());
        PublishStateBean state = PublishManager.publishQueue.get(0);
        assertEquals(0, state.getStatus()); // pending while it works

        // compressed on a worker thread, then each image uploaded to the backend; the upload fails (hidden
        // charset): state 2, broadcast per image, and the home page takes it (toast, its pending publish cleared)
        Field pending = HomePageActivity.class.getDeclaredField("publishStateBean");
        pending.setAccessible(true);
        assertSame(state, pending.get(home));
        // Two broadcasts with status 2 means one per image, matching the two selected photos.
        assertTrue(TestBackend.await(() -> state.getStatus() == 2 && ShadowToast.shownToastCount() > toasts
                && shadowOf(app).getBroadcastIntents().stream().filter(i -> i.getIntExtra("", 0) == 2).count() == 2));
        // The home page drops its reference once it has handled the final state.
        assertNull(pending.get(home));
        assertEquals("POST", backend.take().getMethod());
        for (PublishImgFileBean image : state.getImages()) {
            assertNotNull(image.getCompressedPath());
            File compressed = new File(image.getCompressedPath());
            // a and b are the same size, so comparing with a.length() holds for both compressed
            // files.
            assertTrue(compressed.exists() && compressed.length() < a.length());
        }
    }

    @Test
    public void uploadedPhotosArePublished() throws Exception {
        Intent own = new Intent(app, HomePageActivity.class);
        own.putExtra("", 7L);
        HomePageActivity home = Robolectric.buildActivity(HomePageActivity.class, own).setup().get();
        // Drains the home page's startup requests, so backend.take below returns the publish
        // request.
        while (backend.server.takeRequest(1, TimeUnit.SECONDS) != null) {
            ShadowLooper.idleMainLooper();
        }
        List<String> paths = new ArrayList<String>();
        paths.add(photo("a.jpg").getPath());
        paths.add(photo("b.jpg").getPath());
        // createPublishStateBean makes one image entry per path, with no selector involved.
        PublishStateBean state = home.createPublishStateBean(paths);
        PublishTask task = new PublishTask(state);
        // The task's private handler is fetched so that both uploads report to the same task that
        // counts them.
        Field handler = PublishTask.class.getDeclaredField("handler");
        handler.setAccessible(true);
        // each image's upload is a form post that stops at the hidden charset: its reply is handed to the
        // upload task's own callback; the last one starts the publish request
        for (PublishImgFileBean image : state.getImages()) {
            // Each reply, with request code 201, gives its image the remote id u; once both have
            // reported, the task posts the publish request.
            new ImageUploadTask((Handler) handler.get(task), image).onResponse(new ApiResponse("{\"\":{\"\":\"u\"}}"), 201);
        }
        // Idling the main looper delivers the handler messages the uploads posted.
        ShadowLooper.idleMainLooper();
        assertEquals("POST", backend.take().getMethod());
        assertTrue(TestBackend.await(() -> state.getStatus() == 2));
    }

    @Test
    public void photosUploadedByAnEarlierAttemptArePublished() throws Exception {
        Intent own = new Intent(app, HomePageActivity.class);
        own.putExtra("", 7L);
        HomePageActivity home = Robolectric.buildActivity(HomePageActivity.class, own).setup().get();
        while (backend.server.takeRequest(1, TimeUnit.SECONDS) != null) {
            ShadowLooper.idleMainLooper();
        }
        List<String> paths = new ArrayList<String>();
        paths.add(photo("a.jpg").getPath());
        paths.add(photo("b.jpg").getPath());
        PublishStateBean state = home.createPublishStateBean(paths);
        for (PublishImgFileBean image : state.getImages()) {
            // Marks each image as already uploaded by an earlier attempt.
            image.setRemoteId("u");
        }
        // run() is called on the test thread; with every image already carrying a remote id, it
        // has no upload to wait for.
        new PublishTask(state).run();
        // nothing left to upload: the publish request goes out (and ends at the hidden charset: state 2)
        assertTrue(TestBackend.await(() -> state.getStatus() == 2));
        assertEquals("POST", backend.take().getMethod());
    }
}
