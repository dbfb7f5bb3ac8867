/*
 * Adapter listing presents with image, name and price; tapping a row posts a message carrying that
 * present to the supplied Handler. Rows are recycled through a ViewHolder kept in the view tag.
 */
package cn.pelderix.meetoftuhao.module.message.adapter;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.bean.Present;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

/**
 * 礼物列表，点选后向 handler 发送 what=115，obj 为选中的礼物
 */
public class GiftAdapter extends BaseAdapter {
	private Context context;
	private Handler handler;
	/**
	 * May be null; getCount then reports an empty list.
	 */
	private List<Present> presents;

	public GiftAdapter(Context context, Handler handler, List<Present> presents) {
		this.context = context;
		this.handler = handler;
		this.presents = presents;
	}

	@Override
	public int getCount() {
		return presents == null ? 0 : presents.size();
	}

	@Override
	public Present getItem(int position) {
		// There is no null check here; it is only reached for positions below getCount, which is 0
		// for a null list.
		return presents.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.jm_conversation_gift_item, parent, false);
			holder = new ViewHolder();
			holder.image = (SimpleDraweeView) convertView.findViewById(R.id.jm_conversation_gift_item_img);
			holder.name = (TextView) convertView.findViewById(R.id.jm_conversation_gift_item_name);
			holder.price = (TextView) convertView.findViewById(R.id.jm_conversation_gift_item_price);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final Present present = getItem(position);
		// The image is loaded only when the present has a non-empty URL.
		if (!TextUtils.isEmpty(present.getImageUrl())) {
			holder.image.setImageURI(Uri.parse(present.getImageUrl()));
		}
		holder.name.setText(present.getName());
		holder.price.setText(String.valueOf(present.getPrice()));
		// A new listener replaces the old one on every bind, so a recycled row always reports the
		// present bound to it now; present is final so the anonymous class can capture it.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// obtainMessage takes a pooled Message, and sendToTarget queues it on the
				// handler's thread.
				handler.obtainMessage(115, present).sendToTarget();
			}
		});
		return convertView;
	}

	private static class ViewHolder {
		SimpleDraweeView image;
		TextView name;
		TextView price;
	}
}
