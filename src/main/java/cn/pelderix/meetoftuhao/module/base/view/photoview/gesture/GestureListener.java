/*
 * Callbacks a gesture detector fires with drag offsets and fling start points and velocities.
 */
package cn.pelderix.meetoftuhao.module.base.view.photoview.gesture;

public interface GestureListener {

    void onDrag(float dx, float dy);

    void onFling(float startX, float startY, float velocityX, float velocityY);
}
