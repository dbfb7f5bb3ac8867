/*
 * Takes over touch handling of an ImageView. Every event goes both to a GestureDetector that
 * reports confirmed single taps and to PhotoTouchHandler, which reports drags back through the
 * GestureListener methods. Drags accumulate in suppMatrix, which is copied into drawMatrix and set
 * as the image matrix, but only while the view's scale type is MATRIX. update clears the
 * accumulated offset when a new image arrives.
 */
package cn.pelderix.meetoftuhao.module.base.view.photoview;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import cn.pelderix.meetoftuhao.module.base.view.photoview.gesture.GestureListener;
import cn.pelderix.meetoftuhao.module.base.view.photoview.gesture.PhotoTouchHandler;

/**
 * 处理 PhotoView 的点击与拖动
 */
public class PhotoViewAttacher implements View.OnTouchListener, GestureListener {

    public interface OnPhotoTapListener {
        void onPhotoTap(View view, float x, float y);
    }

    private final ImageView imageView;
    private final Matrix suppMatrix = new Matrix();
    private final Matrix drawMatrix = new Matrix();
    private final GestureDetector tapDetector;
    private final PhotoTouchHandler touchHandler;
    private OnPhotoTapListener photoTapListener;

    public PhotoViewAttacher(ImageView imageView) {
        this.imageView = imageView;
        // Replaces any touch listener already set on the view.
        imageView.setOnTouchListener(this);
        touchHandler = new PhotoTouchHandler(imageView.getContext());
        touchHandler.setListener(this);
        tapDetector = new GestureDetector(imageView.getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (photoTapListener != null) {
                    // Taps are reported relative to the displayed image, running from 0 to 1
                    // across its width and height. With the image drawn from x=100 to x=500, a tap
                    // at x=300 gives 0.5. Taps outside the image, or when there is no drawable,
                    // report -1, -1.
                    RectF rect = getDisplayRect();
                    if (rect != null && rect.contains(e.getX(), e.getY())) {
                        photoTapListener.onPhotoTap(PhotoViewAttacher.this.imageView,
                                (e.getX() - rect.left) / rect.width(), (e.getY() - rect.top) / rect.height());
                    } else {
                        photoTapListener.onPhotoTap(PhotoViewAttacher.this.imageView, -1f, -1f);
                    }
                }
                return true;
            }
        });
    }

    public void setOnPhotoTapListener(OnPhotoTapListener listener) {
        this.photoTapListener = listener;
    }

    /** 新图片时复位 */
    public void update() {
        suppMatrix.reset();
        applyMatrix();
    }

    private RectF getDisplayRect() {
        Drawable d = imageView.getDrawable();
        if (d == null) {
            return null;
        }
        // Maps the drawable's intrinsic bounds through the current image matrix, then shifts them
        // by the padding to get where the image is drawn in view coordinates.
        RectF rect = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        imageView.getImageMatrix().mapRect(rect);
        rect.offset(imageView.getPaddingLeft(), imageView.getPaddingTop());
        return rect;
    }

    private void applyMatrix() {
        // For other scale types the drag offset is still recorded in suppMatrix but is not applied
        // to the view.
        if (imageView.getScaleType() != ImageView.ScaleType.MATRIX) {
            return;
        }
        // drawMatrix is what the view receives, while suppMatrix keeps the running total of drags.
        drawMatrix.set(suppMatrix);
        imageView.setImageMatrix(drawMatrix);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Both detectors see every event. Returning true claims the whole gesture, so the view's
        // own onTouchEvent does not run.
        tapDetector.onTouchEvent(event);
        touchHandler.onTouchEvent(event);
        return true;
    }

    @Override
    public void onDrag(float dx, float dy) {
        // postTranslate adds to the existing offset, so successive drags of 10 and 5 pixels move
        // the image 15 in total.
        suppMatrix.postTranslate(dx, dy);
        applyMatrix();
    }

    @Override
    public void onFling(float startX, float startY, float velocityX, float velocityY) {
    }
}
