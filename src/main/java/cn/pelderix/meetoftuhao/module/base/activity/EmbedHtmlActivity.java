/*
 * Shows a web page inside the app. onCreate reads a title, a URL and an optional referer from the
 * launching intent, sets up the title and back button, then configures a WebView and loads the
 * URL. URLs with one decoded prefix are handed to another activity, and the finishOnResume flag
 * then closes this screen when the user comes back. The back key walks the WebView history before
 * leaving. onDestroy hides the WebView and destroys it on the UI thread only after the
 * zoom-controls timeout.
 */
package cn.pelderix.meetoftuhao.module.base.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.StringDecoder;
import cn.pelderix.meetoftuhao.activity.BaseActivity;

import frame.util.Logger;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class EmbedHtmlActivity extends BaseActivity {
    private LinearLayout backLayout;
    private WebView webView;
    private TextView titleView;

    private String title = null;
    private String url = null;
    private String referer = null;

    /**
     * Set only after a matched link was handed to another activity, so that onResume closes this
     * screen once the user returns.
     */
    private boolean finishOnResume = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.yh_setting_userhelp);

        // Order matters: initViews needs title, and configureWebView needs url and referer, so the
        // extras must be read first.
        readExtras();
        initViews();
        configureWebView();
    }

    /**
     * 读取页面参数
     */
    private void readExtras() {
        // Each field stays null when the intent lacks that extra; a null title simply shows empty
        // text.
        title = getIntent().getStringExtra(StringDecoder.decode(""));
        url = getIntent().getStringExtra(StringDecoder.decode(""));
        referer = getIntent().getStringExtra(StringDecoder.decode(""));
    }

    /**
     * 初始化组件
     */
    private void initViews() {
        backLayout = (LinearLayout) findViewById(R.id.setting_userhelp_back_ly);
        titleView = (TextView) findViewById(R.id.yh_prompt_top_tx);
        webView = (WebView) findViewById(R.id.webview);

        titleView.setText(title);

        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * 配置网络视图
     */
    private void configureWebView() {
        WebSettings settings = webView.getSettings();
        settings.setBuiltInZoomControls(false);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setJavaScriptEnabled(true);
        settings.setAppCacheEnabled(true);
        // 低版本先不加载图片，页面加载完成后再开启
        if (Build.VERSION.SDK_INT >= 19) {
            settings.setLoadsImagesAutomatically(true);
        } else {
            settings.setLoadsImagesAutomatically(false);
        }
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Each progress value is logged; dismissLoading runs when progress reaches 100.
                Logger.log(newProgress + "");
                if (newProgress == 100) {
                    dismissLoading();
                }
            }
        });
        webView.setWebViewClient(new PageWebViewClient());
        // The referer goes out as a single extra header only when non-empty; otherwise the URL is
        // loaded without extra headers.
        if (!TextUtils.isEmpty(referer)) {
            Map<String, String> map = new HashMap<String, String>();
            map.put(StringDecoder.decode(""), referer);
            webView.loadUrl(url, map);
        } else {
            webView.loadUrl(url);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = false;
        // The back key is consumed while the WebView has history; only when there is none does the
        // base class handle it.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
            webView.goBack();

            result = true;
        } else {
            result = super.onKeyDown(keyCode, event);
        }

        return result;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (finishOnResume) {
            finish();

            // Cleared so that a later resume does not finish again.
            finishOnResume = false;
        }
    }

    @Override
    public void onDestroy() {
        if (webView != null) {
            // 等缩放控件超时后再销毁 WebView
            webView.getSettings().setBuiltInZoomControls(true);
            webView.setVisibility(View.GONE);
            long zoomTimeout = ViewConfiguration.getZoomControlsTimeout();
            Logger.log(StringDecoder.decode("") + zoomTimeout);
            // The Timer thread is not the UI thread, so destroy is posted through runOnUiThread,
            // and the timer cancels itself afterwards. super.onDestroy below runs at once, before
            // the delayed destroy.
            Timer destroyTimer = new Timer();
            destroyTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            webView.destroy();
                        }
                    });
                    destroyTimer.cancel();
                }
            }, zoomTimeout);
        }

        super.onDestroy();
    }

    private class PageWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Defaults to true, so a matched URL is always kept out of the WebView. If no activity
            // accepts the intent, the stack trace is printed and the page stays as it is.
            boolean result = true;

            if (url.startsWith(StringDecoder.decode(""))) {
                Intent intent = new Intent();
                intent.setAction(StringDecoder.decode(""));
                Uri uri = Uri.parse(url);
                intent.setData(uri);

                try {
                    startActivity(intent);

                    finishOnResume = true;
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
            } else {
                result = super.shouldOverrideUrlLoading(view, url);
            }

            return result;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // Only the pre-19 path above reaches here with image loading off; it is switched on
            // once the page finishes.
            if (!view.getSettings().getLoadsImagesAutomatically()) {
                view.getSettings().setLoadsImagesAutomatically(true);
            }

            super.onPageFinished(view, url);
        }
    }
}
