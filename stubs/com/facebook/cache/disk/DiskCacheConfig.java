// Stands for Fresco's DiskCacheConfig and its builder (the stand-in keeps no size limits).
package com.facebook.cache.disk;

import android.content.Context;

import java.io.File;

public class DiskCacheConfig {

    private final File baseDirectoryPath;
    private final String baseDirectoryName;

    private DiskCacheConfig(Builder builder) {
        this.baseDirectoryPath = builder.baseDirectoryPath;
        this.baseDirectoryName = builder.baseDirectoryName;
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    public File getBaseDirectoryPath() {
        return baseDirectoryPath;
    }

    public String getBaseDirectoryName() {
        return baseDirectoryName;
    }

    public static class Builder {
        private File baseDirectoryPath;
        private String baseDirectoryName = "image_cache";

        private Builder(Context context) {
            this.baseDirectoryPath = context.getApplicationContext() != null
                    ? context.getApplicationContext().getCacheDir() : context.getCacheDir();
        }

        public Builder setBaseDirectoryPath(File path) {
            this.baseDirectoryPath = path;
            return this;
        }

        public Builder setBaseDirectoryName(String name) {
            this.baseDirectoryName = name;
            return this;
        }

        /**
         * The value is dropped here and in the two setters below, whereas Fresco's builder keeps
         * each limit for its disk cache.
         */
        public Builder setMaxCacheSize(long size) {
            return this;
        }

        public Builder setMaxCacheSizeOnLowDiskSpace(long size) {
            return this;
        }

        public Builder setMaxCacheSizeOnVeryLowDiskSpace(long size) {
            return this;
        }

        public DiskCacheConfig build() {
            return new DiskCacheConfig(this);
        }
    }
}
