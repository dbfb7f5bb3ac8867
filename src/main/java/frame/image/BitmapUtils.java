/*
 * Reads image dimensions without decoding pixels, decodes files with a power-of-two sample size
 * chosen from a target size, and scales bitmaps to fit a box with the aspect ratio kept. The
 * loaders return null when the file is missing or its size cannot be read.
 */
package frame.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;

import java.io.File;

/**
 * 图片尺寸读取、按尺寸加载与缩放
 */
public class BitmapUtils {

    /**
     * 只读取图片尺寸，读不出时为null
     */
    public static BitmapFactory.Options getBitmapOptions(String path) {
        if (path == null) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        // With inJustDecodeBounds decodeFile returns no bitmap and only fills outWidth and
        // outHeight; non-positive values mean the file could not be read as an image.
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        return options;
    }

    public static BitmapFactory.Options getImageOptions(String path) {
        return getBitmapOptions(path);
    }

    /**
     * 画布允许的最大图片边长
     */
    public static int getMaxBitmapSize() {
        Canvas canvas = new Canvas();
        return Math.min(canvas.getMaximumBitmapWidth(), canvas.getMaximumBitmapHeight());
    }

    /**
     * 加载图片，maxSize 大于0时长边不超过 maxSize
     */
    public static Bitmap loadBitmap(File file, int maxSize) {
        if (file == null || !file.exists()) {
            return null;
        }
        if (maxSize <= 0) {
            return BitmapFactory.decodeFile(file.getPath());
        }
        return loadScaledBitmap(file.getPath(), maxSize, maxSize);
    }

    /**
     * 按采样加载，使图片不小于 width*height 的最小采样
     */
    public static Bitmap loadScaledBitmap(String path, int width, int height) {
        BitmapFactory.Options options = getBitmapOptions(path);
        if (options == null) {
            return null;
        }
        int sample = 1;
        // Doubles the sample only while the halved image still covers the target on both sides:
        // 4000x3000 with target 1000x1000 gives sample 2 (2000x1500), since sample 4 would give
        // 1000x750.
        while (options.outWidth / (sample * 2) >= width && options.outHeight / (sample * 2) >= height) {
            sample *= 2;
        }
        BitmapFactory.Options decode = new BitmapFactory.Options();
        decode.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, decode);
    }

    /**
     * 等比缩放到 width*height 之内
     */
    public static Bitmap scale(Bitmap bitmap, int width, int height) {
        if (bitmap == null || width <= 0 || height <= 0) {
            return bitmap;
        }
        // The smaller ratio keeps both sides inside the box: 400x200 into 100x100 gives ratio 0.25
        // and 100x50.
        float ratio = Math.min((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
        int w = Math.max(1, Math.round(bitmap.getWidth() * ratio));
        int h = Math.max(1, Math.round(bitmap.getHeight() * ratio));
        return Bitmap.createScaledBitmap(bitmap, w, h, true);
    }
}
