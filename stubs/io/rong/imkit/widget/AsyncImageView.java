// Replacement of RongCloud IM (in-process): image view of message rows; shows local images, and the default picture for remote ones (no network in process).
package io.rong.imkit.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ImageView;

public class AsyncImageView extends ImageView {

    public AsyncImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setResource(String url, int defaultRes) {
        Bitmap bitmap = null;
        if (url != null) {
            Uri uri = Uri.parse(url);
            // Only local paths are decoded here, and a remote URI falls back to defaultRes, unlike
            // the real view, which downloads remote images.
            String path = uri.getScheme() == null || "file".equals(uri.getScheme()) ? uri.getPath() : null;
            if (path != null) {
                bitmap = BitmapFactory.decodeFile(path);
            }
        }
        if (bitmap != null) {
            setImageBitmap(bitmap);
        } else if (defaultRes != 0) {
            setImageResource(defaultRes);
        } else {
            setImageDrawable(null);
        }
    }
}
