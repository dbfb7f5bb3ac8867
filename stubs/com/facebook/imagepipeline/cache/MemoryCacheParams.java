// Stands for Fresco's MemoryCacheParams (the stand-in has no memory cache, so it keeps none).
package com.facebook.imagepipeline.cache;

public class MemoryCacheParams {

    /**
     * The arguments are dropped, unlike Fresco, which keeps them as fields.
     */
    public MemoryCacheParams(int maxCacheSize, int maxCacheEntries, int maxEvictionQueueSize,
                             int maxEvictionQueueEntries, int maxCacheEntrySize) {
    }
}
