/*
 * Robolectric tests for the user's own home page, opened for id 7, the same id as the current
 * user. openOwnPage builds the page, waits for the failure toasts of its two opening requests,
 * then hands it a profile reply (tag 111) and a two-photo album (tag 112) made of real PNG files.
 * The tests check the profile fields, the album adapter, navigation to photo detail, image detail,
 * the editor (request code 1) and the photo selector (request code 3), queued publishing, and the
 * long-press delete flow (tag 223). layOut gives the album a fixed size so its rows exist.
 * tearDown clears the static current user and PublishManager.publishQueue so they don't carry into
 * other tests.
 */
package cn.pelderix.meetoftuhao.module.user;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.HiddenState;
import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.TestBackend;
import cn.pelderix.meetoftuhao.bean.User;
import cn.pelderix.meetoftuhao.module.base.photoselector.ui.PhotoSelectorActivity;
import cn.pelderix.meetoftuhao.module.base.view.ConfirmDialog;
import cn.pelderix.meetoftuhao.module.dynamic.bean.PublishStateBean;
import cn.pelderix.meetoftuhao.module.dynamic.publish.PublishManager;
import cn.pelderix.meetoftuhao.module.user.activity.HomePageActivity;
import cn.pelderix.meetoftuhao.module.user.activity.ImageDetailActivity;
import cn.pelderix.meetoftuhao.module.user.activity.PhotoDetailActivity;
import cn.pelderix.meetoftuhao.module.user.activity.PersonalDetailsEditorActivity;
import cn.pelderix.meetoftuhao.utils.MyApplication;

import frame.http.model.ApiResponse;
import frame.view.iirecycler.IIRecyclerView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * Own home page. Its requests (profile 111, album 112, delete 223) are form posts, which the hidden
 * charset of the string parts breaks: they reach the backend without a body and never get a reply.
 * The tests check that they are sent, then hand the replies to the screen as its request task would
 * (listener.onSuccess on the main thread). All JSON keys are the hidden "": one slot per object.
 */
@RunWith(RobolectricTestRunner.class)
public class HomePageTest {

    /**
     * A nested object with one value, 7, which ends up as the shown nickname and also as the shown
     * age.
     */
    static final String PROFILE = "{\"\":{\"\":7}}";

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
        // Sex 1 on the current user. The page is then checked for the man layout being visible.
        me.setSex(1);
        MyApplication.currentUser = me;
    }

    @After
    public void tearDown() {
        MyApplication.currentUser = null;
        PublishManager.publishQueue.clear();
    }

    private HomePageActivity openOwnPage() throws Exception {
        // The page is opened for id 7, the same id as the current user, so it shows as the user's
        // own page.
        HomePageActivity page = Robolectric.buildActivity(HomePageActivity.class, new Intent().putExtra("", 7L)).setup().get();
        // profile and album requests are sent; both fail (no body), each with a toast
        assertNotNull(backend.take());
        // One request is taken, then the test waits for both failure toasts, profile and album,
        // before injecting replies.
        assertTrue(TestBackend.await(() -> toasts() >= 2));
        page.onSuccess(new ApiResponse(PROFILE), 111);
        String photo = png(tmp, "p.png").getAbsolutePath();
        // Two album entries with the same file path. The adapter then holds the add button plus
        // two photos.
        page.onSuccess(new ApiResponse("{\"\":[{\"\":\"" + photo + "\"},{\"\":\"" + photo + "\"}]}"), 112);
        return page;
    }

    static int toasts() {
        return shadowOf(RuntimeEnvironment.getApplication()).getShownToasts().size();
    }

    /**
     * A real 40×30 PNG written to the temp folder, so the page's image loading can decode it and
     * set a drawable.
     */
    static File png(TemporaryFolder tmp, String name) throws Exception {
        File file = tmp.newFile(name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /**
     * Measures and lays out the view at exactly 480×800. Without this the RecyclerView creates no
     * rows and getChildAt returns null.
     */
    static void layOut(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, 800);
    }

    @Test
    public void ownPageShowsProfileAndAlbumAndEditOpensEditor() throws Exception {
        HomePageActivity page = openOwnPage();
        assertEquals("7", ((TextView) page.findViewById(R.id.yh_user_homepage_nickname_tv)).getText().toString());
        assertEquals(View.VISIBLE, page.findViewById(R.id.yh_user_homepage_man_ly).getVisibility());
        assertEquals("7", ((TextView) page.findViewById(R.id.yh_user_homepage_man_age_tv)).getText().toString());
        // The bottom button bar is hidden on the user's own page.
        assertEquals(View.GONE, page.findViewById(R.id.yh_user_homepage_bottom_btn_layout).getVisibility());
        IIRecyclerView album = page.findViewById(R.id.yh_user_homepage_photo_list_rv);
        assertEquals(View.VISIBLE, album.getVisibility());
        assertEquals(3, album.getAdapter().getItemCount()); // the add button and two photos
        assertEquals(View.GONE, page.findViewById(R.id.yh_user_homepage_photo_tips_ll).getVisibility());
        layOut(album);
        // Row 0 is the add button, so child 1 is the first photo.
        ImageView firstPhoto = album.getChildAt(1).findViewById(R.id.yh_user_homepage_photo_item_iv);
        // The photo is loaded asynchronously, so the test polls until the drawable is set.
        assertTrue(TestBackend.await(() -> firstPhoto.getDrawable() != null));
        album.getChildAt(1).performClick();
        // The start may be posted rather than immediate. The result of this wait is not checked;
        // the next assertion fails if nothing was started.
        TestBackend.await(() -> shadowOf(page).peekNextStartedActivity() != null);
        assertEquals(PhotoDetailActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        page.findViewById(R.id.yh_user_homepage_personal_detail_head_iv).performClick();
        assertEquals(ImageDetailActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());

        page.findViewById(R.id.yh_user_homepage_edit_btn).performClick();
        ShadowActivity.IntentForResult next = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(PersonalDetailsEditorActivity.class.getName(), next.intent.getComponent().getClassName());
        // The editor is opened for a result with request code 1, which the next test answers.
        assertEquals(1, next.requestCode);
    }

    @Test
    public void profileEditedAndReturnedFromIsShownAgain() throws Exception {
        HomePageActivity page = openOwnPage();
        page.findViewById(R.id.yh_user_homepage_edit_btn).performClick();
        ShadowActivity.IntentForResult editor = shadowOf(page).getNextStartedActivityForResult();
        int sent = backend.server.getRequestCount();
        // RESULT_OK from the editor makes the page send a new profile request.
        shadowOf(page).receiveResult(editor.intent, Activity.RESULT_OK, null);
        assertTrue(TestBackend.await(() -> backend.server.getRequestCount() > sent));
        // the same user 7, now named "7.5" (every key is the hidden "": one value for id and name)
        page.onSuccess(new ApiResponse("{\"\":{\"\":7.5}}"), 111);
        assertEquals("7.5", ((TextView) page.findViewById(R.id.yh_user_homepage_nickname_tv)).getText().toString());
    }

    @Test
    public void photoTappedBeforeTheProfileArrivesOpensNothing() throws Exception {
        HomePageActivity page = Robolectric.buildActivity(HomePageActivity.class, new Intent().putExtra("", 7L)).setup().get();
        String photo = png(tmp, "p.png").getAbsolutePath();
        page.onSuccess(new ApiResponse("{\"\":[{\"\":\"" + photo + "\"}]}"), 112);
        IIRecyclerView album = page.findViewById(R.id.yh_user_homepage_photo_list_rv);
        layOut(album);
        // Only the album reply was given, with no profile reply, so tapping a photo must start
        // nothing.
        album.getChildAt(1).performClick();
        // Runs any posted work first, so a delayed start would still be caught.
        ShadowLooper.idleMainLooper();
        assertNull(shadowOf(page).getNextStartedActivity());
    }

    @Test
    public void selectedPhotosAreSubmittedForPublishing() throws Exception {
        HomePageActivity page = Robolectric.buildActivity(HomePageActivity.class, new Intent().putExtra("", 7L)).setup().get();
        // With an empty album the upload tip opens the photo selector with request code 3.
        page.findViewById(R.id.yh_user_homepage_photo_tips_null_upload_tv).performClick();
        ShadowActivity.IntentForResult selector = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(PhotoSelectorActivity.class.getName(), selector.intent.getComponent().getClassName());
        assertEquals(3, selector.requestCode);

        File photo = png(tmp, "a.png");
        ArrayList<String> paths = new ArrayList<>();
        paths.add(photo.getAbsolutePath());
        // The selector's result carries the chosen paths as a string list. The page turns them
        // into one queued publish state of type 1 holding that file.
        shadowOf(page).receiveResult(selector.intent, Activity.RESULT_OK, new Intent().putStringArrayListExtra("", paths));

        assertEquals(1, PublishManager.publishQueue.size());
        PublishStateBean state = PublishManager.publishQueue.get(0);
        assertEquals(1, state.getType());
        assertEquals(photo.getAbsolutePath(), state.getImages().get(0).getFilePath());
    }

    @Test
    public void longPressOnPhotoAsksThenSendsDelete() throws Exception {
        HomePageActivity page = openOwnPage();
        IIRecyclerView album = page.findViewById(R.id.yh_user_homepage_photo_list_rv);
        layOut(album);
        // A long press on a photo asks for confirmation with a ConfirmDialog before anything is
        // sent.
        album.getChildAt(1).performLongClick();
        TestBackend.await(() -> ShadowDialog.getLatestDialog() instanceof ConfirmDialog);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof ConfirmDialog && dialog.isShowing());

        int sent = backend.server.getRequestCount();
        ((ConfirmDialog) dialog).confirmButton.performClick();
        assertTrue(TestBackend.await(() -> backend.server.getRequestCount() > sent));
        // The threshold is 3 because the two failures from openOwnPage already showed toasts.
        assertTrue(TestBackend.await(() -> toasts() >= 3)); // the delete post failed

        // the delete reply reloads the album
        int beforeReload = backend.server.getRequestCount();
        // The tag 223 reply is expected to send another request, which the file's comment above
        // calls the album reload.
        page.onSuccess(new ApiResponse("{\"\":0}"), 223);
        assertTrue(TestBackend.await(() -> backend.server.getRequestCount() > beforeReload));
    }
}
