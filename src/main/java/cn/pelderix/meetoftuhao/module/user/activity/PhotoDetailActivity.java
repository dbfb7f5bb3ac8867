/*
 * Shows one user's photos as a swipeable pager inside a window-sized activity, with an optional
 * talk button that opens a chat-and-call screen for that user. onCreate reads the user, start
 * index and view-only flag from the intent, builds an empty pager and sends request 111. When
 * onDataResult gets a successful list, it inflates one page per picture, refreshes the adapter and
 * re-applies the saved index. Each page asks Fresco for a thumbnail and then the original; a
 * postprocessor scales the original and posts it through a main-thread Handler into a zoomable
 * PhotoView that replaces the drawee.
 */
package cn.pelderix.meetoftuhao.module.user.activity;

import android.graphics.Bitmap;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.StringDecoder;
import cn.pelderix.meetoftuhao.activity.BaseActivity;
import cn.pelderix.meetoftuhao.bean.Pic;
import cn.pelderix.meetoftuhao.bean.User;
import cn.pelderix.meetoftuhao.module.agoracall.helper.AgoraCallHelper;
import cn.pelderix.meetoftuhao.module.base.view.photoview.HackyViewPager;
import cn.pelderix.meetoftuhao.module.base.view.photoview.PhotoView;
import cn.pelderix.meetoftuhao.module.message.activity.ChatSingleCallActivity;
import cn.pelderix.meetoftuhao.parser.JsonParser;
import cn.pelderix.meetoftuhao.request.RequestFactory;
import cn.pelderix.meetoftuhao.im.RongUserHelper;
import cn.pelderix.meetoftuhao.utils.CommonUtils;
import cn.pelderix.meetoftuhao.utils.MyApplication;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.BasePostprocessor;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import frame.analytics.EventReporter;
import frame.listener.SafeClickListener;
import frame.http.model.ApiResponse;
import frame.image.BitmapUtils;
import frame.view.PressButton;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.UserInfo;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

/**
 * @description 相册预览
 */
public class PhotoDetailActivity extends BaseActivity implements ViewPager.OnPageChangeListener, View.OnClickListener{
	/**
	 * One inflated page per entry of pics, by index. The adapter is given this same list object,
	 * so it is refilled in place and never reassigned.
	 */
	private List<View> photoViews = new ArrayList<View>();
	private List<Pic> pics = new ArrayList<Pic>();
	private HackyViewPager viewPager;
	private LinearLayout cancelLayout;
	private TextView topText;
	private PhotoPagerAdapter adapter;
	private RelativeLayout progressLayout;
	private View progressView;
	private LinearLayout talkLayout;
	private PressButton talkButton;
	private TextView infoText;
	private User user;
	
	/**
	 * Zero-based index of the shown photo. It is read from the intent before any pages exist and
	 * is set on the pager again after loading, because an empty adapter cannot hold a current
	 * item.
	 */
	private int currentPosition;
	/**
	 * When true, the talk layout is hidden and a different shown-event is reported.
	 */
	private boolean viewOnly;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yh_user_room_photo_detail);
		Window window = getWindow();
		// Full width but only as tall as its content, so the activity sits like a dialog over the
		// previous screen.
		window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		window.setWindowAnimations(R.style.photo_detail_dialog_style);
		// The user extra must be present, because loadPhotos reads its id. The index defaults to 0
		// and the flag defaults to false.
		this.user = ((User)getIntent().getSerializableExtra(StringDecoder.decode("")));
		currentPosition = getIntent().getIntExtra(StringDecoder.decode(""), 0);
		viewOnly = getIntent().getBooleanExtra(StringDecoder.decode(""), false);
		
		// The order matters. initViews finds the pager, setupViewPager needs it, and the adapter
		// must exist before loadPhotos' response reaches onDataResult.
		initViews();
		setupViewPager();
		loadPhotos();
		if(viewOnly){
			EventReporter.reportPhotoDetailShownViewOnly();
		}else{
			EventReporter.reportPhotoDetailShownWithTalk();
		}
	}
	
	/**
	 * @Title: initViews
	 * @Description: 初始化控件
	 */
	private void initViews(){
		viewPager = ((HackyViewPager)findViewById(R.id.yh_user_room_photo_detail_viewpager));
		cancelLayout = ((LinearLayout)findViewById(R.id.yh_user_room_photo_detail_cancel));
		topText = ((TextView)findViewById(R.id.yh_user_room_photo_detail_top_tx));
		progressLayout = (RelativeLayout)findViewById(R.id.yh_user_room_photo_detail_progress_rl);
		progressView = findViewById(R.id.yh_user_room_photo_detail_progress);
		talkLayout = (LinearLayout)findViewById(R.id.yh_user_room_photo_detail_talk_ll);
		talkButton = (PressButton)findViewById(R.id.yh_user_room_photo_detail_talk_btn);
		infoText = (TextView)findViewById(R.id.yh_user_room_photo_detail_info_tv);
		
		viewPager.setOnPageChangeListener(this);
		cancelLayout.setOnClickListener(this);
		// Talk clicks reach onClick through a SafeClickListener wrapper rather than directly.
		talkButton.setOnClickListener(new SafeClickListener(this, 1000));
		
		updateTalkButton();
	}
		
	/**
	 * The button shows only when Agora is enabled and the user is a VIP. The info text stays empty
	 * for free calls; otherwise it is the formatted call price, a separator and buildDurationText.
	 */
	private void updateTalkButton() {
		talkLayout.setVisibility(viewOnly ? View.GONE : View.VISIBLE);
		
		if(AgoraCallHelper.isAgoraEnabled() && MyApplication.isVipUser()){
			talkButton.setVisibility(View.VISIBLE);
			talkButton.setText(StringDecoder.decode(""));
			if(AgoraCallHelper.isCallFree()){
				infoText.setText("");
			}else{				
				infoText.setText(new DecimalFormat(StringDecoder.decode("")).format(MyApplication.userConfig.getCallPrice())
						+StringDecoder.decode("")+buildDurationText());
			}
		}else{
			talkButton.setVisibility(View.GONE);
			infoText.setText("");
		}
		
	}
	
	/**
	 * With duration d: if d/60 > 1 (d >= 120) the prefix is d/60, otherwise it is empty. A whole
	 * multiple of 60 returns that prefix plus a suffix, and any other value returns the raw d plus
	 * a suffix. For example, 180 gives "3"+suffix, 60 gives only the suffix, and 90 gives
	 * "90"+suffix.
	 */
	private String buildDurationText() {
		String durationText;
		if (MyApplication.userConfig.getCallDuration().intValue() / 60 > 1) {
			durationText = "" + MyApplication.userConfig.getCallDuration().intValue() / 60;
		} else {
			durationText = "";
		}
		if (MyApplication.userConfig.getCallDuration().intValue() % 60 == 0) {
			return durationText + StringDecoder.decode("");
		}
		return MyApplication.userConfig.getCallDuration() + StringDecoder.decode("");
	}
	/**
	 * @Title: createPageViews
	 * @Description: 填充ViewPager的数据适配器
	 */
	private void createPageViews() {
		// The pages are rebuilt from the full pics list, so their count always matches pics. Pages
		// are inflated without a parent; instantiateItem attaches them.
		photoViews.clear();
		LayoutInflater inflater = getLayoutInflater();
		for (int i = 0; i < pics.size(); i++) {
			View page = inflater.inflate(R.layout.yh_user_photo_detail_page_item, null);
			photoViews.add(page);
		}		
	}

	/**
	* @Title: updatePageCounter 
	* @Description: 更新ViewPage计数器 
	 */
	private void updatePageCounter() {
		// Java evaluates left to right, so currentPosition + 1 is added as an int before string
		// concatenation. Index 0 of 5 pictures shows "1", the separator, then "5".
		topText.setText(currentPosition + 1 + StringDecoder.decode("") + pics.size());
	}

	/**
	* @Title: setupViewPager 
	* @Description: 设置ViewPager的一些属性 
	 */
	private void setupViewPager() {
		// Only one neighbour on each side stays attached. Farther pages go through destroyItem,
		// and revisiting them runs instantiateItem again, which issues a new Fresco request.
		viewPager.setOffscreenPageLimit(1);
		viewPager.setPageMargin(1);
		adapter = new PhotoPagerAdapter(photoViews);
		viewPager.setAdapter(adapter);
		viewPager.setCurrentItem(currentPosition);
	}
	
	/**
	 * @Title: loadPhotos
	 * @Description: 获取相册预览接口
	 */
	private void loadPhotos(){
		// Request code 111 is the one handled in onDataResult and onRequestFailed.
		RequestFactory.buildIdTypeRequest(user.getUserId(), 0).sendWithTag(this, 111, StringDecoder.decode(""));
		// The bar keeps animating until either callback for request 111 clears it.
		progressView.startAnimation(createLoadingAnimation());
	}
	
	/**
	 * @Title: createLoadingAnimation
	 * @Description: 加载动画
	 */
	private Animation createLoadingAnimation() {
		AnimationSet set = new AnimationSet(true);
        // The bar slides from the left edge across the full parent width while scaling
        // horizontally from 0 to 1. Both repeat forever and accelerate over each 2000 ms cycle.
        TranslateAnimation translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT, 1.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f);
        translateAnimation.setRepeatCount(Animation.INFINITE);
        ScaleAnimation scaleAnimation = new ScaleAnimation(0.0f, 1.0f, 1.0f, 1.0f);
        scaleAnimation.setRepeatCount(Animation.INFINITE);
        set.addAnimation(translateAnimation);
        set.addAnimation(scaleAnimation);
        set.setInterpolator(new AccelerateInterpolator());
        set.setDuration(2000);
		return set;
	}

	/**
	 * 滑动ViewPager的监听器
	 */
	@Override
	public void onPageScrollStateChanged(int state) {
	}
	
	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {
		// Forces the pager to redraw on every scroll step.
		if (viewPager != null) {
			viewPager.invalidate();
		}
	}
	
	@Override
	public void onPageSelected(int position) {
		currentPosition = position;
		// Keeps currentPosition in step with swipes so the counter shows the new index.
		updatePageCounter();
	}

	/**
	 * 适配ViewPager的适配器
	 */
	class PhotoPagerAdapter extends PagerAdapter{		
		/**
		 * A null list is replaced with an empty one. getCount reads this list while
		 * instantiateItem reads the outer photoViews; both are the same object when built in
		 * setupViewPager.
		 */
		private List<View> views;
		
		//ui中使用的handler
		private Handler uiHandler = new Handler(){

			@Override
			public void handleMessage(Message msg) {
				switch(msg.what){
				// Shows the scaled bitmap in the zoomable PhotoView, then clears and hides the
				// drawee that displayed the thumbnail. The loading spinner is stopped even when no
				// bitmap arrived.
				case 100://图片加载完毕，组装要加载的ImgView
					@SuppressWarnings("unchecked")
					ConcurrentHashMap<String,Object> map = (ConcurrentHashMap<String, Object>) msg.obj;
					if(null != map){
						PhotoView photoView = (PhotoView) map.get(StringDecoder.decode(""));
						Bitmap bitmap = (Bitmap) map.get(StringDecoder.decode(""));
						if(null != photoView && null != bitmap){
							photoView.setImageBitmap(bitmap);
							SimpleDraweeView draweeView = (SimpleDraweeView) map.get(StringDecoder.decode(""));
							if(draweeView != null){
								draweeView.setImageBitmap(null);
								draweeView.setVisibility(View.GONE);
							}
						}
						
						ImageView loading = (ImageView) map.get(StringDecoder.decode(""));
						if(null != loading){
							((AnimationDrawable)loading.getDrawable()).stop();
							loading.setVisibility(View.GONE);
						}
					}
					break;
				}
			}
		};

		public PhotoPagerAdapter(List<View> views) {
			if(null == views){
				this.views = new ArrayList<View>();
			}
			else{
				this.views = views;
			}
		}
		
		@Override
		public int getCount() {
			return views.size();
		}
		
		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the page view itself as the key, so identity comparison is
			// enough.
			return view == object;
		}
		
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// The view is only detached; it stays in photoViews and is reattached when the page
			// comes back.
			container.removeView((View) object);
		}
		
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			System.out.println(StringDecoder.decode("")+position);
			View currentPage = photoViews.get(position);
			final ImageView loading = (ImageView)currentPage.findViewById(R.id.yh_user_photo_detail_item_loading);
			final PhotoView photoView = (PhotoView)currentPage.findViewById(R.id.yh_user_photo_detail_item_img);
			final SimpleDraweeView draweeView = (SimpleDraweeView)currentPage.findViewById(R.id.yh_user_photo_detail_item_sdvimg);
			// Re-shown because an earlier handler message may have hidden it the last time this
			// page was displayed.
			draweeView.setVisibility(View.VISIBLE);
			Uri uri = Uri.parse(CommonUtils.prefixedOrDefault(pics.get(position).getThumbUrl()));
			// The original is requested at half the screen size and routed through the scaling
			// postprocessor. The thumbnail uri is also kept for the listener's retry.
			ImageRequest request = ImageRequestBuilder.newBuilderWithSource(Uri.parse(CommonUtils.prefixedOrDefault(pics.get(position).getOriginalUrl())))
			.setResizeOptions(new ResizeOptions(MyApplication.deviceInfo.screenWidth/2, MyApplication.deviceInfo.screenHeight/2))
			.setPostprocessor(new ScaledBitmapPostprocessor(photoView,draweeView,loading))
			.build();
			
			// The thumbnail is set as the low-resolution request so it appears first, then the
			// original replaces it. Passing the old controller lets the drawee reuse it when the
			// page is rebuilt.
			AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
					.setControllerListener(new PhotoLoadingListener(loading,draweeView,uri,photoView))
					.setLowResImageRequest(ImageRequest.fromUri(uri)).setImageRequest(request).setOldController(draweeView.getController()).build();
			draweeView.setController(controller);
			container.addView(currentPage);
			return currentPage;
		}
		
		/**
		 * Stops the page's spinner once the final image is set. On failure it reloads the
		 * thumbnail as the main request so the PhotoView still gets a scaled image.
		 */
		class PhotoLoadingListener extends BaseControllerListener<ImageInfo> {
			
			private ImageView loadingView;
			private SimpleDraweeView draweeView;
			private Uri uri;
			private PhotoView photoView;
			private AnimationDrawable animation;
			
			public PhotoLoadingListener(ImageView loadingView, SimpleDraweeView draweeView, Uri uri, PhotoView photoView) {
				this.loadingView = loadingView;
				this.draweeView = draweeView;
				this.uri = uri;
				this.photoView = photoView;
				// The loading ImageView's drawable must be an AnimationDrawable, or this cast
				// throws. It only starts if the spinner is visible.
				this.animation=(AnimationDrawable) loadingView.getDrawable();
				if(loadingView.getVisibility() == View.VISIBLE){
					animation.start();
				}
			}
			
			@Override
			public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable anim) {
				animation.stop();
				loadingView.setVisibility(View.GONE);
			}
			
			@Override
			public void onFailure(String id, Throwable throwable) {
				animation.stop();
				loadingView.setVisibility(View.GONE);
				// The same half-screen resize and postprocessor are used, but the source is the
				// thumbnail uri, which the handler then shows in the PhotoView.
				ImageRequest request = ImageRequestBuilder.newBuilderWithSource(uri)
						.setResizeOptions(new ResizeOptions(MyApplication.deviceInfo.screenWidth/2, MyApplication.deviceInfo.screenHeight/2))
						.setPostprocessor(new ScaledBitmapPostprocessor(photoView,draweeView,loadingView))
						.build();
				AbstractDraweeController controller = Fresco.newDraweeControllerBuilder().setImageRequest(request).setOldController(draweeView.getController()).build();
				draweeView.setController(controller);
			}
			
		}
		
		
		
		class ScaledBitmapPostprocessor extends BasePostprocessor{
			private PhotoView photoView;
			private SimpleDraweeView draweeView;
			private ImageView loadingView;
			public ScaledBitmapPostprocessor(PhotoView photoView,SimpleDraweeView draweeView,ImageView loadingView) {
				this.photoView = photoView;
				this.draweeView = draweeView;
				this.loadingView = loadingView;
			}

			@Override
			public String getName() {
				return StringDecoder.decode("");
			}

			@Override
			public void process(Bitmap bitmap) {
				// Targets default to two thirds of the screen. If either bitmap side exceeds
				// maxBitmapSize, the longer side's target becomes that limit. For example, on a
				// 1080x1920 screen the targets are 720x1280, and a 5000x3000 bitmap with a 4096
				// limit gets targets 4096x1280.
				int width = (MyApplication.deviceInfo.screenWidth/3)*2;
				int height = (MyApplication.deviceInfo.screenHeight/3)*2;
				
				if(bitmap.getWidth()>MyApplication.deviceInfo.maxBitmapSize||bitmap.getHeight()>MyApplication.deviceInfo.maxBitmapSize){
					if(bitmap.getWidth()>bitmap.getHeight()){
						width=MyApplication.deviceInfo.maxBitmapSize;
					}else{
						height=MyApplication.deviceInfo.maxBitmapSize;
					}
				}
				//缩放图片
				Bitmap resultBitmap = BitmapUtils.scale(bitmap, width, height);
				// Bundles the target views with the scaled bitmap so the handler can find them by
				// key. Message what 100 matches the handler's only case.
				ConcurrentHashMap<String,Object> map = new ConcurrentHashMap<String, Object>();
				map.put(StringDecoder.decode(""), photoView);
				map.put(StringDecoder.decode(""), resultBitmap);
				map.put(StringDecoder.decode(""), draweeView);
				map.put(StringDecoder.decode(""), loadingView);
				uiHandler.obtainMessage(100,map).sendToTarget();
			}
			
		}
		
	}
		
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.yh_user_room_photo_detail_cancel:
			finish();
			break;
		// With a user, it stores the Rong user info, starts a private chat, sets the user type to
		// 1, and then opens ChatSingleCallActivity with the user, false and 1002 as extras.
		// Without a user, it only shows a toast.
		case R.id.yh_user_room_photo_detail_talk_btn:
			if(user != null){
				RongUserHelper.saveUserInfo(new UserInfo(user.getUserId().longValue()+"", user.getNickname(), Uri.parse(user.getAvatar())));
				RongIM.getInstance().startPrivateChat(getSelf(), user.getUserId().longValue()+"", user.getNickname());
				user.setUserType(1);
				startPageWithThreeExtras(ChatSingleCallActivity.class, StringDecoder.decode(""), user,
						StringDecoder.decode(""), Boolean.valueOf(false), StringDecoder.decode(""), Integer.valueOf(1002));
				break;
			}
			showToast(StringDecoder.decode(""));
			break;
		}
	}
	
	@Override
	public void onRequestFailed(int requestCode) {
		super.onRequestFailed(requestCode);
		switch(requestCode){
		case 111:
			// On failure the bar is removed and the pager stays empty.
			progressView.clearAnimation();
			progressLayout.setVisibility(View.GONE);
			break;
		}
	}


	@Override
	public void onDataResult(ApiResponse response, int requestCode) {
		super.onDataResult(response, requestCode);
		JSONObject jResult = response.getJson();
		switch(requestCode){
		case 111:
			progressView.clearAnimation();
			progressLayout.setVisibility(View.GONE);			
			int nResult = jResult.optInt(StringDecoder.decode(""));
			// Only a zero result code parses pictures; any other code leaves the pager empty after
			// hiding the bar.
			if(nResult == 0){
				List<Pic> pics=JsonParser.parsePicList(jResult);
				if(!pics.isEmpty()){
					// Pictures are appended, and createPageViews rebuilds the pages from the whole
					// list. The pager is then moved back to the index from the intent.
					this.pics.addAll(pics);
					createPageViews();
					adapter.notifyDataSetChanged();
					updatePageCounter();
					viewPager.setCurrentItem(currentPosition);
				}
			}
			break;
		}
	}

}
