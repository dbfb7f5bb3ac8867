// Stands for Universal Image Loader's obfuscated UnlimitedDiskCache (1.9.5).
package com.nostra13.universalimageloader.a.a.a;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;

import java.io.File;

public class b extends UnlimitedDiskCache {

    public b(File cacheDir) {
        super(cacheDir);
    }
}
