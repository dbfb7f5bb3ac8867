/*
 * The support library LinearLayoutManager unchanged, built only from a Context, so it lays out
 * vertically.
 */
package frame.view.iirecycler.recycler;

import android.content.Context;

/**
 * 线性布局管理器
 */
public class LinearLayoutManager extends android.support.v7.widget.LinearLayoutManager {

    public LinearLayoutManager(Context context) {
        super(context);
    }
}
