/*
 * Wraps a click listener and drops clicks that come within interval milliseconds of the last
 * accepted one; the default interval is 500.
 */
package frame.listener;

import android.os.SystemClock;
import android.view.View;

/**
 * 防止重复点击：间隔内的再次点击被忽略
 */
public class SafeClickListener implements View.OnClickListener {

    private final View.OnClickListener listener;
    private final int interval;
    private long lastClickTime = 0;

    public SafeClickListener(View.OnClickListener listener) {
        this(listener, 500);
    }

    public SafeClickListener(View.OnClickListener listener, int interval) {
        this.listener = listener;
        this.interval = interval;
    }

    @Override
    public void onClick(View v) {
        long now = SystemClock.elapsedRealtime();
        // lastClickTime 0 means no click yet; with 500 ms, clicks at times 1000 and 1300 pass only
        // the first.
        if (lastClickTime != 0 && now - lastClickTime < interval) {
            return;
        }
        lastClickTime = now;
        if (listener != null) {
            listener.onClick(v);
        }
    }
}
