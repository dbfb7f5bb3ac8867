/*
 * Builds the Fresco image pipeline config and drawee controllers. The config is created lazily and
 * then reused. It sizes the bitmap memory cache to a quarter of the heap limit and puts the disk
 * cache under the app's external files directory, or under the internal cache directory when
 * external storage is unavailable. The controllers request downsampled, progressively rendered
 * images.
 */
package frame.image;

import android.content.Context;
import android.net.Uri;

import cn.pelderix.meetoftuhao.StringDecoder;

import com.facebook.cache.disk.DiskCacheConfig;
import com.facebook.common.internal.Supplier;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.cache.MemoryCacheParams;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import java.io.File;

public class FrescoHelper {

	private static final String cacheName = StringDecoder.decode("");

	private static ImagePipelineConfig pipeline;
	// 获取手机最大内存
	private static final int maxMemory = (int) Runtime.getRuntime().maxMemory();
	/**
	 * For example, a 268435456-byte (256 MB) heap limit gives a 67108864-byte (64 MB) cache.
	 */
	public static final int memoryCacheSize = maxMemory / 4;

	public static ImagePipelineConfig getPipeline(Context context) {
		// This check is not synchronized, and the first context passed in decides the config;
		// later contexts are ignored.
		if (pipeline == null) {
			pipeline = createPipeline(context);
		}
		return pipeline;
	}

	private static ImagePipelineConfig createPipeline(Context context) {
		// The cache size and the eviction queue size in bytes are both memoryCacheSize, while
		// entry counts and the maximum single-entry size are left unbounded.
		final MemoryCacheParams params = new MemoryCacheParams(memoryCacheSize, Integer.MAX_VALUE, memoryCacheSize, Integer.MAX_VALUE, Integer.MAX_VALUE);
		Supplier supplier = new Supplier() {

			public MemoryCacheParams getParams() {
				return params;
			}

			@Override
			public Object get() {
				return getParams();
			}
		};

		// getExternalFilesDir returns null when shared storage is unavailable, which is why the
		// fallback follows.
		File cacheFile = context.getExternalFilesDir(null);
		if (cacheFile == null) {
			cacheFile = context.getApplicationContext().getCacheDir();
		}

		// The caps are 100 MB normally, 40 MB when disk space is low and 10 MB when it is very
		// low.
		DiskCacheConfig diskCacheConfig = DiskCacheConfig.newBuilder(context).setBaseDirectoryPath(cacheFile).setBaseDirectoryName(cacheName).setMaxCacheSize(1024L * 1024 * 100).setMaxCacheSizeOnLowDiskSpace(1024L * 1024 * 40).setMaxCacheSizeOnVeryLowDiskSpace(1024L * 1024 * 10).build();

		return ImagePipelineConfig.newBuilder(context).setBitmapMemoryCacheParamsSupplier(supplier).setMainDiskCacheConfig(diskCacheConfig).build();
	}

	/**
	 * Passing the view's current controller lets Fresco reuse it, and ResizeOptions makes the
	 * decoder downsample to roughly width by height.
	 */
	public static DraweeController buildDraweeController(SimpleDraweeView imageView, Uri uri, int width, int height){
		ImageRequest imageRequest = ImageRequestBuilder.newBuilderWithSource(uri)
        .setResizeOptions(new ResizeOptions(width, height))
        .setProgressiveRenderingEnabled(true)
        .build();

		DraweeController draweeController = Fresco.newDraweeControllerBuilder()
				.setOldController(imageView.getController())
		.setImageRequest(imageRequest).build();
		return draweeController;
	}
}
