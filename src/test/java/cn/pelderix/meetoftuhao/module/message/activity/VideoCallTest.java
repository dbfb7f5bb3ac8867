/*
 * Runs VideoCallActivity under Robolectric with the intent that open builds, then clicks its
 * answer and hang-up buttons and checks panel visibility, the path and state recorded by the
 * VideoView shadow, and whether the activity finishes. The last test uses the TestBackend mock
 * server to check that FileCache.download writes the served body to the path it returns and leaves
 * no temporary copy beside it. HiddenState.apply runs before every test, so each activity starts
 * from the state it sets.
 */
package cn.pelderix.meetoftuhao.module.message.activity;

import android.content.Intent;
import android.view.View;
import android.widget.VideoView;

import cn.pelderix.meetoftuhao.HiddenState;
import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.TestBackend;
import cn.pelderix.meetoftuhao.module.message.chat.FileCache;

import frame.util.FileNameUtil;

import java.io.File;
import java.nio.file.Files;

import okhttp3.mockwebserver.MockResponse;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowVideoView;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * VideoCallActivity as CallCommandHandler.launchVideoCall opens it. The handler itself stops before that
 * (CommonUtils.getTopActivityName: getSystemService("") is null), so the test builds the same intent:
 * seven extras under the one hidden key "", the last being the downloaded file's path.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoCallTest {

    /**
     * JUnit applies this rule around every test; its server field is the mock web server that
     * FileCache.download fetches from in the last test.
     */
    @Rule
    public TestBackend backend = new TestBackend();

    @Before
    public void setUp() throws Exception {
        HiddenState.apply();
    }

    private static VideoCallActivity open(String filePath) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoCallActivity.class);
        // Every put uses the same key, so each one replaces the one before it and the bundle keeps
        // only filePath, which the second test passes as null.
        intent.putExtra("", "9").putExtra("", "Nick").putExtra("", "http://127.0.0.1/a.png")
                .putExtra("", 1).putExtra("", 2).putExtra("", 3).putExtra("", filePath);
        // setup() takes the activity through create, start and resume, so its views are inflated
        // and their click listeners are set before any performClick.
        return Robolectric.buildActivity(VideoCallActivity.class, intent).setup().get();
    }

    @Test
    public void answeringPlaysTheFileUntilItEnds() {
        // The file is never created: the shadow only records the path handed to the VideoView, so
        // this checks the hand-off, not real playback.
        String path = RuntimeEnvironment.getApplication().getCacheDir() + "/call.mp4";
        VideoCallActivity activity = open(path);
        VideoView video = (VideoView) activity.findViewById(R.id.yh_chat_video_call_video);

        activity.findViewById(R.id.yh_chat_video_call_answer_tx).performClick();
        assertEquals(View.GONE, activity.findViewById(R.id.yh_chat_video_call_incoming_ll).getVisibility());
        assertEquals(View.VISIBLE, video.getVisibility());
        ShadowVideoView shadow = shadowOf(video);
        assertEquals(path, shadow.getVideoPath());
        // START means start() was called after the path was set, so answering begins playback at
        // once.
        assertEquals(ShadowVideoView.START, shadow.getCurrentVideoState());
        assertFalse(activity.isFinishing());

        // Firing the completion listener by hand stands for the clip ending; the earlier
        // isFinishing check shows that the activity closes only at this point.
        shadow.getOnCompletionListener().onCompletion(null);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void answeringWithoutAFileOrHangingUpCloses() {
        // With a null path, answering finishes the activity instead of showing the video.
        VideoCallActivity activity = open(null);
        activity.findViewById(R.id.yh_chat_video_call_answer_tx).performClick();
        assertTrue(activity.isFinishing());

        activity = open(RuntimeEnvironment.getApplication().getCacheDir() + "/call.mp4");
        // Hanging up finishes even when a path is present, and the null path below shows the
        // VideoView was never given it.
        activity.findViewById(R.id.yh_chat_video_call_hangup_tx).performClick();
        assertTrue(activity.isFinishing());
        assertNull(shadowOf((VideoView) activity.findViewById(R.id.yh_chat_video_call_video)).getVideoPath());
    }

    @Test
    public void downloadedCallFileLeavesNoTempCopy() throws Exception {
        // One queued body answers the single GET that download makes.
        backend.server.enqueue(new MockResponse().setBody("video"));
        String url = backend.server.url("/call.mp4").toString();
        String path = new FileCache().download(url);
        assertEquals("video", new String(Files.readAllBytes(new File(path).toPath())));
        // the temp copy is named by the file name and a time stamp after FileCache.externalDir
        File temp = new File(FileCache.externalDir + FileNameUtil.toFileName(url));
        // Matching on the name prefix catches any time-stamped copy, so an empty result means no
        // temp file is left once download returns.
        File[] left = temp.getParentFile().listFiles((dir, name) -> name.startsWith(temp.getName()));
        assertEquals(0, left.length);
    }
}
