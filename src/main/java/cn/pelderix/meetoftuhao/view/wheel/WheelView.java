/*
 * Draws a vertical wheel of strings from an ArrayWheelAdapter, with the current item centered
 * between two lines. Drags and flings pass through a GestureDetector into doScroll, which keeps a
 * pixel offset and moves currentItem one step each time that offset passes a full item height.
 * Flings are replayed frame by frame in computeScroll. When a gesture or fling ends,
 * finishScrolling drops the leftover offset so the current item snaps to the center, fires
 * onChanged and reports the current text to the click listener.
 */
package cn.pelderix.meetoftuhao.view.wheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮选择控件：竖向滚动，停下时对齐到中间一项
 */
public class WheelView extends View {

    public interface OnNowItemClickListener {
        void onNowItemClick(String result);
    }

    /**
     * Number of rows the default height is sized for. Drawing adds one more row above and one
     * below.
     */
    private static final int VISIBLE_ITEMS = 5;

    private ArrayWheelAdapter adapter;
    private int currentItem;
    private boolean cyclic;
    /**
     * Pixel shift of the rows from rest; positive moves them down toward earlier items. doScroll
     * keeps its size below one item height.
     */
    private int scrollOffset;
    /**
     * True from the first scroll or fling until finishScrolling, so onChanging fires once per
     * gesture.
     */
    private boolean scrolling;
    private Scroller scroller;
    /**
     * The scroller's y that has already been applied, so computeScroll feeds only the change since
     * the previous frame.
     */
    private int lastScrollY;
    private final GestureDetector gestureDetector;
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint();
    private final List<OnWheelChangeListener> changingListeners = new ArrayList<OnWheelChangeListener>();
    private OnNowItemClickListener nowItemClickListener;

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18, getResources().getDisplayMetrics()));
        textPaint.setTextAlign(Paint.Align.CENTER);
        linePaint.setColor(Color.LTGRAY);
        scroller = new Scroller(context);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Touching stops a running fling, so the wheel can be caught by hand.
                scroller.forceFinished(true);
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                startScrolling();
                // The detector gives the distance the content should scroll, which is the reverse
                // of the finger's movement, so the sign is flipped; dragging down yields a
                // positive delta.
                doScroll((int) -distanceY);
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                startScrolling();
                lastScrollY = 0;
                // The fling starts at 0 with limits so far away that they never stop it.
                // doScroll's clamping handles the ends of the list.
                scroller.fling(0, 0, 0, (int) velocityY, 0, 0, -Integer.MAX_VALUE / 2, Integer.MAX_VALUE / 2);
                invalidate();
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // offset is the tap's distance below the top edge of the center row. With rows 72
                // px high in a 360 px view, a tap at y 300 gives 300 - 180 + 36 = 156, which is 2
                // steps down, and a tap at y 150 gives 6, the center row.
                int offset = (int) (e.getY() - getHeight() / 2f + getItemHeight() / 2f);
                // Negative offsets need one step more, because integer division rounds toward
                // zero. For example, y 100 gives offset -44, and -44 / 72 is 0, so steps becomes
                // -1, the row above.
                int steps = offset >= 0 ? offset / getItemHeight() : offset / getItemHeight() - 1;
                if (steps == 0) {
                    notifyNowItem();
                } else {
                    // The selection jumps without animation. In a non-cyclic wheel, a tap beyond
                    // the ends is clamped by normalize.
                    setCurrentItem(currentItem + steps);
                    notifyNowItem();
                }
                return true;
            }
        });
    }

    /**
     * Keeps the current index but fits it to the new count. A null or empty adapter resets it to
     * 0.
     */
    public void setAdapter(ArrayWheelAdapter adapter) {
        this.adapter = adapter;
        scrollOffset = 0;
        if (adapter == null || adapter.getItemsCount() == 0) {
            currentItem = 0;
        } else {
            currentItem = normalize(currentItem);
        }
        invalidate();
    }

    public ArrayWheelAdapter getAdapter() {
        return adapter;
    }

    /**
     * Does nothing until the adapter has items. Otherwise it wraps or clamps the index and clears
     * any partial scroll.
     */
    public void setCurrentItem(int index) {
        if (adapter == null || adapter.getItemsCount() == 0) {
            return;
        }
        currentItem = normalize(index);
        scrollOffset = 0;
        invalidate();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public String getCurrentItemValue() {
        if (adapter == null) {
            return null;
        }
        return adapter.getItem(currentItem);
    }

    /**
     * Does not refit currentItem; the new setting takes effect on the next scroll, tap or draw.
     */
    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
        invalidate();
    }

    public void setInterpolator(Interpolator interpolator) {
        // The old scroller is stopped first, since computeScroll will no longer read a fling
        // running on it.
        scroller.forceFinished(true);
        scroller = new Scroller(getContext(), interpolator);
    }

    public void addChangingListener(OnWheelChangeListener listener) {
        changingListeners.add(listener);
    }

    public void setNowItemClickListener(OnNowItemClickListener listener) {
        this.nowItemClickListener = listener;
    }

    /** 循环时取模，否则夹在 [0, count-1] */
    private int normalize(int index) {
        // Needs at least one item, since a count of 0 would make the modulo throw
        // ArithmeticException; every caller checks this first. Cyclic example: count 10 and index
        // -3 give -3 % 10 = -3, plus 10 is 7.
        int count = adapter.getItemsCount();
        if (cyclic) {
            index %= count;
            return index < 0 ? index + count : index;
        }
        return Math.max(0, Math.min(index, count - 1));
    }

    private int getItemHeight() {
        // Each row is twice the text size; for example, 18sp text that measures 36 px gives rows
        // 72 px high.
        return (int) (textPaint.getTextSize() * 2);
    }

    private void startScrolling() {
        if (!scrolling) {
            scrolling = true;
            for (OnWheelChangeListener l : changingListeners) {
                l.onChanging(this);
            }
        }
    }

    /**
     * The scrolling flag blocks a second call, so listeners hear onChanged once per gesture.
     * Resetting the offset is what snaps the current item onto the center line.
     */
    private void finishScrolling() {
        if (scrolling) {
            scrolling = false;
            scrollOffset = 0;
            invalidate();
            for (OnWheelChangeListener l : changingListeners) {
                l.onChanged(this);
            }
            notifyNowItem();
        }
    }

    private void notifyNowItem() {
        // Also called after every tap, so the listener receives the current text both when a
        // scroll settles and when a tap lands.
        if (nowItemClickListener != null && getCurrentItemValue() != null) {
            nowItemClickListener.onNowItemClick(getCurrentItemValue());
        }
    }

    private void doScroll(int delta) {
        if (adapter == null || adapter.getItemsCount() == 0) {
            return;
        }
        scrollOffset += delta;
        int itemHeight = getItemHeight();
        // Division truncates toward zero, so a drag shorter than one item height changes nothing.
        // Example with rows 72 px high: currentItem 5 and offset 30, plus a delta of 100, gives
        // 130, which is one step to item 4 with 58 left over.
        int steps = scrollOffset / itemHeight;
        int pos = currentItem - steps;
        int count = adapter.getItemsCount();
        if (cyclic) {
            pos = normalize(pos);
        } else if (pos < 0) {
            steps = currentItem;
            pos = 0;
        } else if (pos >= count) {
            steps = currentItem - count + 1;
            pos = count - 1;
        }
        currentItem = pos;
        scrollOffset -= steps * itemHeight;
        // At the first or last item the offset toward the missing neighbor is dropped, so rows
        // cannot be pulled past the ends; in the example above, 128 becomes 0.
        if (!cyclic && ((pos == 0 && scrollOffset > 0) || (pos == count - 1 && scrollOffset < 0))) {
            scrollOffset = 0;
        }
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Without an adapter, touches are consumed and ignored.
        if (adapter == null) {
            return true;
        }
        // A release or cancel the detector did not consume, such as the end of a plain drag, ends
        // the scroll here. A running fling ends in computeScroll instead.
        if (!gestureDetector.onTouchEvent(event)
                && (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL)
                && scroller.isFinished()) {
            finishScrolling();
        }
        return true;
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            int y = scroller.getCurrY();
            // Only the change since the last frame is applied, because doScroll adds to the
            // offset.
            doScroll(y - lastScrollY);
            lastScrollY = y;
            // Ends the fling once the rows are within 2 px of rest and the speed is under one item
            // height per second, so the wheel settles without a slow crawl.
            if (Math.abs(scrollOffset) < 2 && Math.abs(scroller.getCurrVelocity()) < getItemHeight()) {
                scroller.forceFinished(true);
            }
            if (scroller.isFinished()) {
                finishScrolling();
            } else {
                // Requests another frame, which calls computeScroll again.
                postInvalidate();
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            width = getSuggestedMinimumWidth();
        }
        // Any height mode other than EXACTLY uses five rows; for example, 5 × 72 = 360 px. The
        // width comes from the spec unless its mode is UNSPECIFIED.
        int height = getItemHeight() * VISIBLE_ITEMS;
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY) {
            height = MeasureSpec.getSize(heightMeasureSpec);
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int itemHeight = getItemHeight();
        float centerY = getHeight() / 2f;
        canvas.drawLine(0, centerY - itemHeight / 2f, getWidth(), centerY - itemHeight / 2f, linePaint);
        canvas.drawLine(0, centerY + itemHeight / 2f, getWidth(), centerY + itemHeight / 2f, linePaint);
        if (adapter == null || adapter.getItemsCount() == 0) {
            return;
        }
        int count = adapter.getItemsCount();
        // half is 3, so rows -3 to 3 are drawn. That is one row past each visible edge, so rows
        // sliding in during a scroll are not blank.
        int half = VISIBLE_ITEMS / 2 + 1;
        for (int i = -half; i <= half; i++) {
            int index = currentItem + i;
            if (cyclic) {
                index = normalize(index);
            } else if (index < 0 || index >= count) {
                continue;
            }
            String text = adapter.getItem(index);
            if (text == null) {
                continue;
            }
            textPaint.setColor(i == 0 ? Color.BLACK : Color.GRAY);
            // Subtracting half of ascent plus descent centers the text vertically on its row,
            // since ascent is negative. scrollOffset shifts all rows together.
            float y = centerY + i * itemHeight + scrollOffset - (textPaint.descent() + textPaint.ascent()) / 2;
            canvas.drawText(text, getWidth() / 2f, y, textPaint);
        }
    }
}
