// Stands for Fresco's ImagePipelineFactory (stand-in image pipeline): gives the main disk cache.
package com.facebook.imagepipeline.core;

import android.content.Context;

import com.facebook.cache.disk.FileCache;
import com.facebook.cache.disk.DiskCacheConfig;

import java.io.File;

public class ImagePipelineFactory {

    private final FileCache mainFileCache;

    public ImagePipelineFactory(Context context, ImagePipelineConfig config) {
        DiskCacheConfig disk = config != null ? config.getMainDiskCacheConfig() : null;
        File dir;
        if (disk != null && disk.getBaseDirectoryPath() != null) {
            dir = new File(disk.getBaseDirectoryPath(), disk.getBaseDirectoryName() == null ? "" : disk.getBaseDirectoryName());
        } else {
            dir = new File(context.getCacheDir(), "image_cache");
        }
        this.mainFileCache = new FileCache(dir);
    }

    public FileCache getMainFileCache() {
        return mainFileCache;
    }
}
