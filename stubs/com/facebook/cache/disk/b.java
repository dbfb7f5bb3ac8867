// Stands for Fresco's obfuscated DiskCacheConfig and its builder.
package com.facebook.cache.disk;

import android.content.Context;

import java.io.File;

public class b {

    private final File baseDirectoryPath;
    private final String baseDirectoryName;
    private final long maxCacheSize;
    private final long maxCacheSizeOnLowDiskSpace;
    private final long maxCacheSizeOnVeryLowDiskSpace;

    private b(a builder) {
        this.baseDirectoryPath = builder.baseDirectoryPath;
        this.baseDirectoryName = builder.baseDirectoryName;
        this.maxCacheSize = builder.maxCacheSize;
        this.maxCacheSizeOnLowDiskSpace = builder.maxCacheSizeOnLowDiskSpace;
        this.maxCacheSizeOnVeryLowDiskSpace = builder.maxCacheSizeOnVeryLowDiskSpace;
    }

    /** newBuilder */
    public static a a(Context context) {
        return new a(context);
    }

    public File getBaseDirectoryPath() {
        return baseDirectoryPath;
    }

    public String getBaseDirectoryName() {
        return baseDirectoryName;
    }

    public long getMaxCacheSize() {
        return maxCacheSize;
    }

    public long getMaxCacheSizeOnLowDiskSpace() {
        return maxCacheSizeOnLowDiskSpace;
    }

    public long getMaxCacheSizeOnVeryLowDiskSpace() {
        return maxCacheSizeOnVeryLowDiskSpace;
    }

    public static class a {
        private File baseDirectoryPath;
        private String baseDirectoryName = "image_cache";
        private long maxCacheSize = 40L * 1024 * 1024;
        private long maxCacheSizeOnLowDiskSpace = 10L * 1024 * 1024;
        private long maxCacheSizeOnVeryLowDiskSpace = 2L * 1024 * 1024;

        private a(Context context) {
            this.baseDirectoryPath = context.getApplicationContext() != null
                    ? context.getApplicationContext().getCacheDir() : context.getCacheDir();
        }

        /** setBaseDirectoryPath */
        public a a(File path) {
            this.baseDirectoryPath = path;
            return this;
        }

        /** setBaseDirectoryName */
        public a a(String name) {
            this.baseDirectoryName = name;
            return this;
        }

        /** setMaxCacheSize */
        public a a(long size) {
            this.maxCacheSize = size;
            return this;
        }

        /** setMaxCacheSizeOnLowDiskSpace */
        public a b(long size) {
            this.maxCacheSizeOnLowDiskSpace = size;
            return this;
        }

        /** setMaxCacheSizeOnVeryLowDiskSpace */
        public a c(long size) {
            this.maxCacheSizeOnVeryLowDiskSpace = size;
            return this;
        }

        /** build */
        public b a() {
            return new b(this);
        }
    }
}
