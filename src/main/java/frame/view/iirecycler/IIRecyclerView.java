/*
 * A RecyclerView with two ItemDecoration types for spacing. One puts a fixed gap before every item
 * except the first of a linear list. The other splits gaps across grid columns so every cell gets
 * the same width. addDecoration only forwards to addItemDecoration.
 */
package frame.view.iirecycler;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import frame.view.iirecycler.recycler.RecyclerView;

/**
 * 列表控件，带两种间距装饰
 */
public class IIRecyclerView extends RecyclerView {

    public IIRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addDecoration(ItemDecoration decoration) {
        addItemDecoration(decoration);
    }

    /**
     * 线性列表的条目间距
     */
    public static class SpaceItemDecoration extends ItemDecoration {
        private final int space;
        private final int orientation;

        /**
         * @param space 间距（像素）
         * @param orientation 0 水平，1 垂直
         */
        public SpaceItemDecoration(int space, int orientation) {
            this.space = space;
            this.orientation = orientation;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, android.support.v7.widget.RecyclerView parent, State state) {
            // The first item gets no offset, so the gap sits only between items. A view with no
            // adapter position (-1) still gets the gap.
            if (parent.getChildAdapterPosition(view) == 0) {
                return;
            }
            // 0 matches RecyclerView's horizontal orientation constant; any other value is treated
            // as vertical.
            if (orientation == 0) {
                outRect.left = space;
            } else {
                outRect.top = space;
            }
        }
    }

    /**
     * 网格列表的条目间距
     */
    public static class SpacingDecoration extends ItemDecoration {
        private final int spanCount;
        private final int spacing;
        private final boolean includeEdge;

        public SpacingDecoration(int spanCount, int spacing, boolean includeEdge) {
            this.spanCount = spanCount;
            this.spacing = spacing;
            this.includeEdge = includeEdge;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, android.support.v7.widget.RecyclerView parent, State state) {
            int position = parent.getChildAdapterPosition(view);
            // A view with no adapter position (NO_POSITION, -1) keeps zero offsets.
            if (position < 0) {
                return;
            }
            // position % spanCount assumes every item takes one span and that rows fill in order.
            int column = position % spanCount;
            if (includeEdge) {
                // With edges, each cell's left and right add up to
                // spacing*(spanCount+1)/spanCount, and facing sides of neighbours add up to
                // spacing. For spanCount 3 and spacing 30, the columns get left/right 30/10, 20/20
                // and 10/30, so every edge and every gap is 30.
                outRect.left = spacing - column * spacing / spanCount;
                outRect.right = (column + 1) * spacing / spanCount;
                // Only the first row gets a top gap, and every row gets a bottom gap, so rows are
                // spaced like columns.
                if (position < spanCount) {
                    outRect.top = spacing;
                }
                outRect.bottom = spacing;
            } else {
                // Without edges, the outer sides get 0. For spanCount 3 and spacing 30, the
                // columns get left/right 0/20, 10/10 and 20/0, so each inner gap is 20+10 = 30.
                outRect.left = column * spacing / spanCount;
                outRect.right = spacing - (column + 1) * spacing / spanCount;
                // Every row after the first gets a top gap; the first row and the last bottom get
                // none.
                if (position >= spanCount) {
                    outRect.top = spacing;
                }
            }
        }
    }
}
