/*
 * Renders text messages, editing the message's SpannableStringBuilder from getTextMessageContent
 * in place before the superclass binds the row. bindView may first mark the user's own older SENT
 * messages as READ. applyExtras then reads the extra JSON and, for each decoded key present, runs
 * one helper: keyword highlighting, a left/right icon, a phone icon, an emoji image, or
 * placeholder text. Every helper mutates the same builder in that fixed order. The insert helpers
 * first check whether their text is already present or the builder is non-empty, so binding the
 * same builder again does not add their text twice. getContentSummary truncates content to 100
 * characters or derives a label from the extra, and CenteredImageSpan draws icons vertically
 * centred on the text line.
 */
package cn.pelderix.meetoftuhao.module.message.provider;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.StringDecoder;
import cn.pelderix.meetoftuhao.utils.BitmapLoader;
import cn.pelderix.meetoftuhao.utils.CommonUtils;
import cn.pelderix.meetoftuhao.utils.MyApplication;

import io.rong.imkit.RongContext;
import io.rong.imkit.emoticon.AndroidEmoji;
import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.TextMessageItemProvider;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

@ProviderTag(messageContent = TextMessage.class, showReadState = false, showProgress = false, showWarning = false)
public class TextMessageProvider extends TextMessageItemProvider {
	private static final String TAG = TextMessageProvider.class.getSimpleName();
	
	@Override
	public void bindView(View v, int position, TextMessage content, UIMessage message) {
		
		// With receipts enabled, a message from the logged-in user that is still SENT 31 s after
		// its sent time becomes READ. At exactly 30 s it does not, because the test is strict. The
		// login id is concatenated with "" so it can be compared with the sender id as a string.
		boolean enableReadReceipt = RongContext.getInstance().getResources().getBoolean(R.bool.rc_read_receipt);
		//开启已读回执时，自己发送超过30秒仍为SENT状态的消息手动修改为Read状态
		if (enableReadReceipt && System.currentTimeMillis() - message.getSentTime() > 30 * 1000
				&& message.getSentStatus() == Message.SentStatus.SENT
				&& TextUtils.equals(message.getSenderUserId(), MyApplication.getLoginUserId() + "")
				) {
			message.setSentStatus(Message.SentStatus.READ);
		}
		
		// The extras run first, so the builder edits are in place before the superclass binds the
		// view.
		applyExtras(v, content, message);
		super.bindView(v, position, content, message);
	}
	
	@Override
	public Spannable getContentSummary(TextMessage data) {
		if (data == null) {
			// A null message has no summary.
			return null;
		}
		
		String content = data.getContent();
		
		//自定义的根据消息内容定义消息列表上显示的消息内容
		if (!TextUtils.isEmpty(content)) {
			// For example, a 150-character text is cut to its first 100 characters before emoji
			// handling.
			if (content.length() > 100) {
				content = content.substring(0, 100);
			}
			return new SpannableString(AndroidEmoji.ensure(content));
		} else
			//自定义的根据extra消息扩展字段定义消息列表上显示的消息内容
			if (!TextUtils.isEmpty(data.getExtra())) {
				try {
					JSONObject jsonObject = new JSONObject(data.getExtra());
					if (!jsonObject.isNull(StringDecoder.decode(""))) {
						return new SpannableString(StringDecoder.decode(""));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		return null;
	}
	
	private void applyExtras(View v, TextMessage textMessage, UIMessage message) {
		// The keys are checked independently, so several effects can stack on one builder. Only
		// the JSONObject constructor can throw here, and that skips every step.
		if (CommonUtils.isValidJson(textMessage.getExtra())) {
			try {
				JSONObject jsonObject = new JSONObject(textMessage.getExtra());
				if (!jsonObject.isNull(StringDecoder.decode(""))) {
					String keyword = jsonObject.optString(StringDecoder.decode(""));
					// A decoded default colour is used unless the extra supplies its own colour
					// key.
					String color = StringDecoder.decode("");
					if (!jsonObject.isNull(StringDecoder.decode(""))) {
						color = jsonObject.optString(StringDecoder.decode(""));
					}
					highlightMatches(keyword,color, message);
				}
				if (!jsonObject.isNull(StringDecoder.decode(""))) {
					String lrIcon = jsonObject.optString(StringDecoder.decode(""));
					applyLeftRightIcon(lrIcon, message, v.getContext());
				}
				if (!jsonObject.isNull(StringDecoder.decode(""))) {
					String phoneIcon = jsonObject.optString(StringDecoder.decode(""));
					applyPhoneIcon(phoneIcon, message, v.getContext());
				}
				if (!jsonObject.isNull(StringDecoder.decode(""))) {
					String imgPath = jsonObject.optString(StringDecoder.decode(""));
					appendEmojiImage(imgPath, message, v);
				}
				// This runs last, and appendPlaceholderText adds nothing if earlier steps left the
				// builder non-empty.
				if (!jsonObject.isNull(StringDecoder.decode(""))) {
					appendPlaceholderText(message, v.getContext());
				}
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
	private void highlightMatches(String pattern,String color, UIMessage message) {
		SpannableStringBuilder spannableStringBuilder = message.getTextMessageContent();
		String text = spannableStringBuilder.toString();
		// An empty keyword or one that does not occur leaves the text as is. An unparseable colour
		// is logged and no spans are added.
		if (!TextUtils.isEmpty(pattern) && text.contains(pattern)) {
			int highlightColor;
			try {
				highlightColor = Color.parseColor(color);
			} catch (IllegalArgumentException e) {
				Log.e(TAG, e.toString());
				return;
			}
			List<Integer> startList = new ArrayList<>();
			// Pattern.quote makes the keyword match literally, so characters such as '.' match
			// only themselves. Matches do not overlap: "ab" in "abxab" starts at 0 and 3, giving
			// spans [0,2) and [3,5), while "aa" in "aaa" matches only at 0.
			Pattern p = Pattern.compile(Pattern.quote(pattern));
			Matcher m = p.matcher(text);
			while (m.find()) {
				startList.add(m.start());
			}
			if (startList.size() > 0) {
				for (int i = 0; i < startList.size(); i++) {
					spannableStringBuilder.setSpan(new ForegroundColorSpan(
									highlightColor),
							startList.get(i), startList.get(i) + pattern.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
			}
			
		}
	}
	
	//图标和文字合成一段文字显示
	private void applyLeftRightIcon(String text, UIMessage message, Context context) {
		SpannableStringBuilder spannableStringBuilder = message.getTextMessageContent();
		// If the icon text is missing, sent messages get it appended and all others get it
		// prepended. For example, "hello" with "[v]" becomes "hello[v]", with the right icon over
		// 5..8, or "[v]hello", with the left icon over 0..3. startsWith is tested first. Text
		// found only in the middle gets no icon.
		if (!spannableStringBuilder.toString().contains(text)) {
			if (message.getMessageDirection() == Message.MessageDirection.SEND) {//自己发送的消息，icon图标在内容最后
				spannableStringBuilder.append(text);
			} else {
				spannableStringBuilder.insert(0, text);
			}
		}
		String completeString = spannableStringBuilder.toString();
		if (completeString.startsWith(text)) {
			spannableStringBuilder.setSpan(new CenteredImageSpan(context, R.drawable.icon_video_call_left), 0, text.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		} else if (completeString.endsWith(text)) {
			spannableStringBuilder.setSpan(new CenteredImageSpan(context, R.drawable.icon_video_call_right), completeString.length() - text.length(), completeString.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		}
	}
	
	private void applyPhoneIcon(String text, UIMessage message, Context context) {
		SpannableStringBuilder spannableStringBuilder = message.getTextMessageContent();
		if (!spannableStringBuilder.toString().contains(text)) {
			// The icon span always covers the first text.length() characters, whether the text was
			// just inserted or already present. For example, "call me" with "#" becomes "# call
			// me": the icon covers 0..1 and the colour covers 1..9.
			spannableStringBuilder.insert(0, text + " ");
		}
		String completeString = spannableStringBuilder.toString();
		spannableStringBuilder.setSpan(new CenteredImageSpan(context, R.drawable.chat_bubble_icon_phone), 0, text.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		spannableStringBuilder.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.font_black_color)), text.length(), completeString.length(),
				Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
	}
	
	private void appendEmojiImage(String resourcePath, UIMessage message, View view) {
		SpannableStringBuilder spannableStringBuilder = message.getTextMessageContent();
		// Only an empty message gets an image. The direction-specific prefix is added only for
		// SEND or RECEIVE.
		if (TextUtils.isEmpty(spannableStringBuilder)) {
			if (message.getMessageDirection() == Message.MessageDirection.SEND) {//自己发送的消息
				spannableStringBuilder.append(StringDecoder.decode(""));
			} else if (message.getMessageDirection() == Message.MessageDirection.RECEIVE) {
				spannableStringBuilder.append(StringDecoder.decode(""));
			}
			Bitmap bitmap = null;
			// The view must be a TextView; its text size in pixels is the minimum size small
			// images are scaled to.
			int textSize = (int) ((TextView) view).getTextSize();
			try {
				if (!TextUtils.isEmpty(resourcePath)) {
					// The resource name is the last path segment up to a decoded separator. A
					// missing separator makes indexOf return -1, so substring throws; that
					// exception is caught and logged, and the bitmap stays null for the fallbacks.
					List<String> pathSegments = Uri.parse(resourcePath).getPathSegments();
					String imgName = pathSegments.get(pathSegments.size() - 1);
					String resourceName = imgName.substring(0, imgName.indexOf(StringDecoder.decode("")));
					bitmap = BitmapLoader.loadResourceBitmap(resourceName
							, view.getContext());
				}
			} catch (Exception e) {
				Log.e(TAG, e.toString());
			}
			if (bitmap == null) {//也可能是链接图片
				bitmap = BitmapLoader.loadCachedBitmap(resourcePath, 50, 50);
			}
			if (bitmap == null) {//以上都未取到图片时再加载一次内置资源
				try {
					bitmap = BitmapLoader.loadResourceBitmap(StringDecoder.decode(""), view.getContext());
				} catch (Exception e) {
					Log.e(TAG, e.toString());
				}
			}
			if (bitmap != null) {
				Drawable drawable = new BitmapDrawable(bitmap);
				
				//宽高都小于文字大小的图片按文字大小放大
				int width = drawable.getIntrinsicWidth();
				int height = drawable.getIntrinsicHeight();
				int realHeight;
				int realWidth;
				// Scaling uses the smaller ratio, so the larger side reaches the text size and the
				// aspect ratio is kept. With text size 40, a 20x10 image gets ratios 2 and 4 and
				// becomes 40x20. A 10x20 image becomes 20x40. An image with only one side under 40
				// keeps its size.
				if (width < textSize && height < textSize) {
					float widthScale = textSize * 1.0f / width;
					float heightScale = textSize * 1.0f / height;
					if (widthScale < heightScale) {
						realHeight = (int) (height * widthScale);
						realWidth = textSize;
					} else {
						realHeight = textSize;
						realWidth = (int) (width * heightScale);
					}
				} else {
					realHeight = height;
					realWidth = width;
				}
				drawable.setBounds(0, 0, realWidth, realHeight);
				
				ImageSpan imageSpan = new ImageSpan(drawable, ImageSpan.ALIGN_BASELINE);
				// The image replaces only the last of the three appended spaces; the other two are
				// left as spacing before it.
				spannableStringBuilder.append("   ");
				spannableStringBuilder.setSpan(imageSpan, spannableStringBuilder.length() - 1, spannableStringBuilder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}
		
		
	}
	
	private void appendPlaceholderText(UIMessage message, Context context) {
		SpannableStringBuilder spannableStringBuilder = message.getTextMessageContent();
		// The colour span starts four characters before the end, so the appended decoded text must
		// be at least four characters long.
		if (TextUtils.isEmpty(spannableStringBuilder)) {
			spannableStringBuilder.append(StringDecoder.decode(""));
			spannableStringBuilder.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.font_black_color)),
					spannableStringBuilder.length() - 4, spannableStringBuilder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
	}
	
	
	/**
	 * 图片相对文字垂直居中显示的ImageSpan
	 */
	public class CenteredImageSpan extends ImageSpan {
		
		public CenteredImageSpan(Context context, int resourceId) {
			super(context, resourceId);
		}
		
		@Override
		public int getSize(Paint paint, CharSequence text, int start, int end,
		                   Paint.FontMetricsInt fm) {
			Drawable drawable = getDrawable();
			Rect rect = drawable.getBounds();
			
			// fm is null when only the width is needed, so only the width is returned.
			if (fm != null) {
				Paint.FontMetricsInt pfm = paint.getFontMetricsInt();
				// 获取字符串的一般行高
				int fontHeight = pfm.bottom - pfm.top;
				// 获取Span的高度
				int drHeight = rect.bottom - rect.top;
				// The line box is sized to the drawable and raised by a quarter of the font
				// height. With font height 40 and drawable height 60, centerY is 30-10=20 and
				// ascent is -40, so the line runs from -40 to 20.
				int centerY = drHeight / 2 - fontHeight / 4;
				fm.ascent = -(drHeight / 2 + fontHeight / 4);
				fm.top = fm.ascent;
				fm.bottom = centerY;
				fm.descent = centerY;
			}
			return rect.right;
		}
		
		@Override
		public void draw(Canvas canvas, CharSequence text, int start, int end,
		                 float x, int top, int y, int bottom, Paint paint) {
			Drawable drawable = getDrawable();
			canvas.save();
			//根据不同的图片显示的真实大小来计算当前要显示图片的坐标
			int offsetY = (bottom - top - drawable.getBounds().bottom) / 2;
			//平移画布
			canvas.translate(x, top + offsetY);
			drawable.draw(canvas);
			canvas.restore();
		}
		
	}
}
