// Stands for Fresco's FileBinaryResource: a cached file.
package com.facebook.binaryresource;

import java.io.File;

public class FileBinaryResource {

    private final File file;

    public FileBinaryResource(File file) {
        this.file = file;
    }

    public File getFile() {
        return file;
    }
}
