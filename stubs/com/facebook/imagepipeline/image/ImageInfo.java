// Stands for Fresco's ImageInfo: the image that was set (nothing reads its details).
package com.facebook.imagepipeline.image;

public interface ImageInfo {
}
