/*
 * Reads image rows from the device's external media store through the context's ContentResolver
 * and turns them into photo lists or album lists. All three queries use the same column projection
 * and skip images whose size column is about 10 KB or less. loadAlbums builds a leading album that
 * covers every kept image, then one album per distinct folder name. loadPhotosByFolder narrows the
 * query with a selection that takes the folder name as its only argument. Each method closes its
 * cursor and returns an empty list when the query gives no rows.
 */
package cn.pelderix.meetoftuhao.module.base.photoselector.query;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import cn.pelderix.meetoftuhao.StringDecoder;
import cn.pelderix.meetoftuhao.module.base.photoselector.model.AlbumModel;
import cn.pelderix.meetoftuhao.module.base.photoselector.model.PhotoModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MediaQuery {

    private static final String TAG = StringDecoder.decode("");
    /**
     * Columns fetched by every query; getColumnIndex below returns -1 for any column that is not
     * in this array.
     */
    private static final String[] PROJECTION = new String[]{
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode("")
    };

    private ContentResolver resolver;

    public MediaQuery(Context context) {
        super();
        resolver = context.getContentResolver();
    }

    public List<PhotoModel> loadAllPhotos() {
        List<PhotoModel> photos;
        Cursor cursor = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                PROJECTION, null, null, StringDecoder.decode(""));
        // On a fresh cursor moveToNext moves to the first row and returns false when there are no
        // rows, which sends an empty result to the else branch; moveToFirst then keeps the
        // do-while starting at row one.
        if (cursor != null && cursor.moveToNext()) {
            photos = new ArrayList<PhotoModel>();
            cursor.moveToFirst();
            do {
                long size = cursor.getLong(cursor.getColumnIndex(StringDecoder.decode("")));
                // The threshold is 1024 * 10 = 10240 bytes, and an image of exactly 10240 bytes is
                // skipped here; continue in a do-while jumps to the moveToNext test, so the cursor
                // still advances.
                if (size <= 1024 * 10) {
                    continue;
                }
                PhotoModel photo = new PhotoModel();
                String path = cursor.getString(cursor.getColumnIndex(StringDecoder.decode("")));
                photo.setPath(path);
                photos.add(photo);

            } while (cursor.moveToNext());
            closeCursor(cursor);
            return photos;

        } else {
            closeCursor(cursor);
            return new ArrayList<PhotoModel>();
        }
    }

    public List<AlbumModel> loadAlbums() {
        List<AlbumModel> albumList = new ArrayList<AlbumModel>();
        Map<String, AlbumModel> albumMap = new HashMap<String, AlbumModel>();
        Cursor cursor = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                PROJECTION, null, null, StringDecoder.decode(""));
        if (cursor != null && cursor.moveToNext()) {
            cursor.moveToFirst();
            // The leading album is built from the first row before the size filter runs, so its
            // cover comes from that row even if the image is dropped below. Its count starts at 0
            // and grows by one for each kept row.
            AlbumModel album = new AlbumModel(StringDecoder.decode(""), 0, cursor.getString(cursor.getColumnIndex(StringDecoder.decode(""))), true);
            albumList.add(album);
            do {
                // Here the size is read as an int and tested with a strict less-than, so a
                // 10240-byte image is kept in the album counts.
                int size = cursor.getInt(cursor.getColumnIndex(StringDecoder.decode("")));
                if (size < 1024 * 10) {
                    // 小于10K的图片不显示
                    continue;
                }
                // The leading album counts every kept row, so its count equals the sum of all
                // folder counts.
                album.increaseCount();
                // 更新album内部的数量
                String name = cursor.getString(cursor.getColumnIndex(StringDecoder.decode("")));
                // The first row seen for a folder creates its album with count 1 and that row as
                // its cover; later rows only increase the count. Albums keep the order in which
                // folders first appear, for example rows in folders A, B, A give [all(3), A(2),
                // B(1)].
                if (albumMap.keySet().contains(name)) {
                    AlbumModel existing = albumMap.get(name);
                    existing.increaseCount();
                } else {
                    AlbumModel folderAlbum = new AlbumModel(name, 1, cursor.getString(cursor.getColumnIndex(StringDecoder.decode(""))));
                    albumMap.put(name, folderAlbum);
                    albumList.add(folderAlbum);
                }
            } while (cursor.moveToNext());

            closeCursor(cursor);

        } else {
            closeCursor(cursor);
            return new ArrayList<AlbumModel>();
        }

        return albumList;
    }


    public List<PhotoModel> loadPhotosByFolder(String folderName) {
        List<PhotoModel> photos;
        Cursor cursor = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                PROJECTION, StringDecoder.decode(""), new String[]{folderName}, StringDecoder.decode(""));
        if (cursor != null && cursor.moveToNext()) {
            photos = new ArrayList<PhotoModel>();
            cursor.moveToFirst();
            do {
                long size = cursor.getLong(cursor.getColumnIndex(StringDecoder.decode("")));
                if (size <= 1024 * 10) {
                    continue;
                }
                PhotoModel photo = new PhotoModel();
                String path = cursor.getString(cursor.getColumnIndex(StringDecoder.decode("")));
                photo.setPath(path);
                photos.add(photo);

            } while (cursor.moveToNext());

            closeCursor(cursor);
        } else {
            closeCursor(cursor);
            return new ArrayList<PhotoModel>();
        }

        return photos;
    }

    /**
     * Accepts a null cursor from a failed query and one that is already closed.
     */
    private void closeCursor(Cursor cursor) {
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
    }

}
