/*
 * Runs MediaQuery lookups for the photo selector off the main thread and hands the results back on
 * it. Each load method starts its own new thread, calls one MediaQuery method, and posts the
 * result through a Handler bound to the main looper, so PhotoCallback and AlbumCallback always run
 * on the UI thread. All threads share the one MediaQuery, and callbacks arrive in whatever order
 * the queries finish.
 */
package cn.pelderix.meetoftuhao.module.base.photoselector.loader;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import cn.pelderix.meetoftuhao.module.base.photoselector.model.AlbumModel;
import cn.pelderix.meetoftuhao.module.base.photoselector.model.PhotoModel;
import cn.pelderix.meetoftuhao.module.base.photoselector.query.MediaQuery;
import cn.pelderix.meetoftuhao.module.base.photoselector.ui.PhotoSelectorActivity;

import java.util.List;

/**
 * 在后台线程查询媒体库，回调在主线程
 */
public class MediaLoader {

    private MediaQuery query;
    /**
     * Bound explicitly to the main looper, so the loader may be constructed on any thread.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    public MediaLoader(Context context) {
        query = new MediaQuery(context);
    }

    public void loadAllPhotos(final PhotoSelectorActivity.PhotoCallback callback) {
        new Thread() {
            @Override
            public void run() {
                // The query runs on the worker thread; only the delivery of its result is posted.
                postPhotos(query.loadAllPhotos(), callback);
            }
        }.start();
    }

    public void loadPhotosByFolder(final String folderName, final PhotoSelectorActivity.PhotoCallback callback) {
        new Thread() {
            @Override
            public void run() {
                postPhotos(query.loadPhotosByFolder(folderName), callback);
            }
        }.start();
    }

    public void loadAlbums(final PhotoSelectorActivity.AlbumCallback callback) {
        new Thread() {
            @Override
            public void run() {
                // Final so that the posted Runnable can capture it.
                final List<AlbumModel> albums = query.loadAlbums();
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onAlbumsLoaded(albums);
                    }
                });
            }
        }.start();
    }

    private void postPhotos(final List<PhotoModel> photos, final PhotoSelectorActivity.PhotoCallback callback) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onPhotosLoaded(photos);
            }
        });
    }
}
