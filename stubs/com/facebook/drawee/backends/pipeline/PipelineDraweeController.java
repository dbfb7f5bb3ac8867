// Stands for Fresco's PipelineDraweeController: the controller PipelineDraweeControllerBuilder builds.
package com.facebook.drawee.backends.pipeline;

import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.imagepipeline.request.ImageRequest;

public class PipelineDraweeController extends AbstractDraweeController {

    public PipelineDraweeController(ImageRequest imageRequest, ImageRequest lowResImageRequest,
                                    ControllerListener listener) {
        super(imageRequest, lowResImageRequest, listener);
    }
}
