package frame.view.iirecycler.recycler;

import android.content.Context;

/**
 * 线性布局管理器
 */
public class LinearLayoutManager extends android.support.v7.widget.LinearLayoutManager {

    public LinearLayoutManager(Context context) {
        super(context);
    }

    /** 设置方向（0 水平，1 垂直） */
    public void b(int orientation) {
        setOrientation(orientation);
    }
}
