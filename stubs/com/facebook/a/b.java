// Stands for Fresco's obfuscated FileBinaryResource: a cached file.
package com.facebook.a;

import java.io.File;

public class b {

    private final File file;

    public b(File file) {
        this.file = file;
    }

    /** getFile */
    public File c() {
        return file;
    }
}
