/*
 * Uses the support library GridLayoutManager unchanged, with only the context-and-span-count
 * constructor, which lays out vertically.
 */
package frame.view.iirecycler.recycler;

import android.content.Context;

/**
 * 网格布局管理器
 */
public class IIGridLayoutManager extends android.support.v7.widget.GridLayoutManager {

    public IIGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }
}
