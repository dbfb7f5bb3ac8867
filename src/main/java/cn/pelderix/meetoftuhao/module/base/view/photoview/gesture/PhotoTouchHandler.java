/*
 * Turns single-pointer touch events into drag and fling callbacks on a GestureListener. A down
 * event resets the anchor point and starts a VelocityTracker. Move events report the offset from
 * the last reported point once the finger passes the touch slop. An up event ends the gesture and
 * reports a fling if the tracked speed is high enough. The listener must be set before the first
 * drag, because onDrag is called on it without a null check.
 */
package cn.pelderix.meetoftuhao.module.base.view.photoview.gesture;

import android.content.Context;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;

import cn.pelderix.meetoftuhao.StringDecoder;
import cn.pelderix.meetoftuhao.module.base.view.photoview.log.LogManager;

public class PhotoTouchHandler implements GestureDetector {

    protected GestureListener listener;
    private boolean dragging;
    /**
     * Both thresholds come from the device's ViewConfiguration in pixels scaled for screen
     * density, so they stay comparable with raw event coordinates and with per-second velocities.
     */
    final float minFlingVelocity;
    private VelocityTracker velocityTracker;
    final float touchSlop;
    /**
     * lastX and lastY hold the point of the last onDrag. Before the drag starts they stay at the
     * down point, so the slop test measures the total travel from the finger's landing spot.
     */
    float lastX;
    float lastY;
    private static final String logTag = StringDecoder.decode("");

    @Override
    public void setListener(GestureListener listener) {
        this.listener = listener;
    }

    public PhotoTouchHandler(Context context) {
        final ViewConfiguration configuration = ViewConfiguration.get(context);
        minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        touchSlop = configuration.getScaledTouchSlop();
    }

    /**
     * Reads the event's first pointer only; other pointers are ignored.
     */
    float getActiveX(MotionEvent ev) {
        return ev.getX();
    }

    float getActiveY(MotionEvent ev) {
        return ev.getY();
    }

    @Override
    public boolean isScaling() {
        return false;
    }

    @Override
    public boolean isDragging() {
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {

        // getAction() is not masked, so pointer-down and pointer-up actions, which carry index
        // bits, match no case and are ignored.
        switch (ev.getAction()) {

            case MotionEvent.ACTION_DOWN:
                velocityTracker = VelocityTracker.obtain();
                if (velocityTracker != null) {
                    velocityTracker.addMovement(ev);
                } else {
                    LogManager.getLogger().log(logTag, StringDecoder.decode(""));
                }

                lastX = getActiveX(ev);
                lastY = getActiveY(ev);
                dragging = false;
                break;

            case MotionEvent.ACTION_MOVE:
                final float x = getActiveX(ev);
                final float y = getActiveY(ev);
                final float dx = x - lastX;
                final float dy = y - lastY;
                if (!dragging) {
                    // Dragging starts once the finger has moved beyond the touch slop
                    dragging = Math.sqrt((dx * dx) + (dy * dy)) >= touchSlop;
                }
                if (dragging) {
                    listener.onDrag(dx, dy);
                    lastX = x;
                    lastY = y;
                    // Only moves made while dragging feed the tracker, so the fling speed reflects
                    // the drag itself.
                    if (velocityTracker != null) {
                        velocityTracker.addMovement(ev);
                    }
                }
                break;

            // A cancel drops the tracker without a fling; dragging keeps its value until the next
            // down event resets it.
            case MotionEvent.ACTION_CANCEL:
                if (velocityTracker != null) {
                    velocityTracker.recycle();
                    velocityTracker = null;
                }
                break;

            case MotionEvent.ACTION_UP:
                if (dragging) {
                    if (velocityTracker != null) {
                        lastX = getActiveX(ev);
                        lastY = getActiveY(ev);
                        velocityTracker.addMovement(ev);
                        // computeCurrentVelocity(1000) yields pixels per second, the same unit as
                        // minFlingVelocity.
                        velocityTracker.computeCurrentVelocity(1000);

                        final float vX = velocityTracker.getXVelocity();
                        final float vY = velocityTracker.getYVelocity();
                        // A fling needs only one axis to reach the minimum; the velocities are
                        // negated before they are passed on.
                        if (Math.max(Math.abs(vX), Math.abs(vY)) >= minFlingVelocity) {
                            listener.onFling(lastX, lastY, -vX, -vY);
                        }
                    }
                }

                if (velocityTracker != null) {
                    velocityTracker.recycle();
                    velocityTracker = null;
                }

                break;
        }

        // Returning true for every action keeps the rest of the gesture coming to this handler.
        return true;
    }
}
