// Stands for Fresco's BasePostprocessor: gets the decoded bitmap before it is shown.
package com.facebook.imagepipeline.request;

import android.graphics.Bitmap;

public class BasePostprocessor {

    public String getName() {
        return getClass().getName();
    }

    public void process(Bitmap bitmap) {
    }
}
