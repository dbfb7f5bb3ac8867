/*
 * Renders rich-content messages as one of two row layouts, chosen from the message's extra JSON.
 * The overridden bind, summary and click callbacks cast the content to RichContentMessage and
 * delegate to public helpers. bindRichContent parses the extra and asks getActionType for a type.
 * Type 1 shows a talk-back layout whose button hands the parsed user to ChatUiBridge; any other
 * value shows the title, body, image and a direction-dependent bubble. A click sends an intent
 * with a decoded action to this app's own package, carrying the message URL.
 */
package cn.pelderix.meetoftuhao.module.message.provider;

import android.content.Context;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.StringDecoder;
import cn.pelderix.meetoftuhao.bean.User;
import cn.pelderix.meetoftuhao.bridge.ChatUiBridge;
import cn.pelderix.meetoftuhao.parser.JsonParser;

import frame.view.PressButton;

import io.rong.imkit.RongContext;
import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.AsyncImageView;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.message.RichContentMessage;

import org.json.JSONException;
import org.json.JSONObject;

@ProviderTag(messageContent = RichContentMessage.class, showProgress = false, showReadState = false, showWarning = false)
public class RichContentProvider extends IContainerItemProvider.MessageProvider {
	
	/**
	 * bindRichContent hides voiceCallLayout in both branches and makes exactly one of
	 * newTalkLayout and contentLayout visible.
	 */
	private static class RichContentViewHolder {
		RelativeLayout contentLayout;
		TextView titleView;
		TextView contentView;
		AsyncImageView imageView;
		
		//用来处理特殊样式
		RelativeLayout voiceCallLayout;
		TextView dialBackText;
		RelativeLayout newTalkLayout;
		PressButton newTalkBackButton;
	}
	
	@Override
	public void bindView(View v, int position, MessageContent richContentMessage, UIMessage message) {
		// The casts in these overrides hold only for RichContentMessage, the type declared in
		// @ProviderTag.
		bindRichContent(v, position, (RichContentMessage) richContentMessage, message);
	}
	
	@Override
	public Spannable getContentSummary(MessageContent data) {
		return buildSummary((RichContentMessage) data);
	}
	
	
	@Override
	public void onItemClick(View view, int position, MessageContent content, UIMessage message) {
		openRichContent(view, position, (RichContentMessage) content, message);
	}
	
	@Override
	public View newView(Context context, ViewGroup group) {
		View result = LayoutInflater.from(context).inflate(R.layout.rc_item_rich_content_message_copy, null);
		
		RichContentViewHolder holder = new RichContentViewHolder();	
		holder.dialBackText = (TextView) result.findViewById(R.id.rc_item_rich_content_voice_call_dial_back_tv);
		holder.voiceCallLayout = (RelativeLayout) result.findViewById(R.id.rc_item_rich_content_voice_call_layout);
		holder.newTalkBackButton = (PressButton) result.findViewById(R.id.rc_item_rich_content_new_talk_back_btn);
		holder.newTalkLayout = (RelativeLayout) result.findViewById(R.id.rc_item_rich_content_new_talk_layout);
		holder.titleView = (TextView) result.findViewById(R.id.rc_title);
		holder.contentView = (TextView) result.findViewById(R.id.rc_content);
		holder.imageView = (AsyncImageView) result.findViewById(R.id.rc_img);
		holder.contentLayout = (RelativeLayout) result.findViewById(R.id.rc_layout);
		
		result.setTag(holder);
		
		return result;
	}
	
	public void openRichContent(View v, int position, RichContentMessage content, UIMessage message) {
		// FLAG_ACTIVITY_NEW_TASK lets startActivity run from a view context that is not an
		// Activity. setPackage limits resolution to this app's own components.
		Intent intent = new Intent(StringDecoder.decode(""));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra(StringDecoder.decode(""), content.getUrl());
		intent.setPackage(v.getContext().getPackageName());
		v.getContext().startActivity(intent);
	}
	
	//0：默认处理，1：询问是否启动对讲
	private int getActionType(JSONObject jsonObject) {
		// Returns 1 only when the decoded key is present and its string equals one of two decoded
		// values. A null object, which happens when the extra is null or unparseable, or a missing
		// key, gives 0.
		if (jsonObject != null && !jsonObject.isNull(StringDecoder.decode(""))) {
			String key = jsonObject.optString(StringDecoder.decode(""));
			if (TextUtils.equals(key, StringDecoder.decode("")) || TextUtils.equals(key, StringDecoder.decode(""))) {
				return 1;
			}
		}
		return 0;
	}
	
	public void bindRichContent(View v, int position, RichContentMessage content, UIMessage message) {
		
		RichContentViewHolder holder = (RichContentViewHolder) v.getTag();
		// Stays null when the extra is null or malformed, and getActionType maps null to the
		// default layout.
		JSONObject jsonObject = null;
		try {
			if (content.getExtra() != null)
				jsonObject = new JSONObject(content.getExtra());
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		switch (getActionType(jsonObject)) {
		case 1:
			holder.voiceCallLayout.setVisibility(View.GONE);
			holder.newTalkLayout.setVisibility(View.VISIBLE);
			holder.contentLayout.setVisibility(View.GONE);
			
			// 处理点击立即对讲的业务
			final User user = JsonParser.parseUserBrief(jsonObject);
			holder.newTalkBackButton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View view) {
					// Answers only when the last active time is non-null and above 10000; a null
					// value or a value of 5000 makes the click do nothing.
					if (user.getLastActiveTime() != null && user.getLastActiveTime() > 10000L) {
						//点击后接听对讲
						ChatUiBridge.getInstance().answerTalk(user);
					}
				}
			});
			break;
		default:
			holder.voiceCallLayout.setVisibility(View.GONE);
			holder.newTalkLayout.setVisibility(View.GONE);
			holder.contentLayout.setVisibility(View.VISIBLE);
			
			holder.titleView.setText(content.getTitle());
			holder.contentView.setText(content.getContent());
			
			// When the image URL is null, the image view is not touched.
			if (content.getImgUrl() != null) {
				holder.imageView.setResource(content.getImgUrl(), 0);
			}
			// Sent messages get the right-side bubble, and any other direction gets the left-side
			// one.
			if (message.getMessageDirection() == Message.MessageDirection.SEND) {
				holder.contentLayout.setBackgroundResource(R.drawable.rc_ic_bubble_no_right_rich_content);
			} else {
				holder.contentLayout.setBackgroundResource(R.drawable.rc_ic_bubble_left_file);
			}
			break;
			
		}
		
		
	}
	
	public Spannable buildSummary(RichContentMessage data) {
		// The summary is the same string resource for every message; data is not read.
		return new SpannableString(RongContext.getInstance().getResources().getString(R.string.rc_message_content_rich_text));
	}
	
}
