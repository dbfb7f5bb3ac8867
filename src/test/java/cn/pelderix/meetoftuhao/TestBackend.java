/*
 * A JUnit rule around MockWebServer. Before each test it listens on a free loopback port,
 * publishes that address in the backend.url property and registers BackendConnectionManager. After
 * the test it shuts the server down, waits for the app's request executors to go idle and undoes
 * the registration. Tests queue answers with reply or fail, drive the app with await, and check
 * what was sent with take or settled.
 */
package cn.pelderix.meetoftuhao;

import org.junit.rules.ExternalResource;

import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * The stand-in backend on 127.0.0.1: the app's host-less request URLs go to it through the
 * "backend.url" setting (BackendConnectionManager). It answers with the replies a test gives and records what
 * the app sent.
 */
public class TestBackend extends ExternalResource {

    public final MockWebServer server = new MockWebServer();

    @Override
    protected void before() throws Throwable {
        // Port 0 lets the system pick a free port, which getPort then reads back.
        server.start(java.net.InetAddress.getByName("127.0.0.1"), 0);
        System.setProperty(BackendConnectionManager.BACKEND_PROPERTY, "http://127.0.0.1:" + server.getPort());
        BackendConnectionManager.register();
    }

    @Override
    protected void after() {
        try {
            server.shutdown();
            // requests still running would post their results into the next test: let them end in this one
            for (Class<?> owner : new Class<?>[] {frame.http.FrameHelper.class, frame.base.BackgroundTask.class}) {
                // Each class must have a static field named executor, because of the null target
                // below. A missing field or a non-ThreadPoolExecutor throws, and the catch then
                // ends the waiting.
                java.lang.reflect.Field field = owner.getDeclaredField("executor");
                field.setAccessible(true);
                java.util.concurrent.ThreadPoolExecutor executor = (java.util.concurrent.ThreadPoolExecutor) field.get(null);
                // The wait is at most 100 × 50 ms = 5 s per executor. getActiveCount is an
                // approximate count of running tasks, and queued tasks that have not started are
                // not counted.
                for (int i = 0; i < 100 && executor.getActiveCount() > 0; i++) {
                    Thread.sleep(50);
                }
            }
        } catch (Exception ignored) {
        }
        // These run even when waiting failed, because the catch above covers only the shutdown and
        // the waits.
        BackendConnectionManager.unregister();
        System.clearProperty(BackendConnectionManager.BACKEND_PROPERTY);
    }

    public void reply(String json) {
        // Responses are served in the order they were queued. This one has MockResponse's default
        // status, 200.
        server.enqueue(new MockResponse().setBody(json).setHeader("Content-Type", "application/json"));
    }

    public void fail() {
        // Queues a 500 reply with no body, in the same order as reply.
        server.enqueue(new MockResponse().setResponseCode(500));
    }

    /** Runs the main looper until the condition holds (background work posts its results there), at most 10 s. */
    public static boolean await(java.util.function.BooleanSupplier condition) throws InterruptedException {
        // 200 rounds with a 50 ms sleep make up the 10 s. The condition is checked after each
        // idle, so work already posted is seen in the first round.
        for (int i = 0; i < 200; i++) {
            org.robolectric.shadows.ShadowLooper.idleMainLooper();
            if (condition.getAsBoolean()) {
                return true;
            }
            Thread.sleep(50);
        }
        // A timeout returns false rather than throwing, so callers must check the result.
        return false;
    }

    /** The request count once none has come for a second (the backend records a failed post late). */
    public int settled() throws InterruptedException {
        // takeRequest also removes each recorded request, so take will not see those afterwards.
        // getRequestCount still counts every request since the server started.
        while (server.takeRequest(1, TimeUnit.SECONDS) != null) {
        }
        return server.getRequestCount();
    }

    /** The next request the app sent, or null after 10 s. */
    public RecordedRequest take() throws InterruptedException {
        // Requests come out in the order they arrived, each only once, shared with what settled
        // drains.
        return server.takeRequest(10, TimeUnit.SECONDS);
    }
}
