/*
 * Shows a grid of Pic items with an optional add button as the first cell. When hasAddButton is
 * set, getItemCount adds one and toPhotoIndex shifts each position down by one, so position 0 maps
 * to index -1 and becomes the add cell. Every click goes out as a handler message: 115 for the add
 * cell, 114 for a tap on a photo and 116 for a long press on a photo. The two photo messages carry
 * the photo index as the message object.
 */
package cn.pelderix.meetoftuhao.module.user.adapter;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.StringDecoder;
import cn.pelderix.meetoftuhao.bean.Pic;
import cn.pelderix.meetoftuhao.utils.CommonUtils;
import cn.pelderix.meetoftuhao.utils.MyApplication;

import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;

import frame.image.FrescoHelper;
import frame.util.Logger;
import frame.view.iirecycler.BaseRecyclerAdapter;
import frame.view.iirecycler.recycler.RecyclerView;

import java.util.List;

/**
 * 图片adapter
 */
public class PhotoAdapter extends BaseRecyclerAdapter<Pic> {
	private Context context;
	private Handler handler;
	private int itemSize;
	private boolean hasAddButton;

	public PhotoAdapter(Context context, List<Pic> datas, Handler handler) {
		super(datas);
		this.context = context;
		this.handler = handler;

		// This is the cell size in pixels for three columns after subtracting dpToPx(28). For
		// example, on a 1080-pixel screen where that call returns 84, the size is (1080 - 84) / 3
		// = 332, which is used as the image request size below.
		itemSize = (MyApplication.deviceInfo.screenWidth - MyApplication.deviceInfo.dpToPx(28)) / 3;
		Logger.log(StringDecoder.decode(""), StringDecoder.decode("") + itemSize);
	}

	/**
	 * Call notifyDataSetChanged after changing this, because the item count and every position
	 * mapping depend on it.
	 */
	public void setHasAddButton(boolean has) {
		hasAddButton = has;
	}

	@Override
	public int getItemCount() {
		return super.getItemCount() + (hasAddButton ? 1 : 0);
	}

	private int toPhotoIndex(int position) {
		return position - (hasAddButton ? 1 : 0);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
		// Only PhotoViewHolder is ever created here, so this check only guards the cast.
		if (viewHolder instanceof PhotoViewHolder) {
			PhotoViewHolder holder = (PhotoViewHolder) viewHolder;
			final int index = toPhotoIndex(position);

			if (index < 0) { // 添加按钮
				holder.photoView.setImageURI(Uri.parse(StringDecoder.decode("")
						+ context.getPackageName() + StringDecoder.decode("") + ""));

				holder.itemView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						handler.obtainMessage(115)
								.sendToTarget();
					}
				});
			} else { // 普通图片
				// index is already shifted, so getItem receives the photo's place in the list, not
				// the adapter position.
				Pic pic = getItem(index);

				// The image is requested at itemSize by itemSize to match the cell. Its URL passes
				// through CommonUtils.prefixedOrDefault before being parsed.
				DraweeController controller = FrescoHelper.buildDraweeController(
						holder.photoView, Uri.parse(CommonUtils.prefixedOrDefault(pic.getUrl())),
						itemSize, itemSize);
				holder.photoView.setController(controller);

				holder.itemView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						handler.obtainMessage(114, index)
								.sendToTarget();
					}
				});

				holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
					@Override
					public boolean onLongClick(View v) {
						handler.obtainMessage(116, index)
								.sendToTarget();
						// Returning true consumes the long press, so a normal click does not
						// follow it.
						return true;
					}
				});
			}
		}
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return new PhotoViewHolder(LayoutInflater.from(context).inflate(
				R.layout.yh_user_homepage_photo_item, null));
	}

	// 图片viewholder
	class PhotoViewHolder extends RecyclerView.ViewHolder {
		private SimpleDraweeView photoView;

		public PhotoViewHolder(View itemView) {
			super(itemView);

			photoView = (SimpleDraweeView) itemView
					.findViewById(R.id.yh_user_homepage_photo_item_iv);
		}
	}
}
