/*
 * Shows a user's profile page in one of two modes, chosen by comparing the intent's user id with
 * the signed-in user. The own page can be edited and its photos uploaded or deleted; another
 * user's page has next-user and chat buttons. onCreate binds the views, sets up a three-column
 * photo grid and sends two requests, tagged 111 for the profile and 112 for the album.
 * onRequestResult routes every reply by tag, and refreshView redraws the profile sections from
 * personalHome and homeUser. Photo actions and voice playback go through Handler messages. After a
 * next-user reply the top image flips in two 3D stages around the content swap, and picked photos
 * are handed to PublishManager, whose progress refreshState follows.
 */
package cn.pelderix.meetoftuhao.module.user.activity;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.StringDecoder;
import cn.pelderix.meetoftuhao.request.RequestFactory;
import cn.pelderix.meetoftuhao.bean.PersonalHome;
import cn.pelderix.meetoftuhao.bean.Pic;
import cn.pelderix.meetoftuhao.bean.User;
import cn.pelderix.meetoftuhao.im.RongUserHelper;
import cn.pelderix.meetoftuhao.module.base.photoselector.ui.PhotoSelectorActivity;
import cn.pelderix.meetoftuhao.module.base.view.ConfirmDialog;
import cn.pelderix.meetoftuhao.module.dynamic.activity.DynamicShowStateActivity;
import cn.pelderix.meetoftuhao.module.dynamic.bean.PublishImgFileBean;
import cn.pelderix.meetoftuhao.module.dynamic.bean.PublishStateBean;
import cn.pelderix.meetoftuhao.module.dynamic.publish.PublishManager;
import cn.pelderix.meetoftuhao.module.user.adapter.PhotoAdapter;
import cn.pelderix.meetoftuhao.module.user.utils.AnimationDrawableUtils;
import cn.pelderix.meetoftuhao.network.NetworkUtil;
import cn.pelderix.meetoftuhao.parser.JsonParser;
import cn.pelderix.meetoftuhao.utils.CommonUtils;
import cn.pelderix.meetoftuhao.utils.ActivityNavigator;
import cn.pelderix.meetoftuhao.utils.MyApplication;
import cn.pelderix.meetoftuhao.utils.Rotate3dAnimation;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;

import frame.analytics.Analytics;
import frame.http.model.ApiResponse;
import frame.image.BitmapUtils;
import frame.util.ObjectCache;
import frame.util.PrefsUtil;
import frame.view.PressButton;
import frame.view.iirecycler.IIRecyclerView;
import frame.view.iirecycler.recycler.IIGridLayoutManager;
import frame.view.iirecycler.recycler.IIItemAnimator;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.UserInfo;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

/**
 * Overrides the base activity's refreshState hook for publish progress and handles every click
 * itself through onClick.
 */
public class HomePageActivity extends DynamicShowStateActivity implements
		View.OnClickListener {

	private PressButton backBtn;// 返回按钮

	private PressButton editBtn;// 编辑按钮

	private SimpleDraweeView topBgIv;// 背景图

	private PressButton weixinApproveBtn;// 微信认证按钮

	private PressButton videoApproveBtn;// 视频认证按钮

	private PressButton realNameApproveBtn;// 实名认证按钮

	private LinearLayout approveLayout;// 认证按钮布局

	private TextView nicknameTv;// 昵称

	private SimpleDraweeView voiceIntroIv;// 语音自我介绍图标

	private TextView voiceIntroTimeTv;// 语音自我介绍时长

	private LinearLayout voiceIntroBtn;// 自我介绍整体信息布局

	private TextView womanAgeTv;// 女孩子年龄

	private LinearLayout womanLayout;// 女孩子布局

	private TextView manAgeTv;// 男生年龄

	private LinearLayout manLayout;// 男生布局

	private TextView temperamentTv;// 性格

	private RelativeLayout temperamentLayout;// 性格布局

	private RelativeLayout constellationLayout;// 星座布局

	private TextView constellationTv;// 星座

	private SimpleDraweeView headIv;// 头像

	private TextView heightTv;// 身高

	private RelativeLayout heightLayout;// 身高布局

	private TextView weightTv;// 体重

	private RelativeLayout weightLayout;// 体重布局

	private TextView hobbyTv;// 爱好

	private RelativeLayout hobbyLayout;// 爱好布局

	private TextView talkRecordTv;// 聊天记录总时长

	private TextView talkRecordAgoTv;// 通话记录多久之前

	private TextView nullTalkRecordTv;// "没有通话记录"字样

	private LinearLayout photoTipsLayout;// 图片提示文字布局

	private TextView photoTipsTv;// 图片提示文字

	private TextView uploadTv;// 去上传

	private IIRecyclerView photoListRv;// 照片列表

	private ScrollView scrollView;

	private PhotoAdapter photoAdapter;// 图片列表适配器

	private PressButton nextBtn;// 下一个按钮

	private PressButton addBtn;// 添加按钮

	private LinearLayout bottomBtnLayout;// 按钮父布局

	private Drawable addDisabledDrawable; // 无效按钮背景

	private Drawable addEnabledDrawable; // 有效按钮背景

	/**
	 * Id of the profile on screen; read from the intent with -1 as default and replaced by the id
	 * from each successful next-user reply (tag 110) before the profile is re-requested.
	 */
	private Long userId;// 查看用户的ID

	private boolean isSelf;// 是否当前用户自己的个人主页 true:用户自己个人主页;false:聊天界面 查看对方信息;

	/**
	 * Set only from a parsed tag 111 reply. While it is null, refreshView stops after the
	 * visibility toggles, and tag 111 compares its id with userId to choose between an instant
	 * refresh and the flip animation.
	 */
	private User homeUser;// 用户

	/**
	 * Starts non-null, so a check on personalHome alone does not show whether data has arrived;
	 * refreshView and refreshTopBackground also test homeUser, which only a parsed reply sets.
	 */
	private PersonalHome personalHome = new PersonalHome();// 个人主页信息

	/**
	 * Replaced wholesale by the cache in loadData and by each tag 112 reply, and indexed by
	 * position in handler message 116.
	 */
	private List<Pic> pics;// 照片列表

	/**
	 * Created in loadData only for the own page, so other users' albums are never read from the
	 * cache here.
	 */
	private ObjectCache<List<Pic>> picCache;// 缓存管理

	private Rotate3dAnimation rotateAnimation;// 动画

	/**
	 * Pivot of both flip halves; taken as half of topBgIv's width and height the first time the
	 * animation is built and not recomputed afterwards.
	 */
	private int centerX;// 旋转中心点

	private int centerY;// 旋转中心点

	private int depthZ = 400;

	/**
	 * Length in ms of each flip half; with 300 the 0→90 and 270→360 stages take 600 ms in total.
	 */
	private int duration = 300;// 控制旋转速度

	/**
	 * Day on which the next sign starts in each month, indexed by month-1: in March (index 2) a
	 * day before the 21st keeps index 2's name, the 21st or later takes index 3.
	 */
	private static final int[] CONSTELLATION_EDGE_DAYS = { 20, 19, 21, 20, 21, 22, 23, 23, 23, 24, 23, 22 };

	/**
	 * Thirteen entries, so the late-December case can use index month = 12; getConstellation reads
	 * index month-1 before the month's edge day and index month from it onward.
	 */
	private static final String[] CONSTELLATION_NAMES = { StringDecoder.decode(""),
			StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""),
			StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""),
			StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode("") };

	/** 待发布的图片文件 */
	private List<PublishImgFileBean> imgFiles = new ArrayList<PublishImgFileBean>();

	/** 发布对象 */
	private PublishStateBean publishStateBean;

	/**
	 * Built lazily on the first play request and kept for the activity's life; stopVoice only acts
	 * on it once it exists.
	 */
	private AnimationDrawableUtils voiceAnimUtils;// 语音动画处理类

	// 处理语音播放及照片列表的消息
	private Handler handler = new Handler() {

		// Dispatches on msg.what; 114 and 116 expect an Integer position in msg.obj, while 112 and
		// 115 carry no payload. These codes are separate from the request tags in onRequestResult,
		// even where the numbers match.
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 114:// 查看照片大图

				// Position of the tapped photo, forwarded as an extra so the detail screen opens
				// at that photo.
				int position = (Integer) msg.obj;

				// A tap before the tag 111 reply is ignored, because the fields copied below come
				// from the loaded user.
				if (personalHome.getUser() == null) { // 资料未返回
					break;
				}

				// Copies the loaded profile's identity, media and follow fields into a new User
				// passed to the detail screen, with type 1 set on it.
				User user = new User();
				user.setType(1);// 照片类型
				user.setUserId(personalHome.getUser().getUserId());// 用户id
				user.setNickname(personalHome.getUser().getNickname());// 昵称
				user.setAvatar(personalHome.getUser().getHeadUrl());// 头像
				user.setAge(personalHome.getUser().getAge());// 年龄
				user.setVideoUrl(personalHome.getUser().getVideoUrl());// 视频url
				user.setSex(personalHome.getUser().getSex());// 性别
				user.setFollowState(personalHome.getUser().getFollowState());// 用户状态

				openActivity(PhotoDetailActivity.class,
						StringDecoder.decode(""), user,
						StringDecoder.decode(""), position,
						StringDecoder.decode(""), isSelf);

				break;

			case 112:// 播放语音自我介绍

				// The listener is registered once; its callbacks switch voiceIntroIv to an
				// animated controller while playing and back to a still image on end or error.
				if (voiceAnimUtils == null) {
					voiceAnimUtils = new AnimationDrawableUtils(HomePageActivity.this);
					voiceAnimUtils.setPlayListener(new AnimationDrawableUtils.PlayListener() {

						@Override
						public void onPlayEnd(View view, AnimationDrawable animationDrawable) {

							if (view != null) {
								voiceIntroIv
										.setImageURI(Uri.parse(StringDecoder
												.decode("")));
							}
						}

						@Override
						public void onPlayStart(View view, AnimationDrawable animationDrawable) {

							// Autoplay makes the animated image start as soon as it loads, so it
							// runs alongside the audio.
							if (view != null) {
								AbstractDraweeController controller = Fresco
										.newDraweeControllerBuilder().setUri(Uri.parse(StringDecoder.decode("")))
										.setAutoPlayAnimations(true)// 是否自动播放
										.build();

								voiceIntroIv
										.setController(controller);
							}
						}

						@Override
						public void onPlayError(View view, AnimationDrawable animationDrawable) {
							if (view != null) {
								// 播放失败
								voiceIntroIv
										.setImageURI(Uri.parse(StringDecoder
												.decode("")));
							}
						}
					});
				}

				// Relies on getUser() and a voice URL being present: refreshView makes the voice
				// button visible only when that URL is non-empty.
				voiceAnimUtils.play(voiceIntroIv, // 语音播放图标
						Uri.parse(personalHome.getUser().getVoiceUrl()), // 语音地址
						null);
				break;

			case 116:// 删除相册照片

				// Deletion is offered only on the own page; the same message on another user's
				// page does nothing.
				if (isSelf) {
					int index = (Integer) msg.obj;

					// msg.obj must be a valid index into the current pics list.
					Pic pic = pics.get(index);

					showDeletePhotoDialog(pic);
				}

				break;
			case 115:// 选择照片
				selectPhoto();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * With no signed-in user the visitor is sent to login through ActivityNavigator and this
	 * screen closes before any data is requested.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.yh_user_homepage_layout);

		if (MyApplication.currentUser == null) {

			ActivityNavigator.startActivityOrLogin(getActivity(), HomePageActivity.class);

			finish();

		} else {

			Intent intent = getIntent();
			// A missing extra gives -1, which then differs from a normal signed-in id, so the page
			// opens in other-user mode.
			userId = intent.getLongExtra(
					StringDecoder.decode(""), -1L);

			if (userId != null && MyApplication.currentUser.getUserId().longValue() == userId.longValue()) {
				isSelf = true;
			} else {
				isSelf = false;
			}

			// initView must run first because the later calls use its view fields, and
			// initPhotoList must precede loadData so the adapter exists when the tag 112 reply
			// arrives.
			initView();// 初始化控件

			initPhotoList();// 照片列表处理

			loadData();// 请求主播所有信息

			// Runs before any reply, so only the isSelf-dependent visibility and tip text apply
			// here; the data sections fill in when tag 111 returns.
			refreshView();// 刷新页面

			if (isSelf) {
				Analytics.onSelfHomePageShow();
			} else {
				Analytics.onOtherHomePageShow();
			}

		}
	}

	/**
	 * For the own page, reads the cached album under a prefix plus userId and draws the top
	 * background from it before the network replies. Then requests fresh profile and album data.
	 * It is also called again after returning from the editor.
	 */
	private void loadData() {

		if (isSelf) {
			picCache = new ObjectCache<List<Pic>>();
			pics = picCache
					.get(StringDecoder
							.decode("")
							+ userId);

			refreshTopBackground();
		}

		requestUserData(userId);
	}

	/**
	 * 初始化控件;
	 * */
	private void initView() {
		scrollView = (ScrollView) findViewById(R.id.yh_user_homepage_scroll);

		backBtn = (PressButton) findViewById(R.id.yh_user_homepage_back_btn);

		editBtn = (PressButton) findViewById(R.id.yh_user_homepage_edit_btn);

		topBgIv = (SimpleDraweeView) findViewById(R.id.yh_user_homepage_top_photo_bg_iv);

		weixinApproveBtn = (PressButton) findViewById(R.id.yh_user_homepage_top_approve_weixin);

		videoApproveBtn = (PressButton) findViewById(R.id.yh_user_homepage_top_approve_video);

		realNameApproveBtn = (PressButton) findViewById(R.id.yh_user_homepage_top_approve_shiming);

		approveLayout = (LinearLayout) findViewById(R.id.yh_user_homepage_top_approve_ll);

		nicknameTv = (TextView) findViewById(R.id.yh_user_homepage_nickname_tv);

		voiceIntroIv = (SimpleDraweeView) findViewById(R.id.yh_user_homepage_voice_intro_img_iv);

		voiceIntroTimeTv = (TextView) findViewById(R.id.yh_user_homepage_voice_intro_time_tv);

		voiceIntroBtn = (LinearLayout) findViewById(R.id.yh_user_homepage_voice_intro_btn);

		womanAgeTv = (TextView) findViewById(R.id.yh_user_homepage_woman_age_tv);

		manAgeTv = (TextView) findViewById(R.id.yh_user_homepage_man_age_tv);

		womanLayout = (LinearLayout) findViewById(R.id.yh_user_homepage_woman_ly);

		manLayout = (LinearLayout) findViewById(R.id.yh_user_homepage_man_ly);

		temperamentTv = (TextView) findViewById(R.id.yh_user_homepage_temperament_tv);

		temperamentLayout = (RelativeLayout) findViewById(R.id.yh_user_homepage_temperament_rl);

		constellationTv = (TextView) findViewById(R.id.yh_user_homepage_constellation_tv);

		constellationLayout = (RelativeLayout) findViewById(R.id.yh_user_homepage_constellation_rl);

		headIv = (SimpleDraweeView) findViewById(R.id.yh_user_homepage_personal_detail_head_iv);

		heightTv = (TextView) findViewById(R.id.yh_user_homepage_info_height_tv);

		heightLayout = (RelativeLayout) findViewById(R.id.yh_user_homepage_info_height_rl);

		weightTv = (TextView) findViewById(R.id.yh_user_homepage_info_weight_tv);

		weightLayout = (RelativeLayout) findViewById(R.id.yh_user_homepage_info_weight_rl);

		hobbyTv = (TextView) findViewById(R.id.yh_user_homepage_info_hobby_tv);

		hobbyLayout = (RelativeLayout) findViewById(R.id.yh_user_homepage_info_hobby_rl);

		talkRecordTv = (TextView) findViewById(R.id.yh_user_homepage_talk_record_tv);

		talkRecordAgoTv = (TextView) findViewById(R.id.yh_user_homepage_talk_record_ago_tv);

		nullTalkRecordTv = (TextView) findViewById(R.id.yh_user_homepage_null_talk_record_tv);

		photoTipsLayout = (LinearLayout) findViewById(R.id.yh_user_homepage_photo_tips_ll);

		photoTipsTv = (TextView) findViewById(R.id.yh_user_homepage_photo_tips_null_tv);

		uploadTv = (TextView) findViewById(R.id.yh_user_homepage_photo_tips_null_upload_tv);

		photoListRv = (IIRecyclerView) findViewById(R.id.yh_user_homepage_photo_list_rv);

		nextBtn = (PressButton) findViewById(R.id.yh_user_homepage_bottom_next_btn);

		addBtn = (PressButton) findViewById(R.id.yh_user_homepage_bottom_add_btn);

		bottomBtnLayout = (LinearLayout) findViewById(R.id.yh_user_homepage_bottom_btn_layout);

		backBtn.setOnClickListener(this);
		editBtn.setOnClickListener(this);
		headIv.setOnClickListener(this);

		weixinApproveBtn.setOnClickListener(this);
		videoApproveBtn.setOnClickListener(this);
		realNameApproveBtn.setOnClickListener(this);

		uploadTv.setOnClickListener(this);

		nextBtn.setOnClickListener(this);
		addBtn.setOnClickListener(this);

		voiceIntroBtn.setOnClickListener(this);

		// Default state: talk-record lines hidden with the empty-record text shown, and the voice
		// button hidden until refreshView finds a voice URL.
		talkRecordTv.setVisibility(View.GONE);
		talkRecordAgoTv.setVisibility(View.GONE);
		nullTalkRecordTv.setVisibility(View.VISIBLE);

		voiceIntroBtn.setVisibility(View.GONE);

		// setBounds below is needed because setCompoundDrawables draws with the bounds already on
		// the drawable rather than its intrinsic size.
		addDisabledDrawable = getResources().getDrawable(
				R.drawable.personal_bottom_btn_add_not);
		addEnabledDrawable = getResources().getDrawable(
				R.drawable.personal_bottom_btn_add);

		addDisabledDrawable.setBounds(0, 0, addDisabledDrawable.getMinimumWidth(), addDisabledDrawable.getMinimumHeight());
		addEnabledDrawable.setBounds(0, 0, addEnabledDrawable.getMinimumWidth(), addEnabledDrawable.getMinimumHeight());
	}

	/**
	 * 请求主播所有信息
	 * 
	 * @param userId
	 *            用户ID
	 * */
	private void requestUserData(long userId) {

		// 主播基本信息
		showLoading(StringDecoder.decode(""));
		// Profile request, answered in onRequestResult with tag 111.
		RequestFactory.buildIdRequest(userId).send(getSelf(), 111,
				StringDecoder.decode(""));

		// 个人相册
		showLoading(StringDecoder.decode(""));
		// Album request with type 0, answered with tag 112. Every reply calls dismissLoading, so
		// the first reply to arrive hides the loading shown for both.
		RequestFactory.buildIdTypeRequest(userId, 0).send(getSelf(), 112,
				StringDecoder.decode(""));
	}

	/**
	 * 照片列表处理
	 * */
	private void initPhotoList() {
		photoListRv.setHasFixedSize(true);
		// Three columns, matching the span count given to the 7 dp spacing decoration.
		photoListRv.setLayoutManager(new IIGridLayoutManager(getActivity(),
				3));
		photoListRv.setItemAnimator(new IIItemAnimator());
		photoListRv.addDecoration(new IIRecyclerView.SpacingDecoration(3, MyApplication.deviceInfo.dpToPx(7), true));

		// On Lollipop and later, nested scrolling is turned off so the grid moves with the
		// surrounding ScrollView.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			photoListRv.setNestedScrollingEnabled(false);
		}

		pics = new ArrayList<Pic>();
		// The adapter receives the handler, and the add tile is enabled only on the own page.
		photoAdapter = new PhotoAdapter(getActivity(), pics, handler);
		photoAdapter.setHasAddButton(isSelf);
		photoListRv.setAdapter(photoAdapter);
	}

	/**
	 * 刷新顶部背景图
	 * */
	private void refreshTopBackground() {

		// Uses a random album photo when any exist, otherwise the avatar once profile data is
		// loaded; with neither, the current image stays.
		ImageRequest imageRequest = null;

		if (pics != null && !pics.isEmpty()) {

			// Math.random() lies in [0,1), so with 4 photos the product lies in [0,4) and
			// truncates to an index from 0 to 3.
			int randomIndex = (int) (Math.random() * pics.size());
			Pic currentPhotoInfo = pics.get(randomIndex);

			Uri localUri = Uri.parse(CommonUtils.prefixedOrDefault(currentPhotoInfo
					.getUrl()));

			imageRequest = ImageRequest.fromUri(localUri);
		} else if (personalHome != null && homeUser != null) {
			imageRequest = ImageRequest.fromUri(Uri.parse(CommonUtils
					.prefixedOrDefault(personalHome.getUser().getHeadUrl())));
		}

		if (imageRequest != null) {
			// Passing the old controller lets Fresco reuse it across refreshes.
			AbstractDraweeController controller = Fresco.newDraweeControllerBuilder().setImageRequest(
					imageRequest).setOldController(topBgIv.getController()).build();
			topBgIv.setController(controller);
		}
	}

	/**
	 * 刷新页面
	 */
	private void refreshView() {

		// 认证按钮及底部按钮
		approveLayout.setVisibility(!isSelf ? View.VISIBLE : View.GONE);
		// Approval and bottom buttons are for viewing others, edit and upload are for the own
		// page; these toggles run even before data arrives.
		bottomBtnLayout.setVisibility(!isSelf ? View.VISIBLE : View.GONE);

		editBtn.setVisibility(isSelf ? View.VISIBLE : View.GONE);

		uploadTv.setVisibility(isSelf ? View.VISIBLE : View.GONE);
		photoTipsTv.setText(isSelf ? StringDecoder.decode("")
				: StringDecoder.decode(""));

		// Everything below needs a parsed profile; a null homeUser means tag 111 has not yet
		// succeeded.
		if (personalHome == null || homeUser == null) {
			return;
		}

		// 头像背景
		refreshTopBackground();

		// 用户头像
		headIv.setImageURI(Uri.parse(CommonUtils.prefixedOrDefault(personalHome.getUser()
				.getHeadUrl())));

		// 用户昵称
		nicknameTv.setText(personalHome.getUser().getNickname());

		// The voice button is shown only when a voice URL exists, which handler message 112
		// depends on.
		if (!TextUtils.isEmpty(personalHome.getUser().getVoiceUrl())) {

			voiceIntroBtn.setVisibility(View.VISIBLE);

			// 音频时长
			voiceIntroTimeTv.setText(personalHome.getUser().getVoiceDuration()
					+ StringDecoder.decode(""));

			voiceIntroIv.setImageURI(Uri.parse(StringDecoder
					.decode("")));
		} else {
			voiceIntroBtn.setVisibility(View.GONE);

			voiceIntroTimeTv.setText("");

			voiceIntroIv.setImageURI(Uri.parse(StringDecoder
					.decode("")));
		}

		// 男还是女
		if (personalHome.getUser().getSex().intValue() == 0) {

			// Sex 0 selects the woman layout; any other value uses the man layout.
			womanLayout.setVisibility(View.VISIBLE);
			manLayout.setVisibility(View.GONE);

			// 年龄
			womanAgeTv.setText(personalHome.getUser().getAge() + "");
		} else {

			womanLayout.setVisibility(View.GONE);
			manLayout.setVisibility(View.VISIBLE);

			// 年龄
			manAgeTv.setText(personalHome.getUser().getAge() + "");
		}

		// 性格
		if (personalHome.getUser().getTemperament() == null
				|| personalHome.getUser().getTemperament() == 0) {
			// A null or 0 temperament hides the row; other values index MyApplication.optionItems
			// directly.
			temperamentLayout.setVisibility(View.GONE);
			temperamentTv.setText("");
		} else {
			temperamentLayout.setVisibility(View.VISIBLE);
			temperamentLayout.setBackgroundResource(R.drawable.yh_user_homepage_temperament_5bg);

			// 性格
			temperamentTv.setText(MyApplication.optionItems[personalHome.getUser().getTemperament()]);
		}

		// 星座
		if (TextUtils.isEmpty(personalHome.getUser().getBirthday())) {
			constellationLayout.setVisibility(View.GONE);
			constellationTv.setText("");
		} else {
			constellationLayout.setVisibility(View.VISIBLE);
			constellationLayout.setBackgroundResource(R.drawable.yh_user_homepage_constellation_5bg);

			// An empty birthday hides the row; otherwise the name comes from getConstellation,
			// which returns an empty string for text it cannot parse.
			constellationTv.setText(getConstellation(personalHome
					.getUser().getBirthday()));
		}

		// 身高
		if (homeUser.getHeight() != null) {
			// Height and weight rows appear only when the value is set, formatted by
			// CommonUtils.formatDecimal between a decoded prefix and suffix.
			heightLayout.setVisibility(View.VISIBLE);
			heightLayout.setBackgroundResource(R.drawable.yh_user_homepage_height_7bg);

			heightTv
					.setText(StringDecoder
							.decode("")
							+ CommonUtils.formatDecimal(homeUser.getHeight())
							+ StringDecoder.decode(""));
		} else {
			heightLayout.setVisibility(View.GONE);
		}

		// 体重
		if (homeUser.getWeight() != null) {
			weightLayout.setVisibility(View.VISIBLE);
			weightLayout.setBackgroundResource(R.drawable.yh_user_homepage_weight_7bg);

			weightTv
					.setText(StringDecoder
							.decode("")
							+ CommonUtils.formatDecimal(homeUser.getWeight())
							+ StringDecoder.decode(""));
		} else {
			weightLayout.setVisibility(View.GONE);
		}

		// 爱好
		if (TextUtils.isEmpty(homeUser.getHobby())) {
			hobbyLayout.setVisibility(View.GONE);
		} else {
			// Hobby text is shown after a decoded prefix; an empty hobby hides the row.
			hobbyLayout.setVisibility(View.VISIBLE);
			hobbyLayout.setBackgroundResource(R.drawable.yh_user_homepage_hobby_7bg);

			hobbyTv
					.setText(StringDecoder.decode("")
							+ homeUser.getHobby());
		}

		if (!isSelf) { // 聊天界面显示主播要用到

			// 聊天总时长
			talkRecordTv.setVisibility(View.VISIBLE);
			talkRecordAgoTv.setVisibility(View.VISIBLE);
			nullTalkRecordTv.setVisibility(View.GONE);

			int times = (int) (Math.random() * 50);

			talkRecordTv
					.setText((int) ((Math.random() * 50))
							+ StringDecoder.decode("")
							+ times
							+ StringDecoder.decode(""));

			talkRecordAgoTv
					.setText(StringDecoder.decode("")
							+ (int) (Math.random() * 50)
							+ StringDecoder.decode(""));

		} else if (isSelf) { // 显示自己时调用
			// For the own page, the stored talk time under a prefix plus the current user id
			// decides the view: 0 shows the empty-record text, any other value is formatted by
			// formatTalkTime.
			if (PrefsUtil
					.getInt(StringDecoder.decode("")
							+ MyApplication.currentUser.getUserId()) == 0) {
				talkRecordTv.setVisibility(View.GONE);
				talkRecordAgoTv.setVisibility(View.GONE);
				nullTalkRecordTv.setVisibility(View.VISIBLE);
			} else {
				talkRecordTv.setVisibility(View.VISIBLE);
				talkRecordAgoTv.setVisibility(View.GONE);
				nullTalkRecordTv.setVisibility(View.GONE);

				talkRecordTv
						.setText(formatTalkTime(PrefsUtil
								.getInt(StringDecoder
										.decode("")
										+ MyApplication.currentUser
												.getUserId())));
			}
		}

		// 是否点过关注(喜欢)
		if (personalHome.getUser().getFollowState() == 0) {

			// Follow state 0 enables the add button with the active icon; any other state disables
			// it and uses the inactive icon.
			addBtn.setEnabled(true);
			addBtn.setCompoundDrawables(addEnabledDrawable, null, null, null);

		} else {

			addBtn.setEnabled(false);
			addBtn.setCompoundDrawables(addDisabledDrawable, null, null, null);

		}
	}

	/**
	 * 格式化通话时长
	 * */
	protected String formatTalkTime(long time) {

		// Splits seconds into units by removing the larger units: 90061 gives day 1, hour 25-24=1,
		// min 1501-1440-60=1 and sec 1.
		long day = Math.round(time) / (24 * 60 * 60);

		long hour = Math.round(time) / (60 * 60) - 24 * day;

		long min = Math.round(time) / 60 - 24 * 60 * day - 60 * hour;

		long sec = Math.round(time) % 60;

		String str = "";

		// A day prefix is added only for 1 day or more, with one format for a single day and
		// another for several.
		if (day == 1) {
			str = String.format(StringDecoder.decode(""),
					day);
		}

		if (day > 1) {
			str = String.format(StringDecoder.decode(""),
					day);
		}

		// Under one hour the text holds minutes and seconds only; otherwise hours are included
		// too.
		if (hour < 1) {// 小于一小时
			str += String.format(
					StringDecoder.decode(""), min, sec);
		} else {
			str += String
					.format(StringDecoder.decode(""),
							hour, min, sec);
		}

		return str;
	}

	/**
	 * Runs the base handling, hides loading and reads a result code from the JSON. For every tag,
	 * 0 is treated as success and any other code shows the reply's message as a toast.
	 */
	@Override
	public void onRequestResult(ApiResponse requestResult, int tag) {
		super.onRequestResult(requestResult, tag);
		dismissLoading();

		int jsonCode = requestResult.getJson().optInt(StringDecoder.decode(""));
		switch (tag) {
		case 110: // 下一个主播
			if (jsonCode == 0) {
				// The new id replaces userId before the request, so its tag 111 reply no longer
				// matches homeUser and takes the flip path.
				userId = requestResult.getJson().optLong(StringDecoder.decode(""));

				requestUserData(userId);

				// Resets the other-user sections to their defaults while the next profile loads.
				approveLayout.setVisibility(View.GONE);
				talkRecordTv.setVisibility(View.GONE);
				talkRecordAgoTv.setVisibility(View.GONE);
				nullTalkRecordTv.setVisibility(View.VISIBLE);

				// 滑到顶部
				scrollView.scrollTo(0, 0);

			} else {
				showToast(requestResult.getJson().optString(StringDecoder.decode("")));
			}
			break;

		case 223:
			// After a successful delete the album is re-requested, and it arrives back as tag 112.
			if (jsonCode == 0) {
				showToast(StringDecoder.decode(""));

				showLoading(StringDecoder.decode(""));
				RequestFactory.buildIdTypeRequest(userId, 0)
						.send(getSelf(),
								112,
								StringDecoder.decode(""));
			} else {
				showToast(requestResult.getJson().optString(StringDecoder.decode("")));
			}
			break;

		case 112:
			if (jsonCode == 0) {
				// For the own page the parsed list is saved under the same key that loadData
				// reads.
				pics = JsonParser.parsePicList(requestResult.getJson());

				if (isSelf) {
					// 本地缓存
					ObjectCache.save(StringDecoder.decode("") + userId,
							pics);
				}

				// An empty list leaves the adapter's previous data in place; the grid is hidden
				// below instead.
				if (pics != null && !pics.isEmpty()) {
					photoAdapter.setData(pics);

					// Redraws the background from the album only while no profile is loaded.
					if (personalHome == null || homeUser == null) {
						refreshTopBackground();
					}
				}

				approveLayout.setVisibility(isSelf ? View.GONE : View.VISIBLE);
				// Exactly one of the empty-album tip and the grid is visible.
				photoTipsLayout.setVisibility(pics.isEmpty() ? View.VISIBLE : View.GONE);
				photoListRv.setVisibility(pics.isEmpty() ? View.GONE : View.VISIBLE);
			} else {
				showToast(requestResult.getJson().optString(StringDecoder.decode("")));
			}
			break;

		case 111:
			if (jsonCode == 0) {
				JSONObject jsonObject = requestResult.getJson();

				// A first load, or a reply for the profile already shown, refreshes at once. A
				// reply for a different id, which follows a next-user tap, is applied only when
				// the first flip half ends.
				if (homeUser == null || userId.equals(homeUser.getUserId())) {
					personalHome = JsonParser.parsePersonalHome(jsonObject);
					homeUser = personalHome.getUser();

					// Updates the IM user info for this id with the parsed nickname and avatar.
					RongUserHelper.refreshUserInfo(new UserInfo(userId + "", homeUser
							.getNickname(), Uri.parse("" + homeUser.getHeadUrl())));

					refreshView();

				} else {
					if (!userId.equals(homeUser.getUserId())) {
						// 动画

						if (rotateAnimation == null) {
							// The pivot is measured on the first flip, when topBgIv already has
							// its laid-out size.
							centerX = topBgIv.getWidth() / 2;
							centerY = topBgIv.getHeight() / 2;
							// 初始化动画
							initRotateAnimation();
						}

						startRotateAnimation(
								topBgIv,
								new Animation.AnimationListener() {

									@Override
									public void onAnimationStart(Animation animation) {

									}

									@Override
									public void onAnimationRepeat(Animation animation) {

									}

									// Because parsing happens here, the old profile stays visible
									// during the 0→90 turn, and the new one is shown as the view
									// turns back.
									@Override
									public void onAnimationEnd(Animation animation) {
										// 动画执行后
										personalHome = JsonParser
												.parsePersonalHome(jsonObject);
										homeUser = personalHome.getUser();

										RongUserHelper
												.refreshUserInfo(new UserInfo(
														userId + "", homeUser
																.getNickname(), Uri
																.parse("" + homeUser.getHeadUrl())));

										refreshView();
									}
								});

					}
				}
			} else {
				showToast(requestResult.getJson().optString(StringDecoder.decode("")));
			}
			break;

		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.yh_user_homepage_back_btn: // 返回键
			finish();
			break;

		case R.id.yh_user_homepage_edit_btn: // 编辑按钮

			Intent intent = new Intent(this, PersonalDetailsEditorActivity.class);
			this.startActivityForResult(intent, 1);

			break;

		case R.id.yh_user_homepage_bottom_next_btn:

			// 下一个
			stopVoice();

			// Ignored while the first flip half is running, so repeated taps cannot fire extra
			// requests mid-flip.
			if (!isRotating()) {
				nextUser();
			}

			break;

		case R.id.yh_user_homepage_bottom_add_btn:
			
			Analytics.onHomePageChatClick();
			
			// Chat needs a loaded profile; otherwise a toast is shown.
			if(personalHome != null && personalHome.getUser() != null) {
				stopVoice();
				
				// IM user info is refreshed before the private chat opens, keyed by the same user
				// id string.
				RongUserHelper.refreshUserInfo(new UserInfo(personalHome.getUser().getUserId().longValue()+"", personalHome.getUser().getNickname(), 
						Uri.parse(personalHome.getUser().getHeadUrl())));
				
				RongIM.getInstance().startPrivateChat(getActivity(), personalHome.getUser().getUserId()+"", personalHome.getUser().getNickname());
			}else {
				showToast(StringDecoder.decode(""));
			}
			
			break;

		case R.id.yh_user_homepage_personal_detail_head_iv: // 头像

			// Needs a loaded profile; the large avatar and the regular one are passed together to
			// the image screen.
			if (personalHome.getUser() != null) {
				Intent imageIntent = new Intent(getActivity(), ImageDetailActivity.class);
				imageIntent.putExtra(StringDecoder.decode(""), Uri.parse(CommonUtils
						.prefixedOrDefault(personalHome.getUser().getBigHeadUrl())));
				imageIntent.putExtra(StringDecoder.decode(""), Uri.parse(CommonUtils
						.prefixedOrDefault(personalHome.getUser().getHeadUrl())));
				startActivity(imageIntent);
			} else {
				showToast(StringDecoder.decode(""));
			}
			break;

		case R.id.yh_user_homepage_voice_intro_btn: // 语音自我介绍

			// Playback goes through handler message 112, the same path that creates the voice
			// utility on first use.
			handler.sendEmptyMessage(112); // 语音播放

			break;

		case R.id.yh_user_homepage_photo_tips_null_upload_tv:
			// 相册为空
			selectPhoto();
			break;

		default:
			break;
		}
	}

	/**
	 * 停止播放语音
	 * */
	private void stopVoice() {
		if (voiceAnimUtils != null) {
			voiceAnimUtils.stop();
		}
	}

	/**
	 * 下一个
	 * */
	private void nextUser() {
		// 聊天界面下一个获取随机主播
		if (NetworkUtil.isNetworkAvailable(getActivity())) {
			// Requests a next profile with tag 110; with no network only a toast is shown.
			showLoading(null);

			RequestFactory.buildUserScopedRequest().send(getSelf(),
					110);
		} else {
			showToast(StringDecoder.decode(""));
		}
	}

	/*
	 * 根据生日获取星座
	 */
	public static String getConstellation(String birthday) {

		// Parses the birthday, extracts month and day with two formatters, and picks a name by the
		// month's edge day. Returns an empty string when parsing fails.
		String constellation = "";
		SimpleDateFormat monthFormat = new SimpleDateFormat(
				StringDecoder.decode(""));
		SimpleDateFormat dayFormat = new SimpleDateFormat(StringDecoder.decode(""));
		SimpleDateFormat birthdayFormat = new SimpleDateFormat(StringDecoder.decode(""));

		try {

			Date date = birthdayFormat.parse(birthday);
			int month = Integer.valueOf(monthFormat.format(date));
			int day = Integer.valueOf(dayFormat.format(date));
			// For month 12 and day 25, 25 is not below CONSTELLATION_EDGE_DAYS[11] = 22, so index
			// 12 is used; for day 10 it would be index 11.
			if (day < CONSTELLATION_EDGE_DAYS[month - 1]) {
				constellation = CONSTELLATION_NAMES[month - 1];
			} else {
				// 返回星座
				constellation = CONSTELLATION_NAMES[month];
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}

		return constellation;
	}

	/**
	 * The picked paths return in onActivityResult under request code 3.
	 */
	private void selectPhoto() {
		Intent intent = new Intent(this, PhotoSelectorActivity.class);
		intent.putExtra(
				StringDecoder.decode(""), true);
		startActivityForResult(intent, 3);
	}

	/**
	 * Built once and reused for every flip; the view ends at 90 degrees, edge-on, which is when
	 * the content swap happens.
	 */
	private void initRotateAnimation() {
		// 设置开始旋转的角度、旋转到的角度、围绕旋转的X坐标、围绕旋转的Y坐标、可能是景深、是否在Y轴上旋转(即是否立体的旋转)。
		rotateAnimation = new Rotate3dAnimation(0, 90, centerX, centerY, depthZ, true);
		// 该动画执行时间，单位是ms
		rotateAnimation.setDuration(duration);
		// 该动画执行完之后保持执行完的效果
		rotateAnimation.setFillAfter(true);
		// 设置加速效果
		rotateAnimation.setInterpolator(new AccelerateInterpolator());
	}

	/**
	 * 执行动画
	 * */
	private void startRotateAnimation(final View v, final Animation.AnimationListener listener) {

		// The listener is replaced on each start, so only the latest caller's callbacks are
		// forwarded.
		rotateAnimation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
				if (listener != null) {
					listener.onAnimationStart(animation);
				}
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

				if (listener != null) {
					listener.onAnimationRepeat(animation);
				}
			}

			// The caller's end callback runs first, so the new profile is bound before the second
			// half turns the view from 270 to 360 degrees with deceleration.
			@Override
			public void onAnimationEnd(Animation animation) {
				if (listener != null) {
					listener.onAnimationEnd(animation);
				}

				// 设置开始旋转的角度、旋转到的角度、围绕旋转的X坐标、围绕旋转的Y坐标、可能是景深、是否在Y轴上旋转(即是否立体的旋转)。

				Rotate3dAnimation rotateBackAnimation = new Rotate3dAnimation(270,
						360, centerX, centerY, depthZ,
						false);
				rotateBackAnimation.setDuration(duration);
				rotateBackAnimation.setFillAfter(true);
				rotateBackAnimation.setInterpolator(new DecelerateInterpolator());

				// Starting this animation on v replaces the finished first half held by fillAfter.
				v.startAnimation(rotateBackAnimation);
			}
		});

		v.startAnimation(rotateAnimation);
	}

	/**
	 * 当Y翻转动画已被启动且动画尚未结束返回true
	 * */
	private boolean isRotating() {

		return rotateAnimation != null && rotateAnimation.hasStarted() && !rotateAnimation.hasEnded();

	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {

		// Voice playback is stopped before the base teardown.
		stopVoice();

		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Code 1 is the profile editor, whose return reloads data whatever the result code; code 3
		// is the photo picker.
		switch (requestCode) {
		case 1: // 个人资料编辑返回
			loadData();
			break;

		case 3: // 相册照片选择返回
			if (resultCode == RESULT_OK) {
				ArrayList<String> selectedPhotosPaths = data
						.getStringArrayListExtra(
								StringDecoder.decode(""));

				// Nothing is submitted for a missing or empty selection.
				if (selectedPhotosPaths != null && !selectedPhotosPaths.isEmpty()) {
					PublishManager.submit(createPublishStateBean(selectedPhotosPaths));
				}
			}

			break;

		default:
			break;
		}
	}

	/**
	 * 创建发布对象
	 * */

	public PublishStateBean createPublishStateBean(List<String> imgUrlLists) {
		// One image entry is built per path, with no videos, empty content and values of 1 for
		// publish state, channel and type. The bean is kept in publishStateBean so refreshState
		// can follow its status.
		publishStateBean = new PublishStateBean();
		// The imgFiles list is emptied so a previous selection does not carry over.
		imgFiles.clear();
		for (int i = 0; i < imgUrlLists.size(); i++) {
			PublishImgFileBean circleImgFile = new PublishImgFileBean();
			circleImgFile.setFilePath(imgUrlLists.get(i));

			BitmapFactory.Options options = BitmapUtils.getBitmapOptions(imgUrlLists
					.get(i));
			// When no options are returned, no width or height is set on that entry.
			if (options != null) {
				circleImgFile.setWidth(options.outWidth);
				circleImgFile.setHeight(options.outHeight);
			}
			imgFiles.add(circleImgFile);

		}
		publishStateBean.setImages(imgFiles);
		publishStateBean.setVideoList(new ArrayList());

		publishStateBean.setContent("");
		publishStateBean.setPublishState(1);
		publishStateBean.setChannel(Integer.valueOf(1));
		publishStateBean.setType(1);

		return publishStateBean;
	}

	/**
	 * Status 1 shows a toast and re-requests profile and album, status 2 hides loading and shows a
	 * toast, and status 3 shows progress text. Clearing the bean after 1 or 2 makes later calls do
	 * nothing until the next submission.
	 */
	@Override
	protected void refreshState() {
		if (publishStateBean != null) {
			// 根据发布状态刷新界面
			switch (publishStateBean.getStatus()) {
			case 1:
				showToast(StringDecoder.decode(""));
				requestUserData(userId);
				publishStateBean = null;
				break;
			case 2:
				dismissLoading();
				showToast(StringDecoder.decode(""));
				publishStateBean = null;
				break;
			case 3:
				showProgress(StringDecoder.decode(""));
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Marks the photo as checked and asks for confirmation. On confirm, a request is sent with
	 * this single photo id and an empty video id list under tag 223, and a successful reply
	 * reloads the album.
	 */
	private void showDeletePhotoDialog(Pic pic) {

		final List<String> picIds = new ArrayList<String>();
		final List<String> videoIds = new ArrayList<String>();

		pic.setChecked(true);

		// Ids are sent as strings.
		picIds.add(pic.getId() + "");

		ConfirmDialog dialog = new ConfirmDialog(getActivity());
		dialog.setContent(StringDecoder.decode(""),
				StringDecoder.decode(""), null);

		dialog.setOnDialogClickListener(new ConfirmDialog.OnDialogClickListener() {

			@Override
			public void onConfirm() {
				// 删除照片
				showLoading(StringDecoder.decode(""));
				RequestFactory.buildListsRequest(videoIds, picIds)
						.send(getSelf(),
								223,
								StringDecoder.decode(""));
			}

			@Override
			public void onCancel() {

			}
		});

		dialog.show();

	}
}
