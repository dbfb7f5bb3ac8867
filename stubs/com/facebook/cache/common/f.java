// Stands for Fresco's obfuscated SimpleCacheKey.
package com.facebook.cache.common;

public class f {

    private final String key;

    public f(String key) {
        this.key = key;
    }

    public String getUriString() {
        return key;
    }
}
