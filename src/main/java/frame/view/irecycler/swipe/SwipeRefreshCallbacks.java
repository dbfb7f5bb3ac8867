/*
 * Holds the listener interface for refresh and load-more events. Implementers must provide both
 * methods.
 */
package frame.view.irecycler.swipe;

/**
 * 下拉刷新回调
 */
public class SwipeRefreshCallbacks {

    public interface OnRefreshListener {
        void onRefresh();

        void onLoadMore();
    }
}
