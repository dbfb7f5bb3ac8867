/*
 * Shows every adapter item as a direct child of a LinearLayout, without view recycling. setAdapter
 * stores the adapter and rebuilds at once. refreshViews clears all children, creates each item
 * fresh through getView(i, null, null), attaches the shared click listener, and appends the footer
 * last.
 */
package cn.pelderix.meetoftuhao.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import cn.pelderix.meetoftuhao.StringDecoder;

import frame.util.Logger;

public class LinearLayoutForListView extends LinearLayout
{
    private BaseAdapter adapter;
    private OnClickListener itemClickListener = null;
    private View footerView;

    public LinearLayoutForListView(Context context)
    {
        super(context);
    }

    public LinearLayoutForListView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public void refreshViews()
    {
        this.removeAllViews();
        // An adapter must already be set. The count is read once per refresh, so data changes
        // appear only after this method runs again.
        int count = adapter.getCount();
        Logger.info(StringDecoder.decode(""),
                StringDecoder.decode("") + count);

        for (int i = 0; i < count; i++)
        {
            View itemView = adapter.getView(i, null, null);
            // Every item gets the same listener, which receives the clicked item view rather than
            // its position.
            itemView.setOnClickListener(itemClickListener);
            addView(itemView, i);
        }
        if (footerView != null)
            addView(footerView);

        Logger.debug(StringDecoder.decode(""), "" + count);

    }

    public BaseAdapter getAdapter()
    {
        return this.adapter;
    }

    public void setAdapter(BaseAdapter adapter)
    {
        this.adapter = adapter;
        refreshViews();
    }

    public OnClickListener getItemClickListener()
    {
        return itemClickListener;
    }

    public void setItemClickListener(OnClickListener listener)
    {
        // Takes effect only on the next refreshViews; items already added keep the old listener.
        this.itemClickListener = listener;
    }
}
