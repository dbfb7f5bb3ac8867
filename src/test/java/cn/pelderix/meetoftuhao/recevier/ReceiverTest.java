/*
 * Tests two broadcast paths under Robolectric. The first builds LoginActivity and feeds a
 * successful login reply straight to its onSuccess. It then idles the main looper so the resulting
 * broadcast reaches Receiver, runs the NewsService that Receiver started, and checks that the
 * service's request reaches the backend. TestBackend hands requests out in the order they were
 * sent, so the screen's own start request is taken first. The second test sends two TimerReceiver
 * ticks one minute apart and compares the values PrefsUtil holds after each tick.
 */
package cn.pelderix.meetoftuhao.recevier;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import cn.pelderix.meetoftuhao.HiddenState;
import cn.pelderix.meetoftuhao.TestBackend;
import cn.pelderix.meetoftuhao.activity.BaseActivity;
import cn.pelderix.meetoftuhao.module.user.activity.LoginActivity;
import cn.pelderix.meetoftuhao.service.NewsService;
import cn.pelderix.meetoftuhao.utils.MyApplication;

import frame.http.model.ApiResponse;
import frame.receiver.TimerReceiver;
import frame.util.PrefsUtil;

import java.time.Duration;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * The sync broadcast: a login sends it to Receiver, which starts NewsService, whose sync request
 * goes to the backend. (MyApplication.onCreate sends the same broadcast only in the main-process
 * block, which the hidden process-name lookup keeps from running.)
 */
@RunWith(RobolectricTestRunner.class)
public class ReceiverTest {

    @Rule
    public TestBackend backend = new TestBackend();

    @After
    public void tearDown() {
        // These are statics, so a user, an open activity or a current activity left by the login
        // would otherwise be seen by the next test.
        MyApplication.currentUser = null;
        MyApplication.finishAllActivities();
        BaseActivity.currentActivity = null;
    }

    @Test
    public void loginBroadcastStartsNewsServiceSync() throws Exception {
        HiddenState.apply();
        Application app = RuntimeEnvironment.getApplication();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Taking the start request here keeps it out of the way, so the take at the end of the
        // test can only return the request NewsService sends.
        assertNotNull(backend.take()); // the screen's own start request
        // Nothing has been started yet, so any NewsService start found below can only come from
        // the login reply.
        assertNull(shadowOf(app).getNextStartedService());

        // Form posts stop at their hidden charset, so the login reply enters where RequestTask hands
        // it on. Its keys are all "": the user object also holds the numbers parseUser reads.
        login.onSuccess(new ApiResponse("{\"\":{\"\":1}}"), 22);
        // Idling runs the work the login posted on the main looper, including delivery of the
        // broadcast to Receiver, before the started service is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(NewsService.class.getName(), started.getComponent().getClassName());

        // Robolectric records a started service but does not run it. Building it from the captured
        // intent and calling startCommand(0, 1) (flags 0, start id 1) runs its onStartCommand,
        // which sends the sync request.
        Robolectric.buildService(NewsService.class, started).create().startCommand(0, 1);
        // Since the start request was already taken, this take can only be the service's sync
        // request.
        assertNotNull(backend.take());
    }

    @Test
    public void timerTicksAdvanceTheKeptClockByTheTimeBetweenThem() {
        // SysTimeService's alarm manager comes from getSystemService("") (hidden string): null, so the
        // ticks are sent here as its alarm sends them, a minute apart (the shortest repeat on a device)
        Application app = RuntimeEnvironment.getApplication();
        // Each tick uses a new receiver, so the only thing carried from one tick to the next is
        // the value kept by PrefsUtil.
        new TimerReceiver().onReceive(app, new Intent(""));
        long first = PrefsUtil.getLong(app, "", -1L);
        // idleFor moves Robolectric's clock forward by exactly one minute between the two ticks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        new TimerReceiver().onReceive(app, new Intent(""));
        // If the first tick kept 1000 ms, the second must keep 61000: the earlier value plus the
        // 60000 ms idled.
        assertEquals(first + 60000, PrefsUtil.getLong(app, "", -1L));
    }
}
