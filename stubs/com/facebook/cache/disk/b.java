// Stands for Fresco's obfuscated DiskCacheConfig and its builder (the stand-in keeps no size limits).
package com.facebook.cache.disk;

import android.content.Context;

import java.io.File;

public class b {

    private final File baseDirectoryPath;
    private final String baseDirectoryName;

    private b(a builder) {
        this.baseDirectoryPath = builder.baseDirectoryPath;
        this.baseDirectoryName = builder.baseDirectoryName;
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

    public static class a {
        private File baseDirectoryPath;
        private String baseDirectoryName = "image_cache";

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
            return this;
        }

        /** setMaxCacheSizeOnLowDiskSpace */
        public a b(long size) {
            return this;
        }

        /** setMaxCacheSizeOnVeryLowDiskSpace */
        public a c(long size) {
            return this;
        }

        /** build */
        public b a() {
            return new b(this);
        }
    }
}
