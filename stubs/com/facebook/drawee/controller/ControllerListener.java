// Stands for Fresco's ControllerListener (stand-in image pipeline).
package com.facebook.drawee.controller;

import android.graphics.drawable.Animatable;

/**
 * Only two callbacks are declared, while Fresco's interface also has onSubmit and onRelease.
 */
public interface ControllerListener<INFO> {

    void onFinalImageSet(String id, INFO imageInfo, Animatable animatable);

    void onFailure(String id, Throwable throwable);
}
