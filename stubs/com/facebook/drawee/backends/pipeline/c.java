// Stands for Fresco's obfuscated PipelineDraweeControllerBuilder.
package com.facebook.drawee.backends.pipeline;

import android.net.Uri;

import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.imagepipeline.request.ImageRequest;

public class c extends PipelineDraweeControllerBuilder {

    /** setUri */
    public c a(Uri uri) {
        setUri(uri);
        return this;
    }

    /** setAutoPlayAnimations */
    public c a(boolean autoPlay) {
        setAutoPlayAnimations(autoPlay);
        return this;
    }

    /** setOldController */
    public c a(DraweeController controller) {
        setOldController(controller);
        return this;
    }

    /** setImageRequest */
    public c b(ImageRequest request) {
        setImageRequest(request);
        return this;
    }

    /** build */
    public com.facebook.drawee.a.a j() {
        return (com.facebook.drawee.a.a) build();
    }
}
