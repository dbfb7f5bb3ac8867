/*
 * Launches the pay entry activity with intents built like WeChat's pay answers and checks what
 * each launch does. The activity must finish, show one toast and send one broadcast per answer,
 * and the broadcast is read back under the key K. The toast count and the broadcast list both add
 * up across launches within one test. That is why the second launch expects 2 toasts and reads its
 * broadcast at index 1. A launch with no answer extras must leave the activity open and send
 * nothing.
 */
package cn.pelderix.meetoftuhao.wxapi;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import cn.pelderix.meetoftuhao.StringDecoder;

import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * WeChat hands its pay answer to com.norveza.media.wxapi.WXPayEntryActivity (a subclass of this one),
 * which turns it into the pay broadcast. All extras share the hidden key "", so the last value put is read.
 */
@RunWith(RobolectricTestRunner.class)
public class WXPayEntryTest {

    private static final String K = StringDecoder.decode("");

    /**
     * Builds an intent aimed at the subclass, carrying the command type, error code and error text
     * of a pay answer. The tests pass 0 with no text for a paid answer and -2 with text for a
     * cancel.
     */
    private Intent answer(int errCode, String errStr) {
        return new Intent(RuntimeEnvironment.getApplication(), com.norveza.media.wxapi.WXPayEntryActivity.class)
                .putExtra(WXAPIFactory.EXTRA_COMMAND_TYPE, 5)
                .putExtra(WXAPIFactory.EXTRA_ERR_CODE, errCode)
                .putExtra(WXAPIFactory.EXTRA_ERR_STR, errStr);
    }

    @Test
    public void payAnswerBecomesThePayBroadcast() {
        Application app = RuntimeEnvironment.getApplication();
        Activity paid = Robolectric.buildActivity(com.norveza.media.wxapi.WXPayEntryActivity.class,
                answer(0, null)).setup().get();
        // setup() drives create, start and resume, and by its end the activity has handled the
        // answer and called finish.
        assertTrue(paid.isFinishing());
        assertEquals(1, ShadowToast.shownToastCount());
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        assertEquals(1, sent.size());
        // A paid answer puts the int 2 under K; the default -1 would mean no int extra was found
        // there.
        assertEquals(2, sent.get(0).getIntExtra(K, -1));

        // cancelled: a toast and the broadcast carrying WeChat's error text
        Activity cancelled = Robolectric.buildActivity(com.norveza.media.wxapi.WXPayEntryActivity.class,
                answer(-2, "user cancelled")).setup().get();
        assertTrue(cancelled.isFinishing());
        assertEquals(2, ShadowToast.shownToastCount());
        // The cancel's broadcast carries errStr unchanged as its string under K.
        assertEquals("user cancelled", sent.get(1).getStringExtra(K));
    }

    @Test
    public void intentWithoutAnAnswerStays() {
        // The base class is launched with a bare intent, so none of the answer extras are present.
        Activity entry = Robolectric.buildActivity(WXPayEntryActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), WXPayEntryActivity.class)).setup().get();
        assertFalse(entry.isFinishing());
        // An intent without an answer sends no broadcast at all, not even a failure one.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().isEmpty());
    }
}
