/*
 * Renders one row of the album list: it inflates its layout into itself, then shows a cover image,
 * the album name, a count label and a background tint for the selected album. Covers take one of
 * two paths: a path ending in one of two decoded suffixes whose bounds fit the device's maximum
 * bitmap size goes to a Fresco drawee sized to displaySize, and any other path goes to Universal
 * Image Loader in a plain ImageView. Only one of the two image views is visible at a time.
 * setAlbum is the single call that fills every part from an AlbumModel.
 */
package cn.pelderix.meetoftuhao.module.base.photoselector.ui;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.StringDecoder;
import cn.pelderix.meetoftuhao.module.base.photoselector.model.AlbumModel;
import cn.pelderix.meetoftuhao.utils.MyApplication;
import frame.image.BitmapUtils;
import frame.image.FrescoHelper;

import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.nostra13.universalimageloader.core.ImageLoader;

public class AlbumItem extends LinearLayout {

    private LinearLayout itemLayout;
    private SimpleDraweeView thumbView;
    private ImageView plainImage;
    private TextView nameText;
    private TextView countText;


    public AlbumItem(Context context) {
        this(context, null);
    }

    /**
     * defStyle is dropped; the two-argument constructor does all setup.
     */
    public AlbumItem(Context context, AttributeSet attrs, int defStyle) {
        this(context, attrs);
    }

    public AlbumItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        // attachToRoot is true, so the inflated views become children of this layout and the
        // findViewById calls below find them.
        LayoutInflater.from(context).inflate(R.layout.yh_base_choice_photo_album, this, true);

        itemLayout = (LinearLayout) findViewById(R.id.photo_album_item_ly);
        thumbView = (SimpleDraweeView) findViewById(R.id.photo_album_item_sdview);
        plainImage = (ImageView) findViewById(R.id.photo_album_item_img);
        nameText = (TextView) findViewById(R.id.photo_album_item_name);
        countText = (TextView) findViewById(R.id.photo_album_item_num);

        // Caps the name at 61.8% of screen width; at 1080 px that is 1080 * 0.618 = 667.44, which
        // the cast truncates to 667.
        nameText.setMaxWidth((int) (MyApplication.deviceInfo.screenWidth * 0.618));
    }


    public void setImage(String path, int displaySize) {
        // Appending "" turns a null path into the text "null", so toLowerCase cannot throw; that
        // text fails the suffix test and goes to the image-loader branch.
        if (isSmallImage(path + "")) {
            plainImage.setVisibility(GONE);
            thumbView.setVisibility(VISIBLE);
            // The URI is a decoded prefix followed by the raw path, and both target dimensions are
            // displaySize.
            DraweeController controller = FrescoHelper.buildDraweeController(thumbView, Uri.parse(StringDecoder.decode("") + path), displaySize, displaySize);
            thumbView.setController(controller);
        } else {
            thumbView.setVisibility(GONE);
            plainImage.setVisibility(VISIBLE);
            ImageLoader.getInstance().displayImage(StringDecoder.decode("") + path, plainImage);
        }

    }

    /**
     * Returns true only when the suffix matches and the bounds are either unreadable (null
     * options) or within maxBitmapSize on both sides. For example, with a limit of 4096 a 5000 x
     * 3000 image returns false.
     */
    private boolean isSmallImage(String path) {
        String lowerPath = path.toLowerCase();
        if (lowerPath.endsWith(StringDecoder.decode("")) || lowerPath.endsWith(StringDecoder.decode(""))) {
            BitmapFactory.Options options = BitmapUtils.getImageOptions(path);
            if (options != null) {
                if (options.outWidth > MyApplication.deviceInfo.maxBitmapSize || options.outHeight > MyApplication.deviceInfo.maxBitmapSize) {
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    public void setAlbum(AlbumModel album, int displaySize) {
        setImage(album.getCoverPath(), displaySize);
        setName(album.getName());
        setCount(album.getCount());
        setHighlighted(album.isSelected());
    }

    public void setName(CharSequence text) {
        nameText.setText(text);
    }

    public void setCount(int count) {
        // The count sits between two decoded strings to form the label.
        countText.setText(StringDecoder.decode("") + count + StringDecoder.decode(""));
    }

    public void setHighlighted(boolean selected) {
        if (selected) {
            // The selected album gets the list-selector colour resource; every other album is
            // reset to white, because this view is reused across rows.
            itemLayout.setBackgroundColor(getContext().getResources().getColor(R.color.listview_selector));
        } else {
            itemLayout.setBackgroundColor(Color.WHITE);
        }
    }

}
