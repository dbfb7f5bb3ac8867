/*
 * Shows one image full screen and closes when the photo is tapped. The intent can carry a full
 * image URI and a low-resolution URI. With both, Fresco shows the low-res image first and the full
 * one as the final image; with only one, that one is loaded; with neither, the screen closes after
 * a toast. The requests built here run BitmapRequestListener as a postprocessor, which scales the
 * decoded bitmap and sends it through the handler to the zoomable PhotoView, hiding the drawee
 * view. The loading animation stops when a bitmap arrives, when the final image is set, or when a
 * load fails.
 */
package cn.pelderix.meetoftuhao.module.user.activity;

import android.graphics.Bitmap;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.StringDecoder;
import cn.pelderix.meetoftuhao.activity.BaseActivity;
import cn.pelderix.meetoftuhao.module.base.view.photoview.PhotoView;
import cn.pelderix.meetoftuhao.module.base.view.photoview.PhotoViewAttacher;
import cn.pelderix.meetoftuhao.utils.MyApplication;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.BasePostprocessor;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import frame.image.BitmapUtils;

public class ImageDetailActivity extends BaseActivity {
    
    private PhotoView photoView;
    private SimpleDraweeView draweeView;
    private ImageView loadingView;
    
    /**
     * The cast in startLoading requires the loading view's drawable to be an AnimationDrawable.
     */
    private AnimationDrawable loadingAnimation;
    
    private Uri imageUri;
    private Uri lowResUri;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.image_detail);
        // Expands the window to fill the screen and applies the dialog animation style to it.
        getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        getWindow().setWindowAnimations(R.style.photo_detail_dialog_style);
        
        imageUri = (Uri) getIntent().getParcelableExtra(StringDecoder.decode(""));
        lowResUri = (Uri) getIntent().getParcelableExtra(StringDecoder.decode(""));
        
        initViews();
        startLoading();
    }
    
    private void initViews() {
        loadingView = (ImageView) findViewById(R.id.image_detail_loading);
        photoView = (PhotoView) findViewById(R.id.image_detail_img);
        draweeView = (SimpleDraweeView) findViewById(R.id.image_detail_sdvimg);
        // The drawee view shows Fresco's output until the handler moves the scaled bitmap into the
        // PhotoView.
        draweeView.setVisibility(View.VISIBLE);
        
        photoView.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
            @Override
            public void onPhotoTap(View view, float x, float y) {
              finish();
            }
        });
    }
    
    private void startLoading() {
        loadingAnimation = (AnimationDrawable) loadingView.getDrawable();
        loadingAnimation.start();
        
        // Order of preference: full image with low-res placeholder, then full image alone, then
        // low-res alone.
        if ((imageUri != null) && (lowResUri != null)) {
            loadWithThumbnail();
        } else if (imageUri != null) {
            loadImage(imageUri);
        } else if (lowResUri != null) {
            loadImage(lowResUri);
        } else {
            showToast(StringDecoder.decode(""));
            finish();
        }
    }
    
    private void loadWithThumbnail() {
        // Asks Fresco to decode at about half the screen in each dimension, for example 540 by 960
        // on a 1080 by 1920 screen.
        ImageRequest imageRequest = ImageRequestBuilder.newBuilderWithSource(imageUri)
                .setResizeOptions(new ResizeOptions(MyApplication.deviceInfo.screenWidth / 2, MyApplication.deviceInfo.screenHeight / 2))
                .setPostprocessor(new BitmapRequestListener())
                .build();
        
        // Passing the current controller lets Fresco reuse it when building the new one.
        AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                .setControllerListener(new ImageLoadListener())
                .setLowResImageRequest(ImageRequest.fromUri(lowResUri))
                .setImageRequest(imageRequest)
                .setOldController(draweeView.getController())
                .build();
        draweeView.setController(controller);
    }
    
    private void loadImage(Uri uri) {
        ImageRequest imageRequest = ImageRequestBuilder.newBuilderWithSource(uri)
                .setResizeOptions(new ResizeOptions(MyApplication.deviceInfo.screenWidth / 2, MyApplication.deviceInfo.screenHeight / 2))
                .setPostprocessor(new BitmapRequestListener())
                .build();
        
        AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                .setControllerListener(new BaseControllerListener<ImageInfo>() {
                    @Override
                    public void onFailure(String id, Throwable throwable) {
                        loadingAnimation.stop();
                        loadingView.setVisibility(View.GONE);
                    }
                })
                .setImageRequest(imageRequest)
                .setOldController(draweeView.getController())
                .build();
        draweeView.setController(controller);
    }
    
    /**
     * Created on the main thread, so message 100 posted from Fresco's postprocessing thread
     * updates the views on the main thread.
     */
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
            case 100:
                Bitmap bitmap = (Bitmap) msg.obj;
                // A null scale result leaves the drawee view showing, but the animation stops
                // either way.
                if (bitmap != null) {
                    photoView.setImageBitmap(bitmap);
                    // Clears the drawee view before hiding it, so only the PhotoView keeps the
                    // image on screen.
                    draweeView.setImageBitmap(null);
                    draweeView.setVisibility(View.GONE);
                }
                loadingAnimation.stop();
                loadingView.setVisibility(View.GONE);
                break;
            }
        };
    };
    
    class BitmapRequestListener extends BasePostprocessor {

        @Override
        public String getName() {
            return StringDecoder.decode("");
        }

        @Override
        public void process(Bitmap bitmapReference) {
            // Scales to two thirds of the screen in each dimension, dividing before multiplying: a
            // width of 1080 gives 1080 / 3 * 2 = 720.
            Bitmap bitmap = BitmapUtils.scale(bitmapReference, MyApplication.deviceInfo.screenWidth / 3 * 2, MyApplication.deviceInfo.screenHeight / 3 * 2);
            handler.obtainMessage(100, bitmap).sendToTarget();
        }
    }
    
    class ImageLoadListener extends BaseControllerListener<ImageInfo> {

        @Override
        public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable anim) {
            loadingAnimation.stop();
            loadingView.setVisibility(View.GONE);
        }

        @Override
        public void onFailure(String id, Throwable throwable) {
            loadingAnimation.stop();
            loadingView.setVisibility(View.GONE);
            // If the full image fails, only the low-res URI is loaded. loadImage's listener
            // handles failure only, so a second failure does not retry again.
            loadImage(lowResUri);
        }
    }

}
