/*
 * ListView adapter that turns a list of AlbumModel into AlbumItem rows. It reuses recycled rows
 * and gives each a cover size of a quarter of the screen width.
 */
package cn.pelderix.meetoftuhao.module.base.photoselector.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import cn.pelderix.meetoftuhao.module.base.photoselector.model.AlbumModel;

import java.util.List;

/**
 * 相册列表
 */
public class AlbumAdapter extends BaseAdapter {

    private Context context;
    private List<AlbumModel> albums;
    private int coverSize;

    public AlbumAdapter(Context context, List<AlbumModel> albums) {
        this.context = context;
        this.albums = albums;
        // Computed once at construction: a screen 1080 pixels wide gives 270. It is not recomputed
        // later.
        coverSize = context.getResources().getDisplayMetrics().widthPixels / 4;
    }

    /**
     * Replaces the list reference and redraws. The list must not be null, because getCount reads
     * its size.
     */
    public void setAlbums(List<AlbumModel> albums) {
        this.albums = albums;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return albums.size();
    }

    @Override
    public AlbumModel getItem(int position) {
        return albums.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Only recycled AlbumItem views are reused; any other recycled view is replaced with a new
        // AlbumItem.
        AlbumItem item = convertView instanceof AlbumItem ? (AlbumItem) convertView : new AlbumItem(context);
        item.setAlbum(getItem(position), coverSize);
        return item;
    }
}
