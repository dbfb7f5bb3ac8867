// Stands for Fresco's ImageRequestBuilder (readable and obfuscated names): keeps what it is given.
package com.facebook.imagepipeline.request;

import android.net.Uri;

import com.facebook.imagepipeline.common.ResizeOptions;

public class ImageRequestBuilder {

    private final Uri sourceUri;
    private ResizeOptions resizeOptions;
    private BasePostprocessor postprocessor;

    private ImageRequestBuilder(Uri sourceUri) {
        this.sourceUri = sourceUri;
    }

    public static ImageRequestBuilder newBuilderWithSource(Uri uri) {
        return new ImageRequestBuilder(uri);
    }

    /** obfuscated newBuilderWithSource */
    public static ImageRequestBuilder a(Uri uri) {
        return newBuilderWithSource(uri);
    }

    public ImageRequestBuilder setResizeOptions(ResizeOptions options) {
        this.resizeOptions = options;
        return this;
    }

    /** obfuscated setResizeOptions */
    public ImageRequestBuilder a(ResizeOptions options) {
        return setResizeOptions(options);
    }

    public ImageRequestBuilder setPostprocessor(BasePostprocessor postprocessor) {
        this.postprocessor = postprocessor;
        return this;
    }

    public ImageRequestBuilder setProgressiveRenderingEnabled(boolean enabled) {
        return this;
    }

    /** obfuscated setProgressiveRenderingEnabled */
    public ImageRequestBuilder a(boolean enabled) {
        return setProgressiveRenderingEnabled(enabled);
    }

    public ImageRequest build() {
        return new ImageRequest(sourceUri, resizeOptions, postprocessor);
    }

    /** obfuscated build */
    public ImageRequest l() {
        return build();
    }
}
