// Stands for Fresco's SimpleCacheKey.
package com.facebook.cache.common;

/**
 * Compares by identity, unlike Fresco's.
 */
public class SimpleCacheKey {

    private final String key;

    public SimpleCacheKey(String key) {
        this.key = key;
    }

    public String getUriString() {
        return key;
    }
}
