// Stands for the web pay SDK's LorrotroPayActivity (billing stand-in): the SDK's pay screen shows its page in a
// WebView whose links go through PayWebViewClient; the stand-in has no pay server, so its page is blank.
package com.lorrotro.webpay.manager;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

public class LorrotroPayActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView page = new WebView(this);
        page.setWebViewClient(new PayWebViewClient());
        setContentView(page);
        page.loadUrl("about:blank");
    }
}
