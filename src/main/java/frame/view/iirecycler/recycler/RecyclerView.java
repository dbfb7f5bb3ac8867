/*
 * Extends the support library RecyclerView with only the inflation constructor, so it can be
 * created from layout XML but not from a Context alone.
 */
package frame.view.iirecycler.recycler;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 内置的 RecyclerView（即 support 库的 RecyclerView）
 */
public class RecyclerView extends android.support.v7.widget.RecyclerView {

    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
