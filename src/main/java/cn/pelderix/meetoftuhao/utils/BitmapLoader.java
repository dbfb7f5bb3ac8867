/*
 * Produces Bitmaps from three sources: a file in Fresco's main disk cache looked up by URL, a file
 * decoded at reduced size, and an app resource found by name. loadCachedBitmap finds the cached
 * file and hands its path to decodeSampledFile. Each method catches every exception and error,
 * logs the exceptions through Logger, and returns null instead of throwing.
 */
package cn.pelderix.meetoftuhao.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import cn.pelderix.meetoftuhao.StringDecoder;

import com.facebook.binaryresource.FileBinaryResource;
import com.facebook.cache.common.SimpleCacheKey;
import com.facebook.drawee.backends.pipeline.Fresco;

import frame.util.Logger;

import java.io.File;

public class BitmapLoader {
	
	private static final String TAG = BitmapLoader.class.getSimpleName();
	
	public static Bitmap loadCachedBitmap(String url, int width, int height) {
		
		Bitmap bitmap = null;
		
		try {
			
			// 从 Fresco 磁盘缓存中取出对应的缓存文件
			File cachedFile = ((FileBinaryResource) Fresco.getImagePipelineFactory().getMainFileCache()
					.getResource(new SimpleCacheKey(url.toString()))).getFile();
			
			if (cachedFile!= null) {
				if (cachedFile.exists()) {
					bitmap = decodeSampledFile(cachedFile.getPath(), width, height);
				}
			}
		} catch(Exception e) {
			
			try {
				Logger.log(TAG, e.toString());
			} catch (Throwable ignored) {
			}
			
		} catch (Throwable ignored) {
			
		}
		
		return bitmap;
	}
	
	public static Bitmap decodeSampledFile(String fileName, int reqWidth, int reqHeight) {
		
		Bitmap bitmap = null;
		
		try {
			
			BitmapFactory.Options options = new BitmapFactory.Options();
			// The first pass reads only the image size into options. The bitmap it returns is null
			// and is replaced below.
			options.inJustDecodeBounds = true;
			bitmap = BitmapFactory.decodeFile(fileName, options);
			
			int width = options.outWidth;
			int height = options.outHeight;
			int widthSample = 1;
			int heightSample = 1;
			
			// Each axis uses integer division. A 4000x3000 file with a 1000x1000 request gives 4
			// and 3, and the smaller value, 3, keeps both sides at or above the request. A zero
			// request size throws ArithmeticException, which is caught, so null is returned.
			widthSample = width / reqWidth;
			heightSample = height / reqHeight;
			
			// If the file is smaller than the request on either axis, that ratio is 0, so the
			// sample size falls back to 1 and the image decodes at full size.
			options.inSampleSize = Math.min(widthSample, heightSample) > 0 ? Math.min(widthSample, heightSample) : 1;
			options.inJustDecodeBounds = false;
			
			bitmap = BitmapFactory.decodeFile(fileName, options);
			
		} catch(Exception e) {
			
			try {
				Logger.log(TAG, e.toString());
			} catch (Throwable ignored) {
			}
			
		} catch (Throwable ignored) {
			
		}
		
		return bitmap;
	}

	public static Bitmap loadResourceBitmap(String url, Context context) {

		Bitmap bitmap = null;
		Context appContext = context.getApplicationContext();

		try {

			// Looks up the id by name under a decoded type in the app's package. getIdentifier
			// gives 0 for an unknown name, and then no bitmap results.
			int resourceId = context.getResources().getIdentifier(url, StringDecoder.decode(""), appContext.getPackageName());
			bitmap = BitmapFactory.decodeResource(context.getResources(), resourceId);

		} catch(Exception e) {

			try {
				Logger.log(TAG, e.toString());
			} catch (Throwable ignored) {
			}

		} catch (Throwable ignored) {

		}

		return bitmap;
	}
}
