/*
 * Shows a placeholder in an ImageView, then loads the image for url on a background thread and
 * posts it to the main thread. Loading uses the cache file when it exists; otherwise it downloads
 * to a temporary file, copies that into the cache directory when one is set, and decodes it with
 * the size limit. The view's tag holds the url, so a view reused for another image ignores late
 * results.
 */
package frame.image;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.ImageView;

import frame.base.BackgroundTask;
import frame.util.AppExit;
import frame.util.FileNameUtil;
import frame.util.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载（并缓存）网络图片后显示到 ImageView
 */
public class ImageLoader {

    private final String url;
    private final String cacheDir;
    private final int type;

    /**
     * @param url 图片地址
     * @param cacheDir 缓存目录，为空时不缓存
     * @param type 加载方式（保留）
     */
    public ImageLoader(String url, String cacheDir, int type) {
        this.url = url;
        this.cacheDir = cacheDir;
        this.type = type;
    }

    /**
     * 先显示默认图，加载完成后显示网络图片
     *
     * @param imageView 目标
     * @param defaultResId 默认图
     * @param size 图片加载尺寸（边长）
     */
    public void display(final ImageView imageView, int defaultResId, final int size) {
        imageView.setImageResource(defaultResId);
        // The tag marks which url this view now expects; the posted result checks it before
        // setting the bitmap.
        imageView.setTag(url);
        final Handler handler = new Handler(Looper.getMainLooper());
        new BackgroundTask() {
            @Override
            public void run() {
                final Bitmap bitmap = load(size);
                // A failed load leaves the placeholder in place.
                if (bitmap == null) {
                    return;
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (TextUtils.equals(url, String.valueOf(imageView.getTag()))) {
                            imageView.setImageBitmap(bitmap);
                        }
                    }
                });
            }
        }.start();
    }

    private Bitmap load(int size) {
        File cached = null;
        if (!TextUtils.isEmpty(cacheDir)) {
            // The cache name comes from FileNameUtil.toFileName(url), so a later call with the
            // same url finds the file here.
            cached = new File(cacheDir, FileNameUtil.toFileName(url));
            if (cached.exists()) {
                return BitmapUtils.loadBitmap(cached, size);
            }
        }
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(20000);
            connection.setReadTimeout(20000);
            // Any status other than 200 gives null without reading the body.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            InputStream in = connection.getInputStream();
            File temp = File.createTempFile(FileNameUtil.toFileName(url), null);
            FileOutputStream out = new FileOutputStream(temp);
            try {
                byte[] buf = new byte[8192];
                int len;
                while ((len = in.read(buf)) != -1) {
                    out.write(buf, 0, len);
                }
            } finally {
                out.close();
                in.close();
            }
            if (cached != null) {
                // The download is copied to the cache before decoding, so the cached file is kept
                // even if decoding returns null.
                AppExit.copyFile(temp, cached);
            }
            Bitmap bitmap = BitmapUtils.loadBitmap(temp, size);
            // The temporary copy is deleted once decoded; only the cache copy remains.
            temp.delete();
            return bitmap;
        } catch (Exception e) {
            Logger.log(ImageLoader.class.getSimpleName(), "" + e);
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
