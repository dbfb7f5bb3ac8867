// Stands for Fresco's AbstractDraweeController (stand-in image pipeline): loads a local image (file path or res:// resource) into its view.
package com.facebook.drawee.controller;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.ImageRequest;

import java.io.FileNotFoundException;
import java.io.IOException;

public abstract class AbstractDraweeController implements DraweeController {

    private static int nextId;

    private final String id;
    private final ImageRequest imageRequest;
    private final ImageRequest lowResImageRequest;
    private final ControllerListener listener;

    protected AbstractDraweeController(ImageRequest imageRequest, ImageRequest lowResImageRequest,
                                       ControllerListener listener) {
        synchronized (AbstractDraweeController.class) {
            this.id = "controller_" + (nextId++);
        }
        this.imageRequest = imageRequest;
        this.lowResImageRequest = lowResImageRequest;
        this.listener = listener;
    }

    /**
     * Called when a view takes this controller: the image is decoded and set on the next turn of the
     * main looper, unless the view has taken another controller by then.
     */
    public void onAttach(final ImageView view, final Holder holder) {
        // Decoding runs on the main thread here when the post runs, whereas Fresco decodes on
        // background threads and only sets the result on the UI thread.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (holder.getController() != AbstractDraweeController.this) {
                    return;
                }
                Context context = view.getContext();
                Drawable image = null;
                Throwable error = null;
                try {
                    image = load(context, imageRequest);
                } catch (Throwable t) {
                    error = t;
                }
                if (image != null) {
                    view.setImageDrawable(image);
                    // Listeners get only this call or onFailure here, whereas Fresco's controller
                    // also calls onSubmit when a load starts.
                    if (listener != null) {
                        listener.onFinalImageSet(id, new ImageInfo() {
                        }, null);
                    }
                } else {
                    // Here the low-res request is tried only after the full one fails, whereas
                    // Fresco shows it first while the full image is still loading.
                    if (lowResImageRequest != null) {
                        try {
                            Drawable lowRes = load(context, lowResImageRequest);
                            if (lowRes != null) {
                                view.setImageDrawable(lowRes);
                            }
                        } catch (Throwable ignored) {
                        }
                    }
                    if (listener != null) {
                        listener.onFailure(id, error);
                    }
                }
            }
        });
    }

    /** The view side of a controller: which controller it shows now. */
    public interface Holder {
        DraweeController getController();
    }

    private static Drawable load(Context context, ImageRequest request) throws IOException {
        if (request == null || request.getSourceUri() == null) {
            throw new FileNotFoundException("no image source");
        }
        Uri uri = request.getSourceUri();
        String scheme = uri.getScheme();
        ResizeOptions resize = request.getResizeOptions();
        Bitmap bitmap;
        if ("res".equals(scheme)) {
            int resId = Integer.parseInt(uri.getLastPathSegment());
            BitmapFactory.Options options = sampled(resize, null, context, resId);
            bitmap = BitmapFactory.decodeResource(context.getResources(), resId, options);
            if (bitmap == null) {
                // not a bitmap resource (e.g. an xml drawable): shown as it is
                return context.getResources().getDrawable(resId);
            }
        } else if (scheme == null || "file".equals(scheme)) {
            String path = uri.getPath();
            if (path == null || path.length() == 0 || !new java.io.File(path).isFile()) {
                throw new FileNotFoundException("no local image: " + uri);
            }
            bitmap = BitmapFactory.decodeFile(path, sampled(resize, path, null, 0));
        } else {
            throw new IOException("stand-in pipeline loads only local images: " + uri);
        }
        if (bitmap == null) {
            throw new IOException("cannot decode: " + uri);
        }
        if (request.getPostprocessor() != null) {
            request.getPostprocessor().process(bitmap);
        }
        return new BitmapDrawable(context.getResources(), bitmap);
    }

    private static BitmapFactory.Options sampled(ResizeOptions resize, String path, Context context, int resId) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        if (resize == null || resize.width <= 0 || resize.height <= 0) {
            return options;
        }
        options.inJustDecodeBounds = true;
        if (path != null) {
            BitmapFactory.decodeFile(path, options);
        } else {
            BitmapFactory.decodeResource(context.getResources(), resId, options);
        }
        int sample = 1;
        while (options.outWidth / (sample * 2) >= resize.width && options.outHeight / (sample * 2) >= resize.height) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return options;
    }
}
