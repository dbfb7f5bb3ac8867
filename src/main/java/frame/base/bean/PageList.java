/*
 * Holds a page of items together with a cursor string and a has-more flag; all fields stay null or
 * false until their setters are called.
 */
package frame.base.bean;

import java.util.Vector;

public class PageList<T> {

    private Vector<T> items;
    private String cursor;
    private boolean hasMore;

    public void setItems(Vector<T> items) {
        this.items = items;
    }

    public void setCursor(String cursor) {
        this.cursor = cursor;
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    public Vector<T> getItems() {
        return items;
    }

    public String getCursor() {
        return cursor;
    }

    public boolean isHasMore() {
        return hasMore;
    }
}
