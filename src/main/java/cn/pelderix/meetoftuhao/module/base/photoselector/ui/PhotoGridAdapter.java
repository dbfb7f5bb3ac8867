/*
 * Grid adapter for the photo selector that shows each PhotoModel as a square cell with a selection
 * mark and reports taps to a Handler. Tapping a selected photo clears its flag and mark here and
 * sends message 444 with its path. Tapping an unselected photo sends 333 with the mark view as obj
 * and the photo in the message Bundle. Selecting the photo and showing its mark is left to whoever
 * handles 333.
 */
package cn.pelderix.meetoftuhao.module.base.photoselector.ui;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.StringDecoder;
import cn.pelderix.meetoftuhao.module.base.photoselector.model.PhotoModel;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 照片网格：点击选中发 333（data 中为照片，obj 为选中标记），再次点击取消发 444（obj 为路径）
 */
public class PhotoGridAdapter extends BaseAdapter {

    private Context context;
    private List<PhotoModel> photos;
    private Handler handler;
    private int columnWidth;

    public PhotoGridAdapter(Context context, List<PhotoModel> photos, Handler handler, int columnWidth) {
        this.context = context;
        this.photos = photos;
        this.handler = handler;
        this.columnWidth = columnWidth;
    }

    public void setPhotos(List<PhotoModel> photos) {
        this.photos = photos;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return photos.size();
    }

    @Override
    public PhotoModel getItem(int position) {
        return photos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.yh_base_choice_photo_item, parent, false);
            // Layout params are set only on inflation, so recycled cells keep the columnWidth
            // square.
            convertView.setLayoutParams(new AbsListView.LayoutParams(columnWidth, columnWidth));
        }
        final PhotoModel photo = getItem(position);
        ImageView image = (ImageView) convertView.findViewById(R.id.photo_choice_item_img);
        final LinearLayout mark = (LinearLayout) convertView.findViewById(R.id.photo_choice_item_mark_ly);
        // Must be set on every bind, because a recycled cell may still show the previous photo's
        // mark.
        mark.setVisibility(photo.isSelected() ? View.VISIBLE : View.GONE);
        // The image URI is a StringDecoder prefix followed by the file path.
        ImageLoader.getInstance().displayImage(StringDecoder.decode("") + photo.getPath(), image);
        // A fresh listener is attached on each bind, so a recycled cell acts on its current photo
        // and not the one it first showed.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (photo.isSelected()) {
                    photo.setSelected(false);
                    mark.setVisibility(View.GONE);
                    handler.obtainMessage(444, photo.getPath()).sendToTarget();
                } else {
                    // The photo's selected flag is not changed on this path; the handler receives
                    // the mark view so it can show it.
                    Message msg = handler.obtainMessage(333, mark);
                    Bundle data = new Bundle();
                    data.putSerializable(StringDecoder.decode(""), photo);
                    msg.setData(data);
                    msg.sendToTarget();
                }
            }
        });
        return convertView;
    }
}
