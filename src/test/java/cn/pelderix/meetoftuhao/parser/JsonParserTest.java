/*
 * Sends login replies and user-data updates through JsonParser and checks the static state the app
 * reads afterwards. setUp installs a dispatcher that answers every GET with one nested user object
 * and every other method with 500, so form posts fail while the login request, switched to a GET
 * task, receives the user. tearDown resets the current user, the user config and
 * BaseActivity.currentActivity, all of them static, so tests don't see each other's login.
 */
package cn.pelderix.meetoftuhao.parser;

import android.app.Application;
import android.content.Intent;

import cn.pelderix.meetoftuhao.HiddenState;
import cn.pelderix.meetoftuhao.StringDecoder;
import cn.pelderix.meetoftuhao.TestBackend;
import cn.pelderix.meetoftuhao.activity.BaseActivity;
import cn.pelderix.meetoftuhao.bean.User;
import cn.pelderix.meetoftuhao.bean.UserDataConfig;
import cn.pelderix.meetoftuhao.bean.UserSaveData;
import cn.pelderix.meetoftuhao.module.hall.activity.HallActivity;
import cn.pelderix.meetoftuhao.module.user.activity.LoginActivity;
import cn.pelderix.meetoftuhao.request.RequestFactory;
import cn.pelderix.meetoftuhao.utils.MyApplication;

import frame.http.model.RequestConfig;
import frame.http.task.PlainRequestTask;
import frame.util.FileNameUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.ObjectInputStream;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Replies of the stand-in backend through a screen's request and JsonParser into the beans the app reads.
 *
 * Hidden-string limits: every JSON key is the hidden "", so a reply {"":{"":5}} is what the app reads for all
 * keys (the status reads 0 from the object, every user field 5). Login's own request is a form post whose string
 * part carries the hidden charset: it reaches the backend but its body can't be written (RequestTest covers that
 * part), so the login screen's RequestConfig goes by the app's GET task (PlainRequestTask) here.
 */
@RunWith(RobolectricTestRunner.class)
public class JsonParserTest {

    @Rule
    public TestBackend backend = new TestBackend();

    @Before
    public void setUp() throws Exception {
        HiddenState.apply();
        MyApplication.currentUser = null;
        backend.server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // Only the HTTP method decides the reply and the path is ignored, so every GET
                // returns the same user.
                return "GET".equals(request.getMethod())
                        ? new MockResponse().setBody("{\"\":{\"\":5}}") : new MockResponse().setResponseCode(500);
            }
        });
    }

    @After
    public void tearDown() {
        MyApplication.currentUser = null;
        // A fresh UserDataConfig resets the page index that the second test advances.
        MyApplication.userConfig = new UserDataConfig();
        // Clearing it keeps this test's login screen from staying referenced in later tests.
        BaseActivity.currentActivity = null;
    }

    @Test
    public void loginReplyBecomesCurrentUserAndIsSavedForTheNextStart() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, new Intent(app, LoginActivity.class)).setup().get();
        // the start request (122) fails first: its failure toast
        assertTrue(TestBackend.await(() -> shadowOf(app).getShownToasts().size() == 1));

        // The request is built with a name and a password; only its task class is changed next, so
        // the same request goes out as a GET and receives the user reply.
        RequestConfig request = RequestFactory.buildDeviceRequest("name", "secret");
        request.setTargetClass(PlainRequestTask.class);
        // The login screen is passed as the callback, so its reply handler receives the result
        // under request code 22.
        request.execute(login, 22, StringDecoder.decode(""));

        // The reply is handled after the request task finishes, so the test awaits currentUser
        // instead of reading it at once.
        assertTrue(TestBackend.await(() -> MyApplication.currentUser != null));
        assertEquals(5L, (long) MyApplication.currentUser.getUserId());
        // RequestFactory sends the user's id through getLoginUserId
        assertEquals(5L, (long) MyApplication.getLoginUserId());
        // After a successful login, the screen starts the hall.
        assertEquals(HallActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        // The file name is derived by FileNameUtil from the same decoded key, inside the app's
        // files directory.
        File saved = new File(app.getFilesDir(), FileNameUtil.toFileName(StringDecoder.decode("")));
        // The file is read with plain Java deserialization, so it must hold a serialized
        // UserSaveData; try-with-resources closes the stream even if the assertion fails.
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(saved))) {
            assertEquals(5L, (long) ((UserSaveData) in.readObject()).user.getUserId());
        }
    }

    @Test
    public void userDataUpdateReachesTheConfigTheAppReads() throws Exception {
        // Hidden-string limit: login's reply can't come back (hidden charset), so the user is set as login sets it.
        MyApplication.currentUser = new User();
        JSONObject reply = new JSONObject("{\"\":{\"\":3}}");
        // Three calls, one more than the value checked below, so an index without a limit would
        // show up as 3.
        for (int i = 0; i < 3; i++) {
            JsonParser.updateLocalUserData(reply, true);
        }
        // the page index advances at most up to 2
        assertEquals(2, MyApplication.userConfig.getPageIndex());
        // Age comes from the same reply and is read as the Integer 3.
        assertEquals(3, (int) MyApplication.currentUser.getAge());
    }
}
