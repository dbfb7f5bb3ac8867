// Stands for Universal Image Loader's obfuscated ImageLoaderConfiguration and its builder (1.9.5).
package com.nostra13.universalimageloader.core;

import android.content.Context;

import com.nostra13.universalimageloader.cache.disc.DiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.MemoryCache;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.decode.ImageDecoder;
import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.nostra13.universalimageloader.core.process.BitmapProcessor;

public class e_2 {

    final ImageLoaderConfiguration configuration;

    private e_2(ImageLoaderConfiguration configuration) {
        this.configuration = configuration;
    }

    public static class a {
        private final ImageLoaderConfiguration.Builder builder;

        public a(Context context) {
            builder = new ImageLoaderConfiguration.Builder(context);
        }

        /** memoryCacheExtraOptions */
        public a a(int maxWidth, int maxHeight) {
            builder.memoryCacheExtraOptions(maxWidth, maxHeight);
            return this;
        }

        /** diskCacheExtraOptions */
        public a a(int maxWidth, int maxHeight, BitmapProcessor processor) {
            builder.diskCacheExtraOptions(maxWidth, maxHeight, processor);
            return this;
        }

        /** threadPoolSize */
        public a a(int size) {
            builder.threadPoolSize(size);
            return this;
        }

        /** threadPriority */
        public a b(int priority) {
            builder.threadPriority(priority);
            return this;
        }

        /** tasksProcessingOrder */
        public a a(QueueProcessingType type) {
            builder.tasksProcessingOrder(type);
            return this;
        }

        /** denyCacheImageMultipleSizesInMemory */
        public a a() {
            builder.denyCacheImageMultipleSizesInMemory();
            return this;
        }

        /** memoryCache */
        public a a(MemoryCache cache) {
            builder.memoryCache(cache);
            return this;
        }

        /** memoryCacheSize */
        public a c(int size) {
            builder.memoryCacheSize(size);
            return this;
        }

        /** memoryCacheSizePercentage */
        public a d(int percentage) {
            builder.memoryCacheSizePercentage(percentage);
            return this;
        }

        /** diskCache */
        public a a(DiskCache cache) {
            builder.diskCache(cache);
            return this;
        }

        /** diskCacheSize */
        public a e(int size) {
            builder.diskCacheSize(size);
            return this;
        }

        /** diskCacheFileCount */
        public a f(int count) {
            builder.diskCacheFileCount(count);
            return this;
        }

        /** diskCacheFileNameGenerator */
        public a a(FileNameGenerator generator) {
            builder.diskCacheFileNameGenerator(generator);
            return this;
        }

        /** imageDownloader */
        public a a(ImageDownloader downloader) {
            builder.imageDownloader(downloader);
            return this;
        }

        /** imageDecoder */
        public a a(ImageDecoder decoder) {
            builder.imageDecoder(decoder);
            return this;
        }

        /** defaultDisplayImageOptions */
        public a a(c_2 options) {
            builder.defaultDisplayImageOptions(options.options);
            return this;
        }

        /** build */
        public e_2 b() {
            return new e_2(builder.build());
        }
    }
}
