// Stands for Fresco's entry class (stand-in image pipeline): initialize keeps the config, nothing heavy.
package com.facebook.drawee.backends.pipeline;

import android.content.Context;

import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.ImagePipelineFactory;

public class Fresco {

    private static ImagePipelineFactory factory;

    public static synchronized void initialize(Context context, ImagePipelineConfig config) {
        factory = new ImagePipelineFactory(context.getApplicationContext() != null
                ? context.getApplicationContext() : context, config);
    }

    public static synchronized ImagePipelineFactory getImagePipelineFactory() {
        if (factory == null) {
            throw new NullPointerException("ImagePipelineFactory was not initialized!");
        }
        return factory;
    }

    public static PipelineDraweeControllerBuilder newDraweeControllerBuilder() {
        // This works here before initialize, whereas in Fresco the call fails until initialize has
        // run.
        return new PipelineDraweeControllerBuilder();
    }
}
