/*
 * Chat-row renderer for image messages. It inflates a row whose tag caches the image view, binds
 * the best available picture with a bubble background that depends on who sent it, and gives a
 * localized summary string for conversation lists. Clicks do nothing.
 */
package cn.pelderix.meetoftuhao.module.message.provider;

import android.content.Context;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.pelderix.meetoftuhao.R;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.AsyncImageView;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.model.Message;
import io.rong.message.ImageMessage;

/**
 * 图片消息：显示缩略图，摘要为“[图片]”
 */
@ProviderTag(messageContent = ImageMessage.class, showProgress = true, showReadState = true)
public class ImageMessageProvider extends IContainerItemProvider.MessageProvider<ImageMessage> {
	/**
	 * Used only to look up the summary string.
	 */
	private Context context;

	public ImageMessageProvider(Context context) {
		this.context = context;
	}

	@Override
	public View newView(Context context, ViewGroup group) {
		View result = LayoutInflater.from(context).inflate(R.layout.rc_item_image_message, null);
		// The tag holds the AsyncImageView itself, which bindView casts back without a holder
		// class.
		result.setTag(result.findViewById(R.id.rc_img));
		return result;
	}

	@Override
	public void bindView(View v, int position, ImageMessage content, UIMessage message) {
		AsyncImageView imageView = (AsyncImageView) v.getTag();
		// Prefers the thumbnail, then the local file, then the remote URI; if all three are null,
		// the loading placeholder is shown.
		Uri uri = content.getThumUri() != null ? content.getThumUri()
				: content.getLocalUri() != null ? content.getLocalUri() : content.getRemoteUri();
		imageView.setResource(uri == null ? null : uri.toString(), R.drawable.rc_ic_picture_loading);
		// Sent messages get the right-side bubble and received messages get the left-side one.
		v.setBackgroundResource(message.getMessageDirection() == Message.MessageDirection.SEND
				? R.drawable.rc_ic_bubble_no_right_rich_content : R.drawable.rc_ic_bubble_left_file);
	}

	@Override
	public Spannable getContentSummary(ImageMessage data) {
		return new SpannableString(context.getResources().getString(R.string.rc_message_content_image));
	}

	@Override
	public void onItemClick(View view, int position, ImageMessage content, UIMessage message) {
		// 图片已在消息行内显示
	}
}
