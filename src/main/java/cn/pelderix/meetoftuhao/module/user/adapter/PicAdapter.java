/*
 * Binds a list of Pic items to a horizontal photo row, loading each thumbnail URL into a
 * SimpleDraweeView. Item clicks are not handled here. Each one is posted to the given Handler as a
 * message with what 2 and the position as obj, and the owner of the Handler reacts to it.
 */
package cn.pelderix.meetoftuhao.module.user.adapter;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.bean.Pic;

import com.facebook.drawee.view.SimpleDraweeView;

import frame.view.iirecycler.BaseRecyclerAdapter;
import frame.view.iirecycler.recycler.RecyclerView;

import java.util.List;

/**
 * 他人主页相册adapter（横向），点击发送 what=2, obj=下标
 */
public class PicAdapter extends BaseRecyclerAdapter<Pic> {
	private Context context;
	/**
	 * Receives one message per item click. Its owner must handle what 2.
	 */
	private Handler handler;

	public PicAdapter(Context context, List<Pic> datas, Handler handler) {
		super(datas);
		this.context = context;
		this.handler = handler;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = View.inflate(context, R.layout.yh_other_user_homepage_photo_list_item, null);
		return new PicViewHolder(view);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
		PicViewHolder holder = (PicViewHolder) viewHolder;
		Pic pic = getItem(position);
		// Only a non-empty thumbnail URL is parsed and loaded into the view.
		if (!TextUtils.isEmpty(pic.getThumbUrl())) {
			holder.photoView.setImageURI(Uri.parse(pic.getThumbUrl()));
		}
		holder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Sends the position bound here, boxed as an Integer. For example, a tap on the
				// third photo posts what 2 with obj 2.
				handler.obtainMessage(2, position).sendToTarget();
			}
		});
	}

	class PicViewHolder extends RecyclerView.ViewHolder {
		private SimpleDraweeView photoView;

		public PicViewHolder(View itemView) {
			super(itemView);
			photoView = (SimpleDraweeView) itemView.findViewById(R.id.yh_other_user_homepage_photo_list_item_iv);
		}
	}
}
