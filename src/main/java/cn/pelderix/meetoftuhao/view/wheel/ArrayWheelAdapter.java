/*
 * Gives WheelView the text of each element of an array it keeps by reference, so later changes to
 * the array show on the next draw.
 */
package cn.pelderix.meetoftuhao.view.wheel;

/**
 * 数组滚轮适配器
 */
public class ArrayWheelAdapter<T> {

    private final T[] items;

    public ArrayWheelAdapter(T[] items) {
        this.items = items;
    }

    /**
     * Indexes out of range give null, and a null element gives the text "null".
     */
    public String getItem(int index) {
        if (index >= 0 && index < items.length) {
            return String.valueOf(items[index]);
        }
        return null;
    }

    public int getItemsCount() {
        return items.length;
    }
}
