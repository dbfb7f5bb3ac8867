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

    @Override
    public boolean equals(Object o) {
        return o instanceof f && key != null && key.equals(((f) o).key);
    }

    @Override
    public int hashCode() {
        return key == null ? 0 : key.hashCode();
    }

    @Override
    public String toString() {
        return key;
    }
}
