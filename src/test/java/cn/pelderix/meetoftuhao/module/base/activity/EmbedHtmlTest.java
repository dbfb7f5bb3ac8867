/*
 * Tests for the in-app web page. It loads the given URL with an extra request header and shows the
 * URL as its title. Links are sent to another app through an intent, and the page finishes when
 * the user comes back to it. If no app takes the link, the page stays open.
 */
package cn.pelderix.meetoftuhao.module.base.activity;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView;

import java.util.Collections;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * The web page. Title, URL and referer extras share one hidden key, so one value serves all three (the pay
 * screens put a hidden literal last, which leaves the URL empty: a hidden-string stop there); the test opens
 * the page with a URL under that key. The link prefix and the link action are hidden too: every link goes to
 * an Intent with action "".
 */
@RunWith(RobolectricTestRunner.class)
public class EmbedHtmlTest {

    /**
     * One value is used, so the loaded URL, the extra header and the title can all be checked
     * against it.
     */
    private static final String URL = "https://pay.example.com/order?id=5";

    @Test
    public void loadsGivenUrlAndHandsLinksOn() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EmbedHtmlActivity.class);
        intent.putExtra("", URL);
        ActivityController<EmbedHtmlActivity> controller = Robolectric.buildActivity(EmbedHtmlActivity.class, intent).setup();
        EmbedHtmlActivity page = controller.get();
        WebView web = (WebView) page.findViewById(R.id.webview);
        ShadowWebView shadowWeb = shadowOf(web);
        assertEquals(URL, shadowWeb.getLastLoadedUrl());
        // The URL is also sent as the value of the single extra header.
        assertEquals(Collections.singletonMap("", URL), shadowWeb.getLastAdditionalHttpHeaders());
        assertEquals(URL, ((TextView) page.findViewById(R.id.yh_prompt_top_tx)).getText().toString());
        // JavaScript is enabled for the loaded page.
        assertTrue(web.getSettings().getJavaScriptEnabled());

        String link = "weixin://wap/pay?prepayid=1";
        // Returning true means the WebView does not load the link itself, and the page starts an
        // intent for it instead.
        assertTrue(shadowWeb.getWebViewClient().shouldOverrideUrlLoading(web, link));
        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals("", next.getAction());
        assertEquals(Uri.parse(link), next.getData());
        assertFalse(page.isFinishing());
        // Resuming after a link was handed to another app finishes the page.
        controller.pause().resume(); // back from the link's app
        assertTrue(page.isFinishing());
    }

    @Test
    public void linkNoAppTakesLeavesThePageOpen() {
        // checkActivities(true) makes starting an intent that no activity resolves throw, so the
        // link hand-off fails.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EmbedHtmlActivity.class);
        intent.putExtra("", URL);
        ActivityController<EmbedHtmlActivity> controller = Robolectric.buildActivity(EmbedHtmlActivity.class, intent).setup();
        WebView web = (WebView) controller.get().findViewById(R.id.webview);
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "weixin://wap/pay?prepayid=1"));
        controller.pause().resume();
        // Because the hand-off failed, resuming does not finish the page.
        assertFalse(controller.get().isFinishing());
    }
}
