/*
 * Expandable list that fades child rows in when a group opens and out before a group closes.
 * Expanding marks the group on the adapter, so getChildView starts a fade-in on each child it
 * builds for that group and clears the mark at the last child. Collapsing fades the group's
 * visible child views and delays the real collapse by the animation length. Animation works only
 * when the adapter is given through the AnimatedGroupAdapter overload of setAdapter.
 */
package cn.pelderix.meetoftuhao.module.pay.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;

/**
 * 组别展开和合上时子项带渐变动画的垂直扩展列表
 */
public class AnimatedExpandableListView extends ExpandableListView {

    /**
     * Fade length in milliseconds, also used as the delay before a deferred collapse.
     */
    private static final int ANIMATION_DURATION = 300;

    private AnimatedGroupAdapter adapter;

    public AnimatedExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Keeps a typed reference so expand and collapse can reach the adapter; the inherited
     * setAdapter leaves it null, which turns animation off.
     */
    public void setAdapter(AnimatedGroupAdapter adapter) {
        this.adapter = adapter;
        super.setAdapter(adapter);
    }

    /**
     * 展开组别，新出现的子项渐显
     */
    public boolean expandGroupWithAnimation(int groupPos) {
        if (adapter != null) {
            // Set before expandGroup, so the child views built during the layout that follows
            // already see it.
            adapter.animatingGroup = groupPos;
        }
        return expandGroup(groupPos);
    }

    /**
     * 合上组别，可见的子项先渐隐再合上
     */
    public boolean collapseGroupWithAnimation(final int groupPos) {
        // Maps the group to its position in the flattened list; subtracting the first visible
        // position turns child flat positions into on-screen view indices. For example, with the
        // group at flat 5 and first visible 3, its first child is flat 6 and view index 3.
        int groupFlatPos = getFlatListPosition(getPackedPositionForGroup(groupPos));
        int first = getFirstVisiblePosition();
        boolean animated = false;
        if (adapter != null) {
            for (int i = 0; i < adapter.getRealChildrenCount(groupPos); i++) {
                View child = getChildAt(groupFlatPos + 1 + i - first);
                // Children that are off-screen come back null from getChildAt and are skipped.
                if (child != null) {
                    AlphaAnimation fadeOut = new AlphaAnimation(1f, 0f);
                    fadeOut.setDuration(ANIMATION_DURATION);
                    child.startAnimation(fadeOut);
                    animated = true;
                }
            }
        }
        // When no child is visible, the group collapses at once with no delay.
        if (!animated) {
            return collapseGroup(groupPos);
        }
        // Returns true right away even though the collapse runs later; code running within the
        // delay still sees the group expanded.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                collapseGroup(groupPos);
            }
        }, ANIMATION_DURATION);
        return true;
    }

    /**
     * 支持动画的适配器，子类实现 getReal* 系列方法
     */
    public static abstract class AnimatedGroupAdapter extends BaseExpandableListAdapter {

        /**
         * The group being expanded, or -1 for none; the outer view writes it directly because Java
         * lets an outer class reach a nested class's private field.
         */
        private int animatingGroup = -1;

        public abstract int getRealChildrenCount(int groupPosition);

        public abstract int getRealChildType(int groupPosition, int childPosition);

        public abstract int getRealChildTypeCount();

        public abstract View getRealChildView(int groupPosition, int childPosition,
                boolean isLastChild, View convertView, ViewGroup parent);

        /**
         * The child methods are final and forward to the getReal* hooks, so subclasses cannot skip
         * the fade handling in getChildView.
         */
        @Override
        public final int getChildrenCount(int groupPosition) {
            return getRealChildrenCount(groupPosition);
        }

        @Override
        public final int getChildType(int groupPosition, int childPosition) {
            return getRealChildType(groupPosition, childPosition);
        }

        @Override
        public final int getChildTypeCount() {
            return getRealChildTypeCount();
        }

        @Override
        public final View getChildView(int groupPosition, int childPosition,
                boolean isLastChild, View convertView, ViewGroup parent) {
            View view = getRealChildView(groupPosition, childPosition, isLastChild,
                    convertView, parent);
            if (groupPosition == animatingGroup && view != null) {
                Animation fadeIn = new AlphaAnimation(0f, 1f);
                fadeIn.setDuration(ANIMATION_DURATION);
                view.startAnimation(fadeIn);
                // The mark is cleared once the last child is built, so later rebinds of that group
                // do not fade again.
                if (isLastChild) {
                    animatingGroup = -1;
                }
            }
            return view;
        }
    }
}
