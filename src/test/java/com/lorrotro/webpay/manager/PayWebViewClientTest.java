package com.lorrotro.webpay.manager;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.lorrotro.webpay.state.PayRuntimeState;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The web pay page's URLs: a pay-app URL is handed to the app that opens it; a finished page gets the callback. */
@RunWith(RobolectricTestRunner.class)
public class PayWebViewClientTest {

    @After
    public void tearDown() {
        // The callback argument is static state, so it is cleared here to keep it from reaching
        // later tests.
        PayRuntimeState.setCallbackArgument(null);
    }

    @Test
    public void payUrlOpensItsAppAndFinishedPageGetsTheCallback() {
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        Activity page = controller.get();
        // The view's context is page, which is why the started pay-app intent is read from page's
        // shadow below.
        WebView view = new WebView(page);
        PayWebViewClient client = new PayWebViewClient();

        String url = "weixin://wap/pay?prepayid=wx1";
        assertTrue(client.shouldOverrideUrlLoading(view, url));
        Intent opened = shadowOf(page).getNextStartedActivity();
        // The URL goes out unchanged as the intent's data.
        assertEquals(url, opened.getDataString());
        assertTrue((opened.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        client.onPageFinished(view, "https://pay.example/");
        // With no callback argument set, onPageFinished loads nothing, so the view has no last
        // loaded URL.
        assertNull(shadowOf(view).getLastLoadedUrl());
        PayRuntimeState.setCallbackArgument("paid(1)");
        client.onPageFinished(view, "https://pay.example/");
        // After the argument is set, the loaded URL ends with it; here the URL ends with paid(1).
        assertTrue(shadowOf(view).getLastLoadedUrl().endsWith("paid(1)"));

        page.finish();
        // Once finish() has been called, the client returns false and leaves the URL to the
        // WebView.
        assertFalse(client.shouldOverrideUrlLoading(view, url));
    }
}
