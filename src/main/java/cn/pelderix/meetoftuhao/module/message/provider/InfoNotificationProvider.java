/*
 * Renders information-notification messages in the chat list and supplies their conversation-list
 * summary. newView inflates the row and stores a holder for its TextView as the view's tag, and
 * bindView reads that tag back. When the message's extra JSON has a non-null value for a decoded
 * key, the row shows a fixed coloured string instead of the message text. getContentSummary
 * applies a similar key check and returns an empty summary in that case; otherwise it defers to
 * the superclass.
 */
package cn.pelderix.meetoftuhao.module.message.provider;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.StringDecoder;
import cn.pelderix.meetoftuhao.utils.CommonUtils;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.InfoNotificationMsgItemProvider;
import io.rong.message.InformationNotificationMessage;

import org.json.JSONException;
import org.json.JSONObject;

@ProviderTag(messageContent = InformationNotificationMessage.class, showPortrait = false, centerInHorizontal = true, showSummaryWithName = false, showProgress = false, showWarning = false)
public class InfoNotificationProvider extends InfoNotificationMsgItemProvider{
	private static final String TAG = InfoNotificationProvider.class.getSimpleName();
	
	/**
	 * Kept as the row view's tag so bindView can reach the TextView without another findViewById.
	 */
	private static class InfoNotificationViewHolder {
		TextView textView;
	}
	
	@Override
	public View newView(Context context, ViewGroup group) {
		View result = LayoutInflater.from(context).inflate(R.layout.rc_item_information_notification_message, null);
		InfoNotificationViewHolder holder = new InfoNotificationViewHolder();
		holder.textView = (TextView) result.findViewById(R.id.rc_msg);
		// Lets clickable spans in the row text respond to taps.
		holder.textView.setMovementMethod(LinkMovementMethod.getInstance());// 使之可以点击
		
		result.setTag(holder);
		return result;
	}
	
	@Override
	public Spannable getContentSummary(InformationNotificationMessage data) {
		if (data != null) {
			//extra中带有指定字段时摘要为空
			String extra = data.getExtra();
			// A null or empty extra skips parsing, and malformed JSON is only logged; both fall
			// through to the superclass summary.
			if (!TextUtils.isEmpty(extra)) {
				try {
					JSONObject jsonObject = new JSONObject(extra);
					if (!jsonObject.isNull(StringDecoder.decode(""))) {
						return new SpannableString("");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		return super.getContentSummary(data);
	}
	
	@Override
	public void bindView(View v, int position, InformationNotificationMessage content, UIMessage message) {
		InfoNotificationViewHolder holder = (InfoNotificationViewHolder) v.getTag();
		//增加自定义行为
		boolean hasStyle = applyExtraStyle(holder, content, message);
		//设置默认文本内容
		if (!hasStyle && content != null && !TextUtils.isEmpty(content.getMessage())) {
			holder.textView.setText(content.getMessage());
		}
	}
	
	//如果成功的添加了样式就返回true，其他情况返回false
	private boolean applyExtraStyle(InfoNotificationViewHolder holder, InformationNotificationMessage content, UIMessage message) {
		
		// Stays false unless CommonUtils accepts the extra, it parses, and the decoded key holds a
		// non-null value.
		boolean hasStyle = false;
		//设置自定义颜色
		if (CommonUtils.isValidJson(content.getExtra())) {
			try {
				JSONObject jsonObject = new JSONObject(content.getExtra());
				if (!jsonObject.isNull(StringDecoder.decode(""))) {
					applyColoredText(holder);
					
					hasStyle = true;
				}
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return hasStyle;
	}
	
	private void applyColoredText(InfoNotificationViewHolder holder) {
		SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
		spannableStringBuilder.append(StringDecoder.decode(""));
		// The colour starts one character after the first occurrence of a decoded marker and runs
		// to the end. If the marker is absent, indexOf gives -1, so the span starts at 0 and
		// colours the whole text.
		spannableStringBuilder.setSpan(new ForegroundColorSpan(Color.parseColor(StringDecoder.decode(""))),
				spannableStringBuilder.toString().indexOf(StringDecoder.decode("")) + 1, spannableStringBuilder.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		holder.textView.setText(spannableStringBuilder);
	}
	
	
}
