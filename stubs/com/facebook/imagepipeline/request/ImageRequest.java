// Stands for Fresco's ImageRequest: source URI, resize options, postprocessor.
package com.facebook.imagepipeline.request;

import android.net.Uri;

import com.facebook.imagepipeline.common.ResizeOptions;

/**
 * Compares by identity, unlike Fresco's ImageRequest, which compares fields such as its source
 * URI.
 */
public class ImageRequest {

    private final Uri sourceUri;
    private final ResizeOptions resizeOptions;
    private final BasePostprocessor postprocessor;

    ImageRequest(Uri sourceUri, ResizeOptions resizeOptions, BasePostprocessor postprocessor) {
        this.sourceUri = sourceUri;
        this.resizeOptions = resizeOptions;
        this.postprocessor = postprocessor;
    }

    public static ImageRequest fromUri(Uri uri) {
        return uri == null ? null : ImageRequestBuilder.newBuilderWithSource(uri).build();
    }

    public Uri getSourceUri() {
        return sourceUri;
    }

    public ResizeOptions getResizeOptions() {
        return resizeOptions;
    }

    public BasePostprocessor getPostprocessor() {
        return postprocessor;
    }
}
