/*
 * Tests for DownloadTracker, which starts downloads through the system DownloadManager and reports
 * status changes to a listener. setUp registers the tracker, then swaps in the shadow manager and
 * cursor column indexes by reflection. Each test starts downloads, sets a request's status through
 * the shadow, and either starts again to test reuse and forced restart, or fires the tracker's own
 * content observer to drive listener callbacks.
 */
package cn.pelderix.meetoftuhao.module.agoracall.download;

import android.app.Application;
import android.app.DownloadManager;
import android.database.ContentObserver;
import android.net.Uri;

import cn.pelderix.meetoftuhao.HiddenState;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDownloadManager;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * DownloadTracker over the system DownloadManager. Hidden strings keep it from two things, which the test sets
 * as the real names would give: register gets its DownloadManager through getSystemService("") (null), and the
 * cursor's column names are all "", so the status and the other columns are set to their indexes in the cursor.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadTrackerTest {

    /**
     * The URL is only used as the download key and is never fetched.
     */
    private static final String URL = "http://127.0.0.1/call.mp4";

    private Application app;
    private DownloadTracker tracker;
    private DownloadManager manager;
    /**
     * The callbacks are recorded in order, so one toString comparison checks both which callbacks
     * fired and how often.
     */
    private final List<String> events = new ArrayList<>();

    private final DownloadListener listener = new DownloadListener() {
        public void onPending(DownloadInfo info) { events.add("pending"); }
        public void onRunning(DownloadInfo info) { events.add("running"); }
        public void onPaused(DownloadInfo info) { events.add("paused"); }
        public void onSuccess(DownloadInfo info) { events.add("success"); }
        public void onFailed(DownloadInfo info) { events.add("failed"); }
    };

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        manager = (DownloadManager) app.getSystemService(android.content.Context.DOWNLOAD_SERVICE);
        tracker = new DownloadTracker();
        // Register runs first, and the fields below are set after it so its own lookups cannot
        // overwrite them.
        tracker.register(app);
        HiddenState.setField(tracker, "downloadManager", manager);
        // These indexes must match where the shadow cursor places each column, or status reads
        // would take the wrong value.
        HiddenState.setField(tracker, "sizeColumn", 7);
        HiddenState.setField(tracker, "bytesColumn", 8);
        HiddenState.setField(tracker, "statusColumn", 3);
        HiddenState.setField(tracker, "localUriColumn", 5);
        HiddenState.setField(tracker, "uriColumn", 4);
        HiddenState.setField(tracker, "reasonColumn", 2);
    }

    private DownloadInfo info(boolean force) {
        DownloadInfo info = new DownloadInfo();
        info.url = URL;
        info.localPath = app.getCacheDir() + "/calls/call.mp4";
        // A forced info asks the tracker to restart a download that is already in progress.
        info.forceRedownload = force;
        return info;
    }

    private ShadowDownloadManager.ShadowRequest request(long id) {
        // The shadow of the stored request is what allows the test to change a request's status.
        return (ShadowDownloadManager.ShadowRequest) org.robolectric.shadow.api.Shadow.extract(shadowOf(manager).getRequest(id));
    }

    private void changed(long id) throws Exception {
        Field observer = DownloadTracker.class.getDeclaredField("observer");
        observer.setAccessible(true);
        ((ContentObserver) observer.get(tracker)).onChange(false, Uri.parse("content://downloads/my_downloads/" + id));
    }

    @Test
    public void pendingOrPausedDownloadIsNotStartedAgain() throws Exception {
        long id = tracker.startDownload(info(false), listener);
        File partial = new File(info(false).localPath);
        // The partial file must survive, because a pending or paused download resumes into it.
        assertTrue(partial.createNewFile());
        for (int status : new int[] {DownloadManager.STATUS_PENDING, DownloadManager.STATUS_PAUSED}) {
            request(id).setStatus(status);
            // Both statuses return the first id without queuing a second request.
            assertEquals(id, tracker.startDownload(info(false), listener));
            assertEquals(1, shadowOf(manager).getRequestCount());
            assertTrue(partial.exists());
        }
    }

    @Test
    public void failureBeforeAnyBytesReachesTheListenerOnce() throws Exception {
        long id = tracker.startDownload(info(false), listener);
        request(id).setStatus(DownloadManager.STATUS_FAILED);
        changed(id);
        // A failure with no bytes written produces exactly one failed callback.
        assertEquals("[failed]", events.toString());
        changed(id);
        // A second change notice finds no task, so the callback does not repeat.
        assertEquals("the task is gone after its failure", "[failed]", events.toString());
    }

    @Test
    public void forcedRedownloadCancelsTheRunningOne() throws Exception {
        long first = tracker.startDownload(info(false), listener);
        request(first).setStatus(DownloadManager.STATUS_RUNNING);
        long second = tracker.startDownload(info(true), listener);
        // The forced start removes the running request and queues a new one with a new id, which
        // keeps the count at 1.
        assertNotEquals(first, second);
        assertNull(shadowOf(manager).getRequest(first));
        assertEquals(1, shadowOf(manager).getRequestCount());

        request(second).setStatus(DownloadManager.STATUS_RUNNING);
        // An unforced start while the new request runs returns its id instead of starting again.
        assertEquals(second, tracker.startDownload(info(false), listener));
    }
}
