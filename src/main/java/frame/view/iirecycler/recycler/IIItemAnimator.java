/*
 * The support library DefaultItemAnimator under another name, with its default add, remove, move
 * and change animations.
 */
package frame.view.iirecycler.recycler;

import android.support.v7.widget.DefaultItemAnimator;

/**
 * 默认的条目动画
 */
public class IIItemAnimator extends DefaultItemAnimator {

    public IIItemAnimator() {
    }
}
