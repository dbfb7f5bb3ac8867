// Stands for Universal Image Loader's obfuscated DisplayImageOptions and its builder (1.9.5).
package com.nostra13.universalimageloader.core;

import android.graphics.Bitmap;

public class c_2 {

    final DisplayImageOptions options;

    private c_2(DisplayImageOptions options) {
        this.options = options;
    }

    /** createSimple */
    public static c_2 t() {
        return new c_2(DisplayImageOptions.createSimple());
    }

    public static class a {
        private final DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();

        /** showImageOnLoading */
        public a a(int imageRes) {
            builder.showImageOnLoading(imageRes);
            return this;
        }

        /** showImageOnFail */
        public a b(int imageRes) {
            builder.showImageOnFail(imageRes);
            return this;
        }

        /** resetViewBeforeLoading */
        public a a(boolean reset) {
            builder.resetViewBeforeLoading(reset);
            return this;
        }

        /** cacheInMemory */
        public a b(boolean cache) {
            builder.cacheInMemory(cache);
            return this;
        }

        /** cacheOnDisk */
        public a c(boolean cache) {
            builder.cacheOnDisk(cache);
            return this;
        }

        /** considerExifParams */
        public a d(boolean consider) {
            builder.considerExifParams(consider);
            return this;
        }

        /** bitmapConfig */
        public a a(Bitmap.Config config) {
            builder.bitmapConfig(config);
            return this;
        }

        /** build */
        public c_2 a() {
            return new c_2(builder.build());
        }
    }
}
