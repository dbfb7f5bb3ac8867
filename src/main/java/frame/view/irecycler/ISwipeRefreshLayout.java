/*
 * A SwipeRefreshLayout that takes the two-method SwipeRefreshCallbacks listener and offers
 * stopRefresh to hide the spinner.
 */
package frame.view.irecycler;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;

import frame.view.irecycler.swipe.SwipeRefreshCallbacks;

/**
 * 下拉刷新布局（support 库的 SwipeRefreshLayout）
 */
public class ISwipeRefreshLayout extends SwipeRefreshLayout {

    public ISwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnRefreshListener(final SwipeRefreshCallbacks.OnRefreshListener listener) {
        // Only onRefresh is forwarded; this layout never calls onLoadMore. A null listener still
        // installs a wrapper that does nothing, which replaces any earlier listener.
        setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (listener != null) {
                    listener.onRefresh();
                }
            }
        });
    }

    public void stopRefresh() {
        setRefreshing(false);
    }
}
