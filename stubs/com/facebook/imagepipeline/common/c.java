// Stands for Fresco's obfuscated ResizeOptions.
package com.facebook.imagepipeline.common;

public class c extends ResizeOptions {

    public c(int width, int height) {
        super(width, height);
    }
}
