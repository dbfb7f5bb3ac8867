/*
 * Runs requests from a screen or an ApiTask through RequestConfig.execute to the MockWebServer
 * held by TestBackend, and back to onResponse or onError. setUp installs one dispatcher for every
 * test: non-GET requests get a 500, while GETs are counted in gets and answered with whatever
 * getReply holds at that moment. A test must therefore set getReply before it executes its
 * request. openLogin builds LoginActivity and waits for the toast its own failed start request
 * shows, so every later toast count starts at one. currentUser is reset on both sides of each
 * test, and currentActivity after each test.
 */
package frame.http;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import cn.pelderix.meetoftuhao.HiddenState;
import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.TestBackend;
import cn.pelderix.meetoftuhao.activity.BaseActivity;
import cn.pelderix.meetoftuhao.bean.User;
import cn.pelderix.meetoftuhao.module.base.activity.LoadingActivity;
import cn.pelderix.meetoftuhao.module.dynamic.publish.ApiTask;
import cn.pelderix.meetoftuhao.module.user.activity.LoginActivity;
import cn.pelderix.meetoftuhao.request.RequestFactory;
import cn.pelderix.meetoftuhao.utils.MyApplication;

import frame.analytics.EventTracker;
import frame.analytics.service.MyBackService;
import frame.http.model.ApiResponse;
import frame.http.model.RequestConfig;
import frame.http.task.PlainRequestTask;
import frame.listener.ProgressListener;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Requests of the screens through RequestConfig, RequestTask and FrameHelper to the stand-in backend and back
 * to the screen's callbacks.
 *
 * Hidden-string limit: the screens' requests are form posts whose string part carries the hidden charset, so
 * their body can't be written: they reach the backend and end in the failure callback. Tests of the reply path
 * send the login screen's own RequestConfig by the app's GET task (PlainRequestTask, RequestFactory's fallback
 * task class), which the hidden strings do not stop.
 */
@RunWith(RobolectricTestRunner.class)
public class RequestTest {

    @Rule
    public TestBackend backend = new TestBackend();

    /**
     * Counts the GETs the dispatcher has answered: the retry test expects 3 and the closed-screen
     * test expects 1.
     */
    private final AtomicInteger gets = new AtomicInteger();
    /**
     * Volatile because the dispatcher reads it on the server's thread while the test writes it on
     * its own thread. The default 500 makes every GET fail unless a test sets a reply.
     */
    private volatile MockResponse getReply = new MockResponse().setResponseCode(500);

    @Before
    public void setUp() throws Exception {
        HiddenState.apply();
        MyApplication.currentUser = null;
        // form posts get a 500 (they fail before any reply); GETs the reply a test sets
        backend.server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // Any request that is not a GET, such as the screens' form posts, is answered with
                // 500 and is not counted.
                if (!"GET".equals(request.getMethod())) {
                    return new MockResponse().setResponseCode(500);
                }
                // The count goes up before the reply is returned, so gets includes every retry.
                gets.incrementAndGet();
                return getReply;
            }
        });
    }

    @After
    public void tearDown() {
        MyApplication.currentUser = null;
        BaseActivity.currentActivity = null;
    }

    /**
     * holder is an out-parameter, a one-element array that receives the controller when the caller
     * needs it to drive the lifecycle later. Passing null skips this.
     */
    private LoginActivity openLogin(ActivityController<LoginActivity>[] holder) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class,
                new Intent(app, LoginActivity.class)).setup();
        if (holder != null) {
            holder[0] = controller;
        }
        // the screen's start request (122) fails (hidden charset) and its failure shows a toast
        assertTrue(TestBackend.await(() -> shadowOf(app).getShownToasts().size() == 1));
        return controller.get();
    }

    /**
     * setTargetClass swaps only the task class. The config keeps everything else RequestFactory
     * gave it but is sent by PlainRequestTask, so it reaches the dispatcher as a GET answered with
     * getReply.
     */
    private static RequestConfig loginRequestByGet() {
        RequestConfig config = RequestFactory.buildDeviceRequest("name", "secret");
        config.setTargetClass(PlainRequestTask.class);
        return config;
    }

    @Test
    public void loginRequestReachesBackendAndItsFailureReachesTheScreen() throws Exception {
        LoginActivity login = openLogin(null);
        // The start request is taken first so that the count saved next already includes it.
        assertEquals("POST", backend.take().getMethod());
        // sent is the request count before the click; the login must push the count above it.
        int sent = backend.server.getRequestCount();

        ((EditText) login.findViewById(R.id.login_loginName_et)).setText("name");
        ((EditText) login.findViewById(R.id.login_password_et)).setText("secret");
        // The click runs the login button's handler, which has shown loadingDialog by the time
        // performClick returns.
        login.findViewById(R.id.login_login_btn).performClick();
        assertTrue(login.loadingDialog.isShowing());

        // the failure callback (FrameActivity.onNetworkError through BaseActivity) closes the loading dialog
        assertTrue(TestBackend.await(() -> !login.loadingDialog.isShowing()));
        // There are two toasts in all: one from the start request's failure and one from the
        // login's.
        assertEquals(2, shadowOf(RuntimeEnvironment.getApplication()).getShownToasts().size());
        // The server count is checked with await because it changes on the server's thread, not
        // the test's.
        assertTrue(TestBackend.await(() -> backend.server.getRequestCount() > sent));
        // A failed login leaves no current user.
        assertNull(MyApplication.currentUser);
    }

    @Test
    public void failedReplyIsTriedThreeTimesThenReachesFailureCallback() throws Exception {
        LoginActivity login = openLogin(null);
        // The screen itself is the callback, with id 22, the same id ReceiverTest passes to
        // onSuccess.
        loginRequestByGet().execute(login, 22, "");

        // The second toast comes from the failure callback. Waiting for it means every retry has
        // already been answered.
        assertTrue(TestBackend.await(() -> shadowOf(RuntimeEnvironment.getApplication()).getShownToasts().size() == 2));
        // Every try is a GET answered with 500, so three tries leave gets at 3.
        assertEquals(3, gets.get());
        assertNull(MyApplication.currentUser);
        // A failed request leaves the screen open.
        assertFalse(login.isFinishing());
    }

    @Test
    public void replyToAClosedScreenIsDropped() throws Exception {
        // Set before openLogin because the dispatcher reads getReply when the GET arrives. A
        // success reply means only the closed screen can keep currentUser unset.
        getReply = new MockResponse().setBody("{\"\":{\"\":5}}");
        // Java cannot create an array of ActivityController<LoginActivity>, so a raw one-element
        // array is used and openLogin fills slot 0.
        ActivityController<LoginActivity>[] holder = new ActivityController[1];
        LoginActivity login = openLogin(holder);
        // Runs whatever setup left queued, so that a busy main looper below can only mean the
        // reply has been posted.
        shadowOf(Looper.getMainLooper()).idle();
        loginRequestByGet().execute(login, 22, "");
        // the reply is back and waits on the main thread when the screen closes
        for (int i = 0; i < 200 && (gets.get() == 0 || shadowOf(Looper.getMainLooper()).isIdle()); i++) {
            Thread.sleep(50);
        }
        // Closes the screen while the reply is still queued on the main thread.
        holder[0].pause().stop().destroy();

        // The queued reply runs only now, after the screen has been destroyed.
        shadowOf(Looper.getMainLooper()).idle();
        // One GET with no retry, and the reply set no user.
        assertEquals(1, gets.get());
        assertNull(MyApplication.currentUser);
    }

    @Test
    public void uploadProgressReachesTheProgressListener() throws Exception {
        // A 2048-byte file in the app's files folder gives the upload a real part to send.
        File photo = new File(RuntimeEnvironment.getApplication().getFilesDir(), "photo.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            out.write(new byte[2048]);
        }
        // The list is thread-safe because progress values arrive from the request's thread while
        // the test reads them.
        List<Integer> progress = new CopyOnWriteArrayList<Integer>();
        ProgressListener listener = progress::add;
        AtomicInteger failed = new AtomicInteger();
        // Records the id of the failure callback, which must match the 201 passed to execute.
        ApiTask task = new ApiTask() {
            @Override
            public void onError(int id) {
                failed.set(id);
            }
        };
        // The zeros and nulls fill the other upload arguments; only the file, the listener and the
        // task matter here.
        RequestFactory.buildImageUploadRequest(photo, 0, null, null, listener, 0, 0, 0).execute(task, 201, "");

        // Waits for onError with id 201 instead of sleeping for a fixed time.
        assertTrue(TestBackend.await(() -> failed.get() == 201));
        // the part headers go out before the hidden charset stops the body; the total is unknown (0) then
        assertFalse(progress.isEmpty());
        // The upload left as a POST, which the dispatcher answers with 500.
        assertEquals("POST", backend.take().getMethod());
    }

    @Test
    public void sessionExpiredReplyUploadsTheSessionAndReturnsToTheStart() throws Exception {
        // Hidden-string limit: login's reply can't come back (hidden charset), so the user is set as login sets it.
        User user = new User();
        user.setUserId(5L);
        MyApplication.currentUser = user;
        getReply = new MockResponse().setBody("{\"\":-100}");
        Application app = RuntimeEnvironment.getApplication();
        // Opens a screen so that LoadingActivity can be started from it; the restart is read from
        // that screen's shadow below.
        LoginActivity shown = openLogin(null);
        AtomicInteger answered = new AtomicInteger();
        ApiTask task = new ApiTask() {
            @Override
            public void onResponse(ApiResponse response, int id) {
                answered.set(id);
            }
        };
        // Sent with a plain ApiTask, so the restart and the service start come only from the reply
        // handling, not from a screen's callbacks.
        loginRequestByGet().execute(task, 7, "");

        assertTrue(TestBackend.await(() -> answered.get() != 0));
        // The task was executed with id 7, yet onResponse must receive -100, so this reply reaches
        // the callback under that id instead of the request's.
        assertEquals(-100, answered.get());
        Intent restart = shadowOf(shown).getNextStartedActivity();
        assertEquals(LoadingActivity.class.getName(), restart.getComponent().getClassName());
        // CLEAR_TOP brings back the start screen by closing whatever sits above it in the stack.
        assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        // Other services may have been started first; nextStarted skips past them to
        // MyBackService's intent.
        Intent upload = nextStarted(app, MyBackService.class);
        assertNotNull(upload);
        // the service runs its upload: its action shares the hidden value with the device upload's, so it
        // sends the device that initDeviceInfo writes (from the hidden TelephonyManager: set here); the body
        // is logged, then encoded with the hidden charset, so nothing goes out
        MyApplication.deviceInfo.id = "device-5";
        // The log is cleared so the search below sees only what this service run writes.
        ShadowLog.clear();
        // Runs the service's intent handling on the test thread with the captured intent, then
        // destroys the service.
        Robolectric.buildIntentService(MyBackService.class, upload).create().handleIntent().destroy();
        // The device id set above must appear, quoted, in a logged body.
        assertTrue(ShadowLog.getLogs().stream().anyMatch(log -> log.msg.contains("\"device-5\"")));
    }

    @Test
    public void sessionUploadRepliesBeforeAnyEventIsCachedKeepTheService() throws Exception {
        // Hidden-string limit: the user upload's action shares the device upload's hidden value, so its
        // request (114) is never sent; its failure and its success reply are handed to the service here
        MyBackService service = Robolectric.buildIntentService(MyBackService.class).create().get();
        // No tracker exists before the two callbacks run.
        assertNull(EventTracker.getMicrospot());
        service.onError(114);
        service.onResponse(new ApiResponse("{\"\":200}"), 114);
        // After a failure and a success reply, the tracker exists but holds no events.
        assertEquals(0, EventTracker.getMicrospot().getEventCount());
    }

    /**
     * Pops started-service intents in order until one names the given class. The intents before it
     * are consumed, intents without a component are skipped, and null means none matched.
     */
    private static Intent nextStarted(Application app, Class<?> service) {
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            if (intent.getComponent() != null && service.getName().equals(intent.getComponent().getClassName())) {
                return intent;
            }
        }
        return null;
    }
}
