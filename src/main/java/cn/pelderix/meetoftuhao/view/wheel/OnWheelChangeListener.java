/*
 * Receives the start and the end of each scroll of a WheelView.
 */
package cn.pelderix.meetoftuhao.view.wheel;

/**
 * 滚轮滚动开始 / 停止监听
 */
public interface OnWheelChangeListener {

    void onChanging(WheelView wheel);

    void onChanged(WheelView wheel);
}
