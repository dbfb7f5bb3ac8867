package frame.view.iirecycler.recycler;

/**
 * 默认的条目动画（内置 RecyclerView 中的名字）
 */
public class c extends IIItemAnimator {

    public c() {
    }
}
