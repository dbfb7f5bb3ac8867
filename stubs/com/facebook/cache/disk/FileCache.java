// Stands for Fresco's disk FileCache (stand-in image pipeline): looks a key up among the cached files.
package com.facebook.cache.disk;

import com.facebook.binaryresource.FileBinaryResource;
import com.facebook.cache.common.SimpleCacheKey;

import java.io.File;
import java.security.MessageDigest;

public class FileCache {

    private final File directory;

    /**
     * Fresco's FileCache is an interface its disk cache implements; here it is a class reading one
     * folder.
     */
    public FileCache(File directory) {
        this.directory = directory;
    }

    /** The cached file of a key, or null when it is not cached. */
    public FileBinaryResource getResource(SimpleCacheKey key) {
        if (directory == null || key == null || key.getUriString() == null) {
            return null;
        }
        File file = new File(directory, hash(key.getUriString()) + ".cnt");
        return file.isFile() ? new FileBinaryResource(file) : null;
    }

    private static String hash(String key) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-1").digest(key.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            return Integer.toHexString(key.hashCode());
        }
    }
}
