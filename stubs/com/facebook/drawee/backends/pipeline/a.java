// Stands for Fresco's obfuscated Fresco entry class: controller builder and pipeline factory.
package com.facebook.drawee.backends.pipeline;

import com.facebook.imagepipeline.core.ImagePipelineFactory;

public class a {

    /** newDraweeControllerBuilder */
    public static c a() {
        return new c();
    }

    /** getImagePipelineFactory */
    public static ImagePipelineFactory b() {
        return Fresco.getImagePipelineFactory();
    }
}
