/*
 * Adapter base that holds the item list and tells the view to redraw whenever the list changes.
 * Subclasses supply the view holders and binding.
 */
package frame.view.iirecycler;

import frame.view.iirecycler.recycler.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * 列表适配器基类：持有数据列表
 */
public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    protected List<T> datas;

    public BaseRecyclerAdapter(List<T> datas) {
        // The caller's list is kept, not copied, so clear and setData change that same list. A
        // null list becomes a new empty one.
        this.datas = datas != null ? datas : new ArrayList<T>();
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    public T getItem(int position) {
        return datas.get(position);
    }

    public void clear() {
        datas.clear();
        notifyDataSetChanged();
    }

    public void setData(List<T> list) {
        // When list is the held list itself, clearing first would empty it before addAll. Skipping
        // that lets a caller who edited the held list just notify.
        if (list != datas) {
            datas.clear();
            if (list != null) {
                datas.addAll(list);
            }
        }
        notifyDataSetChanged();
    }

    public void refreshAll() {
        notifyDataSetChanged();
    }

    public void refreshItem(int position) {
        notifyItemChanged(position);
    }
}
