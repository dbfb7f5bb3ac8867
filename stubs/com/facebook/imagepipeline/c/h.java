// Stands for Fresco's obfuscated ImagePipelineConfig and its builder.
package com.facebook.imagepipeline.c;

import android.content.Context;

import com.facebook.cache.disk.b;
import com.facebook.common.internal.i;

public class h {

    private final b mainDiskCacheConfig;

    private h(a builder) {
        this.mainDiskCacheConfig = builder.mainDiskCacheConfig;
    }

    /** newBuilder */
    public static a a(Context context) {
        return new a(context);
    }

    public b getMainDiskCacheConfig() {
        return mainDiskCacheConfig;
    }

    public static class a {
        private b mainDiskCacheConfig;

        private a(Context context) {
        }

        /** setBitmapMemoryCacheParamsSupplier */
        public a a(i supplier) {
            return this;
        }

        /** setMainDiskCacheConfig */
        public a a(b config) {
            this.mainDiskCacheConfig = config;
            return this;
        }

        /** build */
        public h b() {
            return new h(this);
        }
    }
}
