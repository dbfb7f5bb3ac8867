/*
 * Chat-row renderer for location messages. It caches an image view and a place-name text view in a
 * holder, binds the map image and place name, and supplies a localized summary string. Clicks do
 * nothing.
 */
package cn.pelderix.meetoftuhao.module.message.provider;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;

import io.rong.imkit.RongContext;
import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.AsyncImageView;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.message.LocationMessage;

/**
 * 位置消息：地图截图和地点名，摘要为“[位置]”
 */
@ProviderTag(messageContent = LocationMessage.class)
public class LocationMessageProvider extends IContainerItemProvider.MessageProvider<LocationMessage> {

	private static class LocationViewHolder {
		AsyncImageView imageView;
		TextView poiText;
	}

	@Override
	public View newView(Context context, ViewGroup group) {
		// Inflated without a parent, so the root's layout params from the XML are not applied
		// here.
		View result = LayoutInflater.from(context).inflate(R.layout.rc_item_location_message, null);
		LocationViewHolder holder = new LocationViewHolder();
		holder.imageView = (AsyncImageView) result.findViewById(R.id.rc_img);
		holder.poiText = (TextView) result.findViewById(R.id.rc_content);
		result.setTag(holder);
		return result;
	}

	@Override
	public void bindView(View v, int position, LocationMessage content, UIMessage message) {
		LocationViewHolder holder = (LocationViewHolder) v.getTag();
		// A null image URI passes null, and the default location drawable acts as the fallback.
		holder.imageView.setResource(content.getImgUri() == null ? null : content.getImgUri().toString(),
				R.drawable.rc_ic_location_item_default);
		holder.poiText.setText(content.getPoi());
	}

	@Override
	public Spannable getContentSummary(LocationMessage data) {
		// This provider keeps no context and reads the string from RongContext's shared instance.
		return new SpannableString(RongContext.getInstance().getResources().getString(R.string.rc_message_content_location));
	}

	@Override
	public void onItemClick(View view, int position, LocationMessage content, UIMessage message) {
		// 位置只在消息行内显示
	}
}
