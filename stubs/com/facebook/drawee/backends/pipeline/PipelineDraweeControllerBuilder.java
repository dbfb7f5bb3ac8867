// Stands for Fresco's PipelineDraweeControllerBuilder: keeps the requests and listener it is given, builds a controller.
package com.facebook.drawee.backends.pipeline;

import android.net.Uri;

import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.ImageRequest;

public class PipelineDraweeControllerBuilder {

    private ImageRequest imageRequest;
    private ImageRequest lowResImageRequest;
    private ControllerListener controllerListener;

    public PipelineDraweeControllerBuilder setUri(Uri uri) {
        this.imageRequest = ImageRequest.fromUri(uri);
        return this;
    }

    public PipelineDraweeControllerBuilder setUri(String uri) {
        return setUri(uri == null || uri.length() == 0 ? null : Uri.parse(uri));
    }

    public PipelineDraweeControllerBuilder setImageRequest(ImageRequest request) {
        this.imageRequest = request;
        return this;
    }

    public PipelineDraweeControllerBuilder setLowResImageRequest(ImageRequest request) {
        this.lowResImageRequest = request;
        return this;
    }

    public PipelineDraweeControllerBuilder setControllerListener(ControllerListener<? super ImageInfo> listener) {
        this.controllerListener = listener;
        return this;
    }

    /**
     * Ignored here, whereas Fresco's builder keeps it for animated images.
     */
    public PipelineDraweeControllerBuilder setAutoPlayAnimations(boolean autoPlay) {
        return this;
    }

    /**
     * Ignored here, so build always makes a new controller; Fresco's builder reuses a compatible
     * old one.
     */
    public PipelineDraweeControllerBuilder setOldController(DraweeController controller) {
        return this;
    }

    public AbstractDraweeController build() {
        return new PipelineDraweeController(imageRequest, lowResImageRequest, controllerListener);
    }
}
