/*
 * Checks the profile editor under Robolectric. login sets a static current user (id 7, sex 0, the
 * given nickname) before each editor is built, and tearDown clears it. typeSignature focuses the
 * signature field and types into it; the next click on back or finish takes the focus away, which
 * copies the text into the signature label. Leaving with a change opens a ConfirmDialog: confirm
 * sends the save, whose reply is passed to onSuccess and checked in currentUser and the object
 * cache, while cancel leaves without saving.
 */
package cn.pelderix.meetoftuhao.module.user;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.HiddenState;
import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.TestBackend;
import cn.pelderix.meetoftuhao.bean.User;
import cn.pelderix.meetoftuhao.bean.UserSaveData;
import cn.pelderix.meetoftuhao.module.base.view.ConfirmDialog;
import cn.pelderix.meetoftuhao.module.user.activity.PersonalDetailsEditorActivity;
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
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * Profile editor. Every choice dialog (head photo, sex, birthday, marital status, temperament, height
 * and weight, hometown) inflates its layout through getSystemService("") (hidden: null), so each one
 * stops in its constructor, before the editor's listener exists; the text rows stop the same way in
 * showKeyboard. What runs is tested: the inline edits through focus, the checks and the save.
 * Finish also refuses while the sex label is blank, and the sex labels are hidden (""): it never
 * sends; the save runs from leaving with changes. The save request is a form post (hidden charset: sent without a body, no reply), so its reply is
 * handed to the screen as its request task would.
 */
@RunWith(RobolectricTestRunner.class)
public class ProfileEditorTest {

    @Rule
    public TestBackend backend = new TestBackend();

    @Before
    public void setUp() throws Exception {
        HiddenState.apply();
    }

    @After
    public void tearDown() {
        // currentUser is static; clearing it keeps one test's login out of the next.
        MyApplication.currentUser = null;
    }

    /** The saved login that onCreate's main-process block (stopped by the hidden process name) would read. */
    private static void login(String nickname) {
        User me = new User();
        me.setUserId(7L);
        me.setSex(0);
        me.setNickname(nickname);
        MyApplication.currentUser = me;
    }

    /** Types into the signature field; the next click on finish or back takes the focus from it. */
    private static void typeSignature(PersonalDetailsEditorActivity editor, String text) {
        EditText edit = editor.findViewById(R.id.personaldetail_editor_signature_edt);
        // requestFocus must succeed, because the typed text reaches the label only when focus
        // leaves the field.
        assertTrue(edit.requestFocus());
        edit.setText(text);
    }

    @Test
    public void savingOnLeaveSendsProfileThenSavesTheReplyAsCurrentUser() throws Exception {
        login("Ann");
        PersonalDetailsEditorActivity editor = Robolectric.buildActivity(PersonalDetailsEditorActivity.class).setup().get();
        // Later toast counts build on this first toast.
        assertTrue(TestBackend.await(() -> HomePageTest.toasts() == 1)); // the config post failed
        assertEquals("Ann", ((TextView) editor.findViewById(R.id.personaldetail_editor_nickname_text)).getText().toString());
        typeSignature(editor, "hello");
        editor.findViewById(R.id.personaldetails_back_ly).performClick();
        // The back click took the focus from the field, which put the typed text into the
        // signature label before the confirm dialog opened.
        assertEquals("hello", ((TextView) editor.findViewById(R.id.personaldetail_editor_signature_text)).getText().toString());

        // The count is taken before confirming, so the wait passes only on the save request.
        int sent = backend.server.getRequestCount();
        ((ConfirmDialog) ShadowDialog.getLatestDialog()).confirmButton.performClick();
        assertTrue(TestBackend.await(() -> backend.server.getRequestCount() > sent));

        // Code 112 is the save reply. Every user field in it reads 5, so city and interest both
        // come back as the string "5".
        editor.onSuccess(new ApiResponse("{\"\":{\"\":5}}"), 112);
        assertEquals("5", MyApplication.currentUser.getCity());
        assertEquals("5", MyApplication.currentUser.getInterest());
        // The reply is also written to the object cache; reading it back shows that the stored
        // copy holds the new user, not just the static field.
        UserSaveData saved = new ObjectCache<UserSaveData>().read("");
        assertEquals("5", saved.user.getCity());
        assertEquals("5", saved.user.getNickname());
        // Once the save has been handled, the editor finishes.
        assertTrue(editor.isFinishing());
    }

    @Test
    public void finishWithBlankNicknameAndSexIsRefused() throws Exception {
        // A blank nickname makes the nickname check fail alongside the sex check.
        login("");
        PersonalDetailsEditorActivity editor = Robolectric.buildActivity(PersonalDetailsEditorActivity.class).setup().get();
        // the config request fails (form post) with a toast
        assertTrue(TestBackend.await(() -> HomePageTest.toasts() == 1));
        // A snapshot taken before finish; the equal count after the click shows that finish sent
        // nothing.
        int sent = backend.settled();
        editor.findViewById(R.id.personaldetail_editor_finish_ll).performClick();
        // The refusal adds one toast to the config failure's toast, making two.
        assertEquals(2, HomePageTest.toasts());
        assertEquals(sent, backend.settled());
        View nicknameRow = editor.findViewById(R.id.personaldetail_editor_nickname_rl);
        // Each failing row gets the error background; the shadow records which drawable resource
        // the background came from.
        assertEquals(R.drawable.interface_error_bg, shadowOf(nicknameRow.getBackground()).getCreatedFromResId());
        View sexRow = editor.findViewById(R.id.personaldetail_editor_sex_rl);
        assertEquals(R.drawable.interface_error_bg, shadowOf(sexRow.getBackground()).getCreatedFromResId());
        // The refusal keeps the editor open.
        assertFalse(editor.isFinishing());
    }

    @Test
    public void backLeavesAtOnceUnlessSomethingChanged() throws Exception {
        login("Ann");
        // Same login with no edit: back finishes the editor at once, with no dialog.
        PersonalDetailsEditorActivity unchanged = Robolectric.buildActivity(PersonalDetailsEditorActivity.class).setup().get();
        unchanged.findViewById(R.id.personaldetails_back_ly).performClick();
        assertTrue(unchanged.isFinishing());

        // A second editor in the same test, because the first one is already finishing.
        PersonalDetailsEditorActivity editor = Robolectric.buildActivity(PersonalDetailsEditorActivity.class).setup().get();
        typeSignature(editor, "hello");
        editor.findViewById(R.id.personaldetails_back_ly).performClick();
        assertFalse(editor.isFinishing());
        ConfirmDialog dialog = (ConfirmDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Cancel leaves the editor without sending the save.
        dialog.cancelButton.performClick();
        assertTrue(editor.isFinishing());
        // The typed signature never reached the current user, which still has none.
        assertNull(MyApplication.currentUser.getSignature());
    }
}
