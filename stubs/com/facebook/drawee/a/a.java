// Stands for Fresco's obfuscated PipelineDraweeController.
package com.facebook.drawee.a;

import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.imagepipeline.request.ImageRequest;

public class a extends AbstractDraweeController {

    public a(ImageRequest imageRequest, ImageRequest lowResImageRequest,
             ControllerListener listener) {
        super(imageRequest, lowResImageRequest, listener);
    }
}
