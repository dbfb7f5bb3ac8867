/*
 * Contract for a touch-gesture detector that takes motion events, reports scale and drag state,
 * and notifies a GestureListener.
 */
package cn.pelderix.meetoftuhao.module.base.view.photoview.gesture;

import android.view.MotionEvent;

public interface GestureDetector {

    boolean onTouchEvent(MotionEvent ev);

    boolean isScaling();

    boolean isDragging();

    void setListener(GestureListener listener);
}
