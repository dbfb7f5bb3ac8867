/*
 * Extends ListView with pull-down refresh through a header row and load-more through a footer row.
 * The header is hidden by a negative top padding equal to its measured height. onTouchEvent
 * follows a drag that starts at the top item, moves that padding by a third of the drag distance
 * and steps a header state machine whose release calls RefreshListener. The footer exists once a
 * LoadListener or setCanLoadMore(true) enables loading; onScrollStateChanged or a footer click
 * then calls LoadListener when the last row is shown. Callers should call onRefreshComplete and
 * onLoadMoreComplete when their work ends: pulls are ignored while the header is REFRESHING, and
 * no new load starts while the footer is LOADING.
 */
package frame.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.norveza.media.R;

import frame.util.Logger;

/**
 * 描述：RefreshListView 主要用于下拉刷新加载更多
 */
public class RefreshListView extends ListView implements
        AbsListView.OnScrollListener {
    private LayoutInflater inflater;

    private LinearLayout headerLayout;
    private ImageView headerArrow;
    private TextView headerText;
    private ProgressBar headerProgress;

    private View footerView;
    private ProgressBar footerProgress;
    private TextView footerText;

    /**
     * Turns the arrow from 0 to -180 degrees when a pull passes the release threshold.
     */
    private RotateAnimation flipUpAnimation;
    /**
     * Turns it back when the drag drops below the threshold.
     */
    private RotateAnimation flipDownAnimation;

    /**
     * Holds header values from Constants.
     */
    private int headerState;
    /**
     * Holds footer values from Constants, which share numbers with the header values, so never
     * compare it with headerState.
     */
    private int footerState;
    /**
     * True once a drag began while the first item was visible; cleared on ACTION_UP.
     */
    private boolean pulling = false;
    /**
     * Set on entering RELEASE_TO_REFRESH so that going back to PULL_TO_REFRESH plays the flip-down
     * animation.
     */
    private boolean refreshPending = false;
    /**
     * Chooses which footer text is shown.
     */
    private boolean dataEmpty = false;
    private int headerWidth;
    /**
     * Measured once in initHeader; used both as the hide offset and as the release threshold.
     */
    private int headerHeight;
    /**
     * Y of the touch where tracking began; every drag distance is measured from it.
     */
    private int startY;

    private int firstVisible;
    private int lastVisible;
    private int lastIndex;
    private boolean contentScrollable;
    /**
     * Set true by setOnLoadListener or setCanLoadMore, both of which also create the footer.
     */
    private boolean canLoadMore = false;
    /**
     * Set true by setOnRefreshListener or setCanRefresh.
     */
    private boolean canRefresh = false;
    /**
     * True loads as soon as the list rests at the bottom; false waits for a footer click.
     */
    private boolean autoLoadMore = true;
    private boolean moveToFirstItemAfterRefresh = false;

    private LoadListener loadListener;
    private RefreshListener refreshListener;
    /**
     * These three observers are called before this class handles each scroll event.
     */
    ScrollListener scrollListener;
    ScrollStateListener scrollStateListener;
    AbsListView.OnScrollListener externalScrollListener;

    public RefreshListView(Context context) {
        super(context);

        // Each constructor calls init, so the header row is added no matter how the view is built.
        init(context);
    }

    public RefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);

        init(context);
    }

    public RefreshListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        init(context);
    }

    /**
     * The new value shows only on the next footer update or footer creation.
     */
    public void setDataEmpty(boolean dataEmpty) {
        this.dataEmpty = dataEmpty;
    }

    /**
     * The footer-count check stops a second footer from being added; turning loading off leaves
     * the footer in place until the next scroll-state change removes it.
     */
    public void setCanLoadMore(boolean canLoadMore) {
        this.canLoadMore = canLoadMore;

        if (this.canLoadMore && this.getFooterViewsCount() == 0) {
            initFooter();
        }
    }

    public void setCanRefresh(boolean canRefresh) {
        this.canRefresh = canRefresh;
    }

    public void setAutoLoadMore(boolean autoLoadMore) {
        this.autoLoadMore = autoLoadMore;
    }

    public void setMoveToFirstItemAfterRefresh(boolean moveToFirstItemAfterRefresh) {
        this.moveToFirstItemAfterRefresh = moveToFirstItemAfterRefresh;
    }

    /**
     * The list registers itself as its own scroll listener, so outside code should use
     * setOnMyScrollListener, because setOnScrollListener would replace this logic.
     */
    private void init(Context context) {
        inflater = LayoutInflater.from(context);
        initHeader();
        this.setOnScrollListener(this);
        // Any duration of 0 or less becomes the default 250 ms.
        initAnimations(0);
    }

    private void initHeader() {
        // Inflated without a parent, so it has no layout params yet; measureView supplies
        // defaults.
        headerLayout = (LinearLayout) inflater.inflate(
                R.layout.r, null);

        headerArrow = (ImageView) headerLayout.findViewById(R.id.cn);
        headerArrow.setMinimumWidth(70);
        headerArrow.setMinimumHeight(50);
        headerProgress = (ProgressBar) headerLayout
                .findViewById(R.id.co);
        headerText = (TextView) headerLayout.findViewById(R.id.cp);

        // Measured before layout because its height is needed now for the hide offset and the
        // threshold.
        measureView(headerLayout);
        headerHeight = headerLayout.getMeasuredHeight();
        headerWidth = headerLayout.getMeasuredWidth();

        // Example: a height of 60 gives top padding -60, which slides the whole header above the
        // list.
        headerLayout.setPadding(0, headerHeight * -1, 0, 0);
        headerLayout.invalidate();
        Logger.d("size", "width:" + headerWidth + " height:" + headerHeight);
        // Passing null data and false makes the header row unselectable.
        this.addHeaderView(headerLayout, null, false);
        headerState = Constants.DONE;
    }

    private void initFooter() {
        footerView = inflater.inflate(R.layout.q, null);
        footerView.setVisibility(View.VISIBLE);
        footerProgress = (ProgressBar) footerView.findViewById(R.id.cl);
        footerText = (TextView) footerView.findViewById(R.id.cm);

        if (dataEmpty) {
            footerText.setText(R.string.y);
        } else {
            footerText.setText(R.string.z);
        }
        // Same guard as auto-loading: with refresh enabled, a click cannot start a load while the
        // header is REFRESHING, and a load already running is never started twice.
        footerView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (canLoadMore) {
                    if (canRefresh) {
                        if (footerState != Constants.LOADING
                                && headerState != Constants.REFRESHING) {
                            footerState = Constants.LOADING;
                            notifyLoadMore();
                        }
                    } else {
                        if (footerState != Constants.LOADING) {
                            footerState = Constants.LOADING;
                            notifyLoadMore();
                        }
                    }

                }
            }
        });
        this.addFooterView(footerView);

        // With auto-load the footer starts idle; otherwise it starts in the prompt state that
        // waits for a click.
        if (autoLoadMore) {
            footerState = Constants.DONE;
        } else {
            footerState = Constants.PULL_TO_LOAD;
        }
    }

    private void initAnimations(int duration) {
        if (duration <= 0) {
            duration = 250;
        }

        LinearInterpolator linearInterpolator = new LinearInterpolator();

        flipUpAnimation = new RotateAnimation(0, -180,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        flipUpAnimation.setInterpolator(linearInterpolator);
        flipUpAnimation.setDuration(duration);
        // setFillAfter keeps the arrow in its end pose until clearAnimation is called.
        flipUpAnimation.setFillAfter(true);

        flipDownAnimation = new RotateAnimation(-180, 0,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        flipDownAnimation.setInterpolator(linearInterpolator);
        flipDownAnimation.setDuration(duration);
        flipDownAnimation.setFillAfter(true);
    }

    private void measureView(View view) {
        ViewGroup.LayoutParams params = view.getLayoutParams();

        if (params == null) {
            params = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        // A parent spec of 0 is UNSPECIFIED with size 0, so the width is measured without a
        // constraint.
        int widthSpec = ViewGroup.getChildMeasureSpec(0, 0, params.width);
        int height = params.height;

        int heightSpec;

        // Only a fixed positive height is imposed exactly; MATCH_PARENT and WRAP_CONTENT are
        // negative, so the view gets its natural height.
        if (height > 0) {
            heightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        } else {
            heightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        }

        view.measure(widthSpec, heightSpec);
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
        if (externalScrollListener != null) {
            externalScrollListener.onScroll(view, firstVisibleItem,
                    visibleItemCount, totalItemCount);
        }

        if (scrollListener != null) {
            scrollListener.onScroll2(view, firstVisibleItem, visibleItemCount,
                    totalItemCount);
        }

        firstVisible = firstVisibleItem;
        // lastVisible and lastIndex both subtract 2, so they are equal exactly when the last row
        // is on screen. Example: first 10, 8 visible and 18 in total give 16 and 16, so row 17,
        // the last one, is shown.
        lastVisible = firstVisibleItem + visibleItemCount - 2;
        lastIndex = totalItemCount - 2;
        // True when there are more rows than fit on screen.
        if (totalItemCount > visibleItemCount) {
            contentScrollable = true;
        } else {
            contentScrollable = false;
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollStateListener != null) {
            scrollStateListener.onScrollStateChanged2(view, scrollState);
        }

        // A load starts only when scrolling comes to rest (IDLE) with the last row shown and no
        // load running.
        if (canLoadMore) {
            if (lastVisible == lastIndex) {
                if (scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
                    if (footerState != Constants.LOADING) {
                        if (autoLoadMore) {
                            if (canRefresh) {
                                // With refresh enabled, the load waits while a refresh runs, so
                                // the two never overlap.
                                if (headerState != Constants.REFRESHING) {
                                    footerState = Constants.LOADING;
                                    notifyLoadMore();
                                    updateFooter();
                                }
                            } else {
                                footerState = Constants.LOADING;
                                notifyLoadMore();
                                updateFooter();
                            }
                        } else {
                            // Without auto-load, reaching the bottom only shows the prompt, and
                            // the click handler starts the load.
                            footerState = Constants.PULL_TO_LOAD;
                            updateFooter();
                        }
                    }
                }
            }
        } else {
            // With loading off, the first scroll-state change removes the footer; a later
            // setCanLoadMore(true) builds a new one because the footer count is then zero.
            if (footerView != null && footerView.getVisibility() == View.VISIBLE) {
                footerView.setVisibility(View.GONE);
                this.removeFooterView(footerView);
            }
        }
    }

    /**
     * Only copies footerState into the views and does nothing while loading is off; footerText
     * exists whenever canLoadMore has been turned on, because those setters create the footer.
     */
    private void updateFooter() {
        if (canLoadMore) {
            switch (footerState) {
                case Constants.LOADING:
                    // The text check skips updating when notifyLoadMore has already shown the
                    // loading state.
                    if (!footerText.getText().toString().equals(getContext().getString(R.string.w))) {
                        footerText.setText(R.string.w);
                        footerText.setVisibility(View.VISIBLE);
                        footerProgress.setVisibility(View.VISIBLE);
                    }
                    break;

                case Constants.PULL_TO_LOAD:
                    if (dataEmpty) {
                        footerText.setText(R.string.y);
                        footerText.setVisibility(View.VISIBLE);
                        footerProgress.setVisibility(View.GONE);
                        footerView.setVisibility(View.VISIBLE);
                    } else {
                        footerText.setText(R.string.z);
                        footerText.setVisibility(View.VISIBLE);
                        footerProgress.setVisibility(View.GONE);
                        footerView.setVisibility(View.VISIBLE);
                    }
                    break;

                // For DONE, the footer text differs from the PULL_TO_LOAD text only when dataEmpty
                // is set.
                case Constants.DONE:
                    if (dataEmpty) {
                        footerText.setText(R.string.a0);
                        footerText.setVisibility(View.VISIBLE);
                        footerProgress.setVisibility(View.GONE);
                        footerView.setVisibility(View.VISIBLE);
                    } else {
                        footerText.setText(R.string.z);
                        footerText.setVisibility(View.VISIBLE);
                        footerProgress.setVisibility(View.GONE);
                        footerView.setVisibility(View.VISIBLE);
                    }
                    break;
            }
        }

    }

    /**
     * Every event still reaches super.onTouchEvent, so normal scrolling continues; while a footer
     * load runs, pull gestures are not tracked at all.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (canRefresh) {
            if (canLoadMore) {
                if (footerState == Constants.LOADING) {
                    return super.onTouchEvent(event);
                }
            }

            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Tracking starts on press only if the first item is visible.
                    if (firstVisible == 0) {
                        if (!pulling) {
                            pulling = true;
                            startY = (int) event.getY();
                        }
                    }
                    break;

                case MotionEvent.ACTION_UP:
                    if (headerState != Constants.REFRESHING && headerState != Constants.HEADER_LOADING) {
                        if (headerState == Constants.DONE) {
                        }
                        // Released short of the threshold: the header slides back out of view.
                        if (headerState == Constants.PULL_TO_REFRESH) {
                            headerState = Constants.DONE;
                            updateHeader();
                        }
                        // Released past the threshold: the header is pinned fully open and
                        // onRefresh is called once.
                        if (headerState == Constants.RELEASE_TO_REFRESH) {
                            headerState = Constants.REFRESHING;
                            updateHeader();
                            notifyRefresh();
                        }
                    }
                    // Reset so the next gesture starts fresh.
                    pulling = false;
                    refreshPending = false;
                    break;

                case MotionEvent.ACTION_MOVE:
                    int y = (int) event.getY();
                    // A drag that reaches the top part-way through starts tracking from that
                    // point.
                    if (!pulling) {
                        if (firstVisible == 0) {
                            pulling = true;
                            startY = y;
                        }
                    }

                    // Dragging has no effect while a refresh is running.
                    if (headerState != Constants.REFRESHING && pulling && headerState != Constants.HEADER_LOADING) {
                        if (headerState == Constants.RELEASE_TO_REFRESH) {
                            // Keeps the list scrolled to the top while the header is being pulled.
                            setSelection(0);

                            // Dropping below the threshold goes back to PULL_TO_REFRESH; moving
                            // back to or above the start hides the header.
                            if (((y - startY) / 3 < headerHeight)
                                    && (y - startY) > 0) {
                                headerState = Constants.PULL_TO_REFRESH;
                                updateHeader();
                            } else if (y - startY <= 0) {
                                headerState = Constants.DONE;
                                updateHeader();
                            }
                        }

                        if (headerState == Constants.PULL_TO_REFRESH) {
                            setSelection(0);

                            // Threshold: drag/3 ≥ headerHeight, so a 60 px header needs a 180 px
                            // drag.
                            if (((y - startY) / 3) >= headerHeight) {
                                headerState = Constants.RELEASE_TO_REFRESH;
                                refreshPending = true;
                                updateHeader();
                            } else if (y - startY <= 0) {
                                headerState = Constants.DONE;
                                updateHeader();
                            }
                        }

                        // Checked after the two blocks above, so a move that starts in DONE gets
                        // no further than PULL_TO_REFRESH in this event.
                        if (headerState == Constants.DONE) {
                            if (y - startY > 0) {
                                headerState = Constants.PULL_TO_REFRESH;
                                updateHeader();
                            }
                        }

                        if (headerState == Constants.PULL_TO_REFRESH) {
                            // Example: height 60 and drag 90 give -60 + 30 = -30, so half the
                            // header shows.
                            headerLayout.setPadding(0, 0 - headerHeight
                                    + (y - startY) / 3, 0, 0);
                        }

                        if (headerState == Constants.RELEASE_TO_REFRESH) {
                            // Past the threshold the padding becomes positive: a 240 px drag
                            // leaves a 20 px gap above the header.
                            headerLayout.setPadding(0, 0 + (y - startY) / 3
                                    - headerHeight, 0, 0);
                        }
                    }
                    break;
            }
        }
        return super.onTouchEvent(event);
    }

    /**
     * Called after every header state change to apply that state to the views.
     */
    private void updateHeader() {
        switch (headerState) {
            case Constants.REFRESHING:
                // Padding 0 holds the header fully open until onRefreshComplete.
                headerLayout.setPadding(0, 0, 0, 0);
                headerProgress.setVisibility(View.VISIBLE);
                headerArrow.clearAnimation();
                headerArrow.setVisibility(View.GONE);
                headerText.setText(R.string.x);
                break;
            case Constants.PULL_TO_REFRESH:
                headerProgress.setVisibility(View.GONE);
                headerText.setVisibility(View.VISIBLE);
                headerArrow.clearAnimation();
                headerArrow.setVisibility(View.VISIBLE);
                // When coming back from RELEASE_TO_REFRESH the arrow flips down; when entering
                // from DONE it does not animate.
                if (refreshPending) {
                    refreshPending = false;
                    headerArrow.clearAnimation();
                    headerArrow.startAnimation(flipDownAnimation);
                    headerText.setText(R.string.a1);
                } else {
                    headerText.setText(R.string.a1);
                }
                break;

            case Constants.RELEASE_TO_REFRESH:
                headerArrow.setVisibility(View.VISIBLE);
                headerProgress.setVisibility(View.GONE);
                headerText.setVisibility(View.VISIBLE);
                headerArrow.clearAnimation();
                headerArrow.startAnimation(flipUpAnimation);
                headerText.setText(R.string.a3);
                break;

            case Constants.DONE:
                // Hides the header again and resets the arrow image.
                headerLayout.setPadding(0, 0 - headerHeight, 0, 0);
                headerProgress.setVisibility(View.GONE);
                headerArrow.clearAnimation();
                headerArrow.setImageResource(R.drawable.cd);
                headerText.setText(R.string.a1);
                break;
        }

    }

    /**
     * A null listener is ignored; a non-null one turns pull-refresh on.
     */
    public void setOnRefreshListener(RefreshListener refreshListener) {
        if (refreshListener != null) {
            this.refreshListener = refreshListener;

            canRefresh = true;
        }
    }

    /**
     * A null listener is ignored; a non-null one turns loading on and creates the footer once.
     */
    public void setOnLoadListener(LoadListener loadListener) {
        if (loadListener != null) {
            this.loadListener = loadListener;

            canLoadMore = true;

            if (this.canLoadMore && this.getFooterViewsCount() == 0) {
                initFooter();
            }
        }
    }

    /**
     * Needed to leave REFRESHING, which the touch handler never leaves; DONE hides the header.
     */
    public void onRefreshComplete() {
        headerState = Constants.DONE;
        updateHeader();
        if (moveToFirstItemAfterRefresh) {
            setSelection(0);
        }
    }

    public void onLoadMoreComplete() {
        // Goes back to whichever resting state matches autoLoadMore, as in initFooter.
        footerState = autoLoadMore ? Constants.DONE : Constants.PULL_TO_LOAD;
        updateFooter();
    }

    private void notifyRefresh() {
        if (refreshListener != null) {
            refreshListener.onRefresh();
        }
    }

    /**
     * The views change before onLoad runs, so a listener that calls onLoadMoreComplete straight
     * away leaves the completed footer showing.
     */
    private void notifyLoadMore() {
        if (loadListener != null) {
            footerText.setText(R.string.w);
            footerText.setVisibility(View.VISIBLE);
            footerProgress.setVisibility(View.VISIBLE);
            loadListener.onLoad();
        }
    }

    public void setAdapter(BaseAdapter adapter) {
        super.setAdapter(adapter);
    }

    public ScrollStateListener getOnMyScrollStateChanged() {
        return scrollStateListener;
    }

    public void setOnMyScrollStateChanged(
            ScrollStateListener onMyScrollStateChanged) {
        this.scrollStateListener = onMyScrollStateChanged;
    }

    public ScrollListener getOnMyScroll() {
        return scrollListener;
    }

    public void setOnMyScroll(ScrollListener onMyScroll) {
        this.scrollListener = onMyScroll;
    }

    /**
     * Use this rather than setOnScrollListener, since the list is already its own scroll listener.
     */
    public void setOnMyScrollListener(OnScrollListener onScrollListener) {
        this.externalScrollListener = onScrollListener;
    }

    public interface ScrollStateListener {
        void onScrollStateChanged2(AbsListView view, int scrollState);
    }

    public interface RefreshListener {
        void onRefresh();
    }

    public interface LoadListener {
        void onLoad();
    }

    public interface ScrollListener {
        void onScroll2(AbsListView view, int firstVisibleItem,
                       int visibleItemCount, int totalItemCount);
    }

    /**
     * 头部与底部的状态值
     */
    private static final class Constants {
        // 头部状态
        static final int RELEASE_TO_REFRESH = 0;
        static final int PULL_TO_REFRESH = 1;
        static final int REFRESHING = 2;
        static final int DONE = 3;
        static final int HEADER_LOADING = 4;
        // 底部状态（完成状态同为 DONE）
        static final int LOADING = 1;
        /**
         * Footer values reuse header numbers (LOADING is 1 like PULL_TO_REFRESH, PULL_TO_LOAD is 2
         * like REFRESHING, and DONE is shared), so compare each state field only with its own
         * group.
         */
        static final int PULL_TO_LOAD = 2;
    }
}
