package frame.image;

import android.content.Context;
import android.net.Uri;

import cn.pelderix.meetoftuhao.StringDecoder;

import com.facebook.cache.disk.b;
import com.facebook.common.internal.i;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.b.q;
import com.facebook.imagepipeline.c.h;
import com.facebook.imagepipeline.common.c;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import java.io.File;

public class FrescoHelper {

	private static final String cacheName = StringDecoder.decode("");

	private static h pipeline;
	// 获取手机最大内存
	private static final int maxMemory = (int) Runtime.getRuntime().maxMemory();
	public static final int memoryCacheSize = maxMemory / 4;

	public static h getPipeline(Context context) {
		if (pipeline == null) {
			pipeline = createPipeline(context);
		}
		return pipeline;
	}

	private static h createPipeline(Context context) {
		final q params = new q(memoryCacheSize, Integer.MAX_VALUE, memoryCacheSize, Integer.MAX_VALUE, Integer.MAX_VALUE);
		i supplier = new i() {

			public q getParams() {
				return params;
			}

			@Override
			public Object b() {
				return getParams();
			}
		};

		File cacheFile = context.getExternalFilesDir(null);
		if (cacheFile == null) {
			cacheFile = context.getApplicationContext().getCacheDir();
		}

		b diskCacheConfig = b.a(context).a(cacheFile).a(cacheName).a(1024L * 1024 * 100).b(1024L * 1024 * 40).c(1024L * 1024 * 10).a();

		return h.a(context).a(supplier).a(diskCacheConfig).b();
	}

	public static com.facebook.drawee.c.a buildDraweeController(SimpleDraweeView imageView, Uri uri, int width, int height){
		ImageRequest imageRequest = ImageRequestBuilder.a(uri)
        .a(new c(width, height))
        .a(true)
        .l();

		com.facebook.drawee.c.a draweeController = com.facebook.drawee.backends.pipeline.a.a()
				.a(imageView.getController())
		.b(imageRequest).j();
		return draweeController;
	}
}
