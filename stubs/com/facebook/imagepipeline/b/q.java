// Stands for Fresco's obfuscated MemoryCacheParams (the stand-in has no memory cache, so it keeps none).
package com.facebook.imagepipeline.b;

public class q {

    public q(int maxCacheSize, int maxCacheEntries, int maxEvictionQueueSize,
             int maxEvictionQueueEntries, int maxCacheEntrySize) {
    }
}
