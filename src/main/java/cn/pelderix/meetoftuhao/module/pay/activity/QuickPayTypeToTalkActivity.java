/*
 * Shows a dialog-sized payment screen where the user buys a VIP tag or a coin tag, sends the order
 * through WeChat, Alipay, WebPay or KWPay, and reports the result. On create it reads the
 * launching intent's extras and picks a mode from the app's VIP state. It then requests the
 * matching tag list, plus a config that can hide either pay button, and fills the pager's single
 * page with the returned list. A pay button posts a message to the handler, which picks a
 * pay-method code and calls submitPay. onDataResult then routes the order response by request code
 * to the channel the server names. Results come back through payResultReceiver, the status query
 * in onResume after WeChat, or SDK callbacks. The screen's own close paths call super.finish(),
 * because finish() is overridden to show an exit dialog.
 */
package cn.pelderix.meetoftuhao.module.pay.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.kiwiapp.paysdk.KWPay;
import cn.kiwiapp.paysdk.PayResultCallback;
import cn.kiwiapp.sdk_core.InitCallback;
import cn.kiwiapp.sdk_core.SdkInitializer;
import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.StringDecoder;
import cn.pelderix.meetoftuhao.activity.BaseActivity;
import cn.pelderix.meetoftuhao.bean.PayTagFcoin;
import cn.pelderix.meetoftuhao.bean.User;
import cn.pelderix.meetoftuhao.bean.Vip;
import cn.pelderix.meetoftuhao.bean.VipTag;
import cn.pelderix.meetoftuhao.module.agoracall.download.CallConfig;
import cn.pelderix.meetoftuhao.module.base.activity.EmbedHtmlActivity;
import cn.pelderix.meetoftuhao.module.pay.adapter.PageViewAdapter;
import cn.pelderix.meetoftuhao.module.pay.adapter.PayTagAdapter;
import cn.pelderix.meetoftuhao.module.pay.adapter.VipTagAdapter2;
import cn.pelderix.meetoftuhao.module.pay.config.channel.PayChannelRegistry;
import cn.pelderix.meetoftuhao.module.pay.view.PayExitDialog;
import cn.pelderix.meetoftuhao.module.user.activity.PhoneBoundActivity;
import cn.pelderix.meetoftuhao.parser.JsonParser;
import cn.pelderix.meetoftuhao.recevier.Receiver;
import cn.pelderix.meetoftuhao.request.RequestFactory;
import cn.pelderix.meetoftuhao.utils.CommonUtils;
import cn.pelderix.meetoftuhao.utils.DateUtils;
import cn.pelderix.meetoftuhao.utils.MyApplication;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lorrotro.webpay.WebPayCallback;
import com.lorrotro.webpay.WebPayManager;
import com.lorrotro.webpay.manager.PayCallback;
import com.lorrotro.webpay.manager.PayManager;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import frame.analytics.EventReporter;
import frame.analytics.EventTracker;
import frame.analytics.service.MyBackService;
import frame.http.model.ApiResponse;
import frame.util.PrefsUtil;
import frame.view.PressButton;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;
import io.rong.message.InformationNotificationMessage;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class QuickPayTypeToTalkActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    /**
     * Values stored in mode. onItemClick and submitPay compare against them to choose between the
     * coin-tag path and the VIP-tag path.
     */
    private static final String MODE_TAG_LIST = StringDecoder.decode("");
    private static final String MODE_FCOIN_LIST = StringDecoder.decode("");
    /**
     * refreshHeader compares this with the fromTag extra to choose the header text shown when no
     * countdown runs.
     */
    public static final String SOURCE_TAG = StringDecoder.decode("");
    public static final String TYPE_DEFAULT = StringDecoder.decode("");

    /**
     * Used both as handler message codes and as request codes for the order request, so
     * onDataResult and onDataError recognise each order response by the same value.
     */
    private final static int CHECK_ALI_PAY_STATE_TAG = 111;
    private final static int CHECK_WX_PAY_STATE_TAG = 112;

    // header
    private RelativeLayout backLayout;
    private SimpleDraweeView headImage;
    private TextView nameTv, stateTv, countTimeTv, topInfoTv;

    private ViewPager viewPager;
    /**
     * Holds one page, chosen in initPageViews from the VIP state; setupPager builds the pager
     * adapter on it once.
     */
    private List<View> pageViews;
    /**
     * The coin adapter is set on vipListView and the VIP adapter on fcoinListView. This matches
     * initPageViews, which puts vipListView in the pager for VIP users (coin mode) and
     * fcoinListView for everyone else.
     */
    private ListView vipListView, fcoinListView;

    private TextView moneyTv, moneyMinusTv;
    private PressButton wechatPayBtn, alipayBtn;

    /**
     * Set only in refreshDateState; every later branch reads it to decide which tag list and
     * selected tag apply.
     */
    private String mode;
    private PayTagAdapter fcoinAdapter;
    /**
     * Parsed from response 109 and filtered in place; the same list is given to the adapter, so
     * onItemClick positions index into it directly.
     */
    private List<PayTagFcoin> fcoinTags;
    private VipTagAdapter2 vipAdapter;
    /**
     * Taken from the parsed Vip in response 110 and edited in place by filterVipTags before the
     * adapter gets it.
     */
    private List<VipTag> vipTags;

    /**
     * Seeded from an intent extra and decremented on each 333 message; zero or less at start means
     * no countdown.
     */
    private int countdownSeconds;
    /**
     * Created in startCountdown; stopCountdown cancels it and nulls both fields, so a second stop
     * does nothing.
     */
    private Timer countdownTimer;
    private TimerTask countdownTask;
    private User user;
    /**
     * payOrderId is the order id from the latest order response. The WeChat status query in
     * onResume, the flag request in payResultReceiver and the WebPay and KWPay calls read it.
     */
    private String fromTag, payOrderId;

    // 微信支付
    private final IWXAPI wxApi = WXAPIFactory.createWXAPI(this, null);
    // WebPay预置完成标志位
    private boolean webPayReady = false;
    // KiwiPay预置完成标志位
    private boolean kiwiPayReady = false;
    // 发起微信支付后，返回页面时查询订单状态
    private boolean resumePayPending = false;

    // 当前选择的VipTag
    private VipTag selectedVipTag = null;
    // 当前选择的fcoinTag
    private PayTagFcoin selectedFcoinTag = null;

    /**
     * Created during activity construction, so it runs on the main thread; Timer ticks and
     * pay-button clicks both reach view code through it.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case CHECK_ALI_PAY_STATE_TAG: // 支付宝充值
                    // Each branch passes a different pay-method code to submitPay, which forwards
                    // it in the order request; the final else repeats the first branch's code. The
                    // message code is reused as the request code, so the order response lands in
                    // the Alipay case of onDataResult.
                    if (StringDecoder.decode("").equals(StringDecoder.decode(""))) {

                        submitPay(2110100, CHECK_ALI_PAY_STATE_TAG);

                    } else if (StringDecoder.decode("").equals(StringDecoder.decode(""))) {
                        submitPay(2110200, CHECK_ALI_PAY_STATE_TAG);

                    } else if (StringDecoder.decode("").equals(StringDecoder.decode(""))) {
                        submitPay(2110300, CHECK_ALI_PAY_STATE_TAG);

                    } else if (StringDecoder.decode("").equals(StringDecoder.decode(""))) {
                        submitPay(2120100, CHECK_ALI_PAY_STATE_TAG);

                    } else if (StringDecoder.decode("").equals(StringDecoder.decode(""))) {
                        submitPay(2130100, CHECK_ALI_PAY_STATE_TAG);

                    } else {
                        submitPay(2110100, CHECK_ALI_PAY_STATE_TAG);
                    }
                    break;
                case CHECK_WX_PAY_STATE_TAG:
                    // Same selection as the Alipay case but with its own code set and the WeChat
                    // request code, so the response reaches the WeChat case of onDataResult.
                    if (StringDecoder.decode("").equals(StringDecoder.decode(""))) {

                        submitPay(2210100, CHECK_WX_PAY_STATE_TAG);

                    } else if (StringDecoder.decode("").equals(StringDecoder.decode(""))) {
                        submitPay(2210200, CHECK_WX_PAY_STATE_TAG);

                    } else if (StringDecoder.decode("").equals(StringDecoder.decode(""))) {
                        submitPay(2210300, CHECK_WX_PAY_STATE_TAG);

                    } else if (StringDecoder.decode("").equals(StringDecoder.decode(""))) {
                        submitPay(2220100, CHECK_WX_PAY_STATE_TAG);

                    } else if (StringDecoder.decode("").equals(StringDecoder.decode(""))) {
                        submitPay(2230100, CHECK_WX_PAY_STATE_TAG);

                    } else {
                        submitPay(2210100, CHECK_WX_PAY_STATE_TAG);
                    }

                    break;
                case 333:
                    // Ticks begin with no delay, so the first tick already decrements. With
                    // countdownSeconds 3 the header shows 2, then 1, and the third tick reaches 0
                    // and ends the countdown.
                    countdownSeconds--;
                    if (countdownSeconds > 0) {
                        stateTv.setText(StringDecoder.decode(""));
                        countTimeTv.setText(countdownSeconds + StringDecoder.decode(""));
                    } else {
                        // Cancelling the Timer does not remove ticks already queued.
                        // removeMessages below drops them; otherwise each one would decrement past
                        // 0 and rerun this branch.
                        stopCountdown();
                        stateTv.setText(StringDecoder.decode(""));
                        countTimeTv.setText(MyApplication.isVipUser() ? StringDecoder.decode("") : StringDecoder.decode(""));
                        sendBroadcast(new Intent(StringDecoder.decode("")));
                        this.removeMessages(333);
                    }
                    break;
            }
        }
    };

    private BroadcastReceiver payResultReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(StringDecoder.decode(""))) {

                // The amount comes from the tag selected in the active mode and stays empty when
                // mode matches neither compared string.
                String money = "";
                if (TextUtils.equals(StringDecoder.decode(""), mode)) {
                    money = selectedVipTag.getPrice() + "";
                } else if (TextUtils.equals(StringDecoder.decode(""), mode)) {
                    money = selectedFcoinTag.getPrice() + "";
                }

                startService(new Intent(QuickPayTypeToTalkActivity.this, MyBackService.class)
                        .setAction(StringDecoder.decode(""))
                        .putExtra(StringDecoder.decode(""), StringDecoder.decode(""))
                        .putExtra(StringDecoder.decode(""), money + ""));

                // Starts the event upload for the current user right after the amount is reported
                // to MyBackService.
                EventTracker.startUploadService(MyApplication.currentUser, MyApplication.backgroundFlag);

                // VIP branch: marks the cached user as VIP and saves it at once, then requests
                // user data with code 666. The result handler for 666 closes the screen with
                // RESULT_OK.
                if (TextUtils.equals(StringDecoder.decode(""), mode)) {

                    MyApplication.currentUser.setVipState(1);
                    MyApplication.saveUserData();

                    showCustomLoading(null);
                    RequestFactory.buildFilterRequest(selectedVipTag.getTagType(), 0).sendWithTag(getSelf(), 666, StringDecoder.decode(""));

                    PrefsUtil.putBoolean(StringDecoder.decode(""), true);
                    PrefsUtil.putBoolean(StringDecoder.decode(""), true);

                    // The call signal is sent only while CallConfig's status is 0.
                    if (CallConfig.getInstance().status == 0) {
                        CallConfig.getInstance().sendSignal(StringDecoder.decode(""), StringDecoder.decode(""));
                    }

                    // 会话区域提示
                    InformationNotificationMessage reminderMessage = InformationNotificationMessage.obtain(StringDecoder.decode(""));
                    // Adds an information message to the customer-service conversation. The next
                    // call pins that conversation to the top.
                    RongIM.getInstance().insertMessage(Conversation.ConversationType.CUSTOMER_SERVICE, StringDecoder.decode(""), StringDecoder.decode(""), reminderMessage, null);
                    // 会话置顶
                    RongIM.getInstance().setConversationToTop(Conversation.ConversationType.CUSTOMER_SERVICE, StringDecoder.decode(""), true, null);

                } else if (TextUtils.equals(StringDecoder.decode(""), mode)) {

                    // Coin branch: records the flag, reports the purchase, reloads the balance and
                    // notifies Receiver by broadcast.
                    PrefsUtil.putBoolean(StringDecoder.decode(""), true);

                    EventReporter.reportFcoinPaySuccess();
                    EventReporter.reportFcoinPayAmount((int) selectedFcoinTag.getPrice() + "");

                    // 刷新面包数
                    showCustomLoading(null);
                    // Balance reload with code 120. Its result updates the balance when errno is 0
                    // and closes the screen in every case.
                    RequestFactory.buildBalanceRequest().sendWithTag(getSelf(), 120, StringDecoder.decode(""));

                    Intent payResult = new Intent(QuickPayTypeToTalkActivity.this, Receiver.class);
                    payResult.setAction(StringDecoder.decode(""));
                    sendBroadcast(payResult);
                }

                // Cleared so onResume does not send a second status query for an order this
                // broadcast has already settled.
                resumePayPending = false;

            } else if (action.equals(StringDecoder.decode(""))) {
                // The defaults -1 and false apply when the sender leaves these extras out.
                int payVerifyType = intent.getIntExtra(StringDecoder.decode(""), -1);
                String payTNO = intent.getStringExtra(StringDecoder.decode(""));
                String payVerifyString = intent.getStringExtra(StringDecoder.decode(""));
                boolean isMobi = intent.getBooleanExtra(StringDecoder.decode(""), false);
                // The flag request also needs an order id from an earlier order response; without
                // one nothing is sent.
                if (!StringDecoder.decode("").equals(StringDecoder.decode(""))
                        && !TextUtils.isEmpty(payOrderId)) {
                    RequestFactory.buildFlagRequest(payVerifyType, payOrderId, payTNO, payVerifyString, isMobi).sendWithTag(getSelf(), 0, StringDecoder.decode(""));
                }

                resumePayPending = false;
            }

        }

    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters. bindViews finds the pager and buttons that later steps use, and
        // initPageViews creates the list views that the list responses fill. refreshDateState sets
        // user, fromTag and countdownSeconds before refreshHeader reads them.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.yh_quick_pay_type_talk_layout);

        bindViews();
        initPageViews();
        setupPager();
        // Applied after setContentView so the window spans the full width but only wraps its
        // content in height.
        getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        getWindow().setWindowAnimations(R.style.photo_detail_dialog_style);

        refreshDateState();
        refreshHeader();
        registerReceivers();

        // Config request 87; its result can hide either pay button.
        RequestFactory.buildConfigRequest().send(getSelf(), 87);
    }

    private void refreshDateState() {
        // Every value comes from the launching intent; countdownSeconds defaults to 0, which skips
        // the countdown in refreshHeader.
        Class<?> targetClass = (Class<?>) getIntent().getSerializableExtra(StringDecoder.decode(""));
        user = (User) getIntent().getSerializableExtra(StringDecoder.decode(""));
        fromTag = getIntent().getStringExtra(StringDecoder.decode(""));
        countdownSeconds = getIntent().getIntExtra(StringDecoder.decode(""), 0);
        // A missing extra leaves the previous MyApplication.targetClass as it was; onDestroy
        // resets it to null.
        if (targetClass != null) {
            MyApplication.targetClass = targetClass;
        }
        // VIP users are offered coin tags (request 109) and everyone else VIP tags (request 110).
        // mode is set before the request so the response and later clicks read the right list.
        if (MyApplication.isVipUser()) {
            this.mode = MODE_FCOIN_LIST;
            requestFcoinList();

            EventReporter.reportFcoinPageShown();

        } else {
            this.mode = MODE_TAG_LIST;
            requestVipList();

            EventReporter.reportVipPageShown();
        }

        EventReporter.reportPayPageShown();
    }

    private void refreshHeader() {
        // Without a user extra, the avatar and name keep their layout defaults.
        if (user != null) {
            headImage.setImageURI(Uri.parse(CommonUtils.prefixedOrDefault(user.getAvatar())));
            nameTv.setText(user.getNickName());
        }
        // Header text needs a fromTag. A positive countdown takes priority, and without one only
        // the SOURCE_TAG source keeps countTimeTv visible.
        if (!TextUtils.isEmpty(fromTag)) {
            if (countdownSeconds > 0) {
                startCountdown();
            } else {
                if (TextUtils.equals(fromTag, SOURCE_TAG)) {
                    stateTv.setText(StringDecoder.decode(""));
                    countTimeTv.setText(MyApplication.isVipUser() ? StringDecoder.decode("") : StringDecoder.decode(""));
                } else {
                    stateTv.setText(MyApplication.isVipUser() ? StringDecoder.decode("") : StringDecoder.decode(""));
                    countTimeTv.setVisibility(View.GONE);
                }
            }
        }
        // VIP users see the call price, formatted with a DecimalFormat pattern, followed by
        // formatDuration's text; others see a fixed text.
        topInfoTv.setText(MyApplication.isVipUser() ? StringDecoder.decode("") + new DecimalFormat(StringDecoder.decode("")).format(MyApplication.userConfig.getCallPrice()) + StringDecoder.decode("") + formatDuration() : StringDecoder.decode(""));
    }

    private String formatDuration() {
        // A minute count is used only above one minute. 120 gives "2" with the first suffix. 60
        // gives an empty count with that suffix, because 60 / 60 is 1, not more than 1. 90 is not
        // a multiple of 60, so it is shown as "90" with the second suffix.
        String tempDuration = MyApplication.userConfig.getCallDuration() / 60 > 1 ? ((MyApplication.userConfig.getCallDuration()) / 60) + "" : "";
        return (MyApplication.userConfig.getCallDuration() % 60 == 0) ? tempDuration + StringDecoder.decode("") : MyApplication.userConfig.getCallDuration() + StringDecoder.decode("");
    }

    private void startCountdown() {
        // The TimerTask runs on the Timer's own thread, so it only posts message 333 and leaves
        // all view changes to the handler.
        countdownTimer = new Timer();
        countdownTask = new TimerTask() {

            @Override
            public void run() {
                handler.sendEmptyMessage(333);
            }
        };
        // Delay 0 and period 1000 ms: the first tick fires immediately, then one each second.
        countdownTimer.schedule(countdownTask, 0, 1000l);
    }

    private void stopCountdown() {
        if (countdownTask != null) {
            countdownTask.cancel();
            countdownTask = null;
        }
        if (countdownTimer != null) {
            countdownTimer.cancel();
            countdownTimer = null;
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent comes first so that getIntent in refreshDateState reads the new extras. This
        // reselects the mode and re-requests the list; refreshHeader is not run again here.
        setIntent(intent);
        if (intent != null) {
            refreshDateState();
        }

    }

    @Override
    protected void onResume() {
        super.onResume();

        // Set after a payment is handed to WeChat or to a page. On return the order status is
        // queried with code 212, and the flag is cleared so later resumes do not query again.
        if (resumePayPending) {
            showCustomLoading(null);
            RequestFactory.buildPairTokenRequest(StringDecoder.decode(""), payOrderId).send(getSelf(), 212);
            resumePayPending = false;
        }

        // Registers the KWPay result callback each time the screen resumes.
        queryKiwiPay();
    }

    private void bindViews() {
        backLayout = (RelativeLayout) findViewById(R.id.yh_quick_pay_talk_be_vip_type_back_rl);
        headImage = (SimpleDraweeView) findViewById(R.id.yh_quick_pay_talk_be_vip_type_head_iv);
        nameTv = (TextView) findViewById(R.id.yh_quick_pay_talk_be_vip_type_name_tv);
        stateTv = (TextView) findViewById(R.id.yh_quick_pay_talk_be_vip_type_state_tv);
        countTimeTv = (TextView) findViewById(R.id.yh_quick_pay_talk_be_vip_type_count_time_tv);
        topInfoTv = (TextView) findViewById(R.id.yh_quick_pay_talk_be_type_viewpager_top_info_tv);
        viewPager = (ViewPager) findViewById(R.id.yh_quick_pay_talk_be_type_viewpager);

        moneyTv = (TextView) findViewById(R.id.yh_quick_pay_talk_be_type_money_tv);
        moneyMinusTv = (TextView) findViewById(R.id.yh_quick_pay_talk_be_type_money_minus_tv);
        wechatPayBtn = (PressButton) findViewById(R.id.yh_quick_pay_talk_be_type_wechatpay_btn);
        alipayBtn = (PressButton) findViewById(R.id.yh_quick_pay_talk_be_type_alipay_btn);

        // 事件监听
        backLayout.setOnClickListener(this);
        wechatPayBtn.setOnClickListener(this);
        alipayBtn.setOnClickListener(this);
    }

    private void requestVipList() {

        showCustomLoading(null);
        RequestFactory.buildIntRequest(0).send(getSelf(), 110);
        // Buttons stay disabled until the list response enables them, so a tap cannot reach
        // submitPay before a tag is selected.
        setButtonsEnabled(false);
    }

    private void requestFcoinList() {

        showCustomLoading(null);
        RequestFactory.buildFcoinListRequest().send(getSelf(), 109);// vip用户
        setButtonsEnabled(false);
    }

    private void setButtonsEnabled(boolean enabled) {
        wechatPayBtn.setEnabled(enabled);
        alipayBtn.setEnabled(enabled);
    }

    /**
     * Desc:设置viewpagerView
     */
    private void initPageViews() {

        // Both pages inflate the same list layout and share this activity as item listener, so
        // onItemClick tells them apart only through mode.
        LayoutInflater layoutInflater = getLayoutInflater();
        pageViews = new ArrayList<View>();

        View firstPage = layoutInflater.inflate(R.layout.yh_quick_pay_talk_list, null);
        vipListView = (ListView) firstPage.findViewById(R.id.yh_quick_pay_talk_lv);

        View secPage = layoutInflater.inflate(R.layout.yh_quick_pay_talk_list, null);
        fcoinListView = (ListView) secPage.findViewById(R.id.yh_quick_pay_talk_lv);

        // 设置事件
        vipListView.setOnItemClickListener(this);
        fcoinListView.setOnItemClickListener(this);

        // 加入View进来
        if (MyApplication.isVipUser()) {
            // VIP users (coin mode) get vipListView, which receives the coin adapter in case 109;
            // others get fcoinListView, which receives the VIP adapter in case 110.
            pageViews.add(vipListView);//VIP用户
        } else {
            pageViews.add(fcoinListView);//非VIP用户
        }
    }

    private void setupPager() {
        viewPager.setAdapter(new PageViewAdapter(getSelf(), pageViews));
        viewPager.setCurrentItem(0);
    }

    @Override
    public void onClick(View v) {
        // Pay buttons do not call submitPay directly. They post a message to the handler, which
        // picks the pay-method code first.
        switch (v.getId()) {
            case R.id.yh_quick_pay_talk_be_vip_type_back_rl:
                // The back area goes through handleKeyBack, so non-VIP users get the exit dialog
                // here as well.
                handleKeyBack(0, null);
                break;
            case R.id.yh_quick_pay_talk_be_type_wechatpay_btn:
                // WeChat is refused with a toast when its app is not installed; the Alipay button
                // has no such check.
                if (!wxApi.isWXAppInstalled()) {
                    showToast(StringDecoder.decode(""));
                } else {
                    handler.obtainMessage(CHECK_WX_PAY_STATE_TAG).sendToTarget();
                }
                break;
            case R.id.yh_quick_pay_talk_be_type_alipay_btn:
                handler.obtainMessage(CHECK_ALI_PAY_STATE_TAG).sendToTarget();
                break;

        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes the same list the adapter holds, so the selected tag, the highlighted
        // row and the price line stay in step.
        if (TextUtils.equals(this.mode, MODE_FCOIN_LIST)) {
            // 获取当前选择的fcoinTag
            selectedFcoinTag = fcoinTags.get(position);
            fcoinAdapter.setData(fcoinTags, position);
            refreshFcoinPrice();
        } else if (TextUtils.equals(this.mode, MODE_TAG_LIST)) {
            selectedVipTag = vipTags.get(position);
            vipAdapter.setData(vipTags, position);
            refreshVipPrice();
        }
    }

    private void submitPay(int payMethod, int requestCode) {
        String price = "";
        // The reported price is read from the selected tag of the active mode; each mode needs its
        // selection set by the list response first.
        if (TextUtils.equals(MODE_TAG_LIST, this.mode)) {
            price = selectedVipTag.getPrice() + "";
        } else if (TextUtils.equals(MODE_FCOIN_LIST, this.mode)) {
            price = selectedFcoinTag.getPrice() + "";
        }

        startService(new Intent(QuickPayTypeToTalkActivity.this, MyBackService.class)
                .setAction(StringDecoder.decode(""))
                .putExtra(StringDecoder.decode(""), StringDecoder.decode(""))
                .putExtra(StringDecoder.decode(""), price));
        if (TextUtils.equals(MODE_TAG_LIST, this.mode)) {
            // Renew type 0 orders straight away. Other renew types take the else path, which
            // orders the same way after its own checks.
            if (selectedVipTag.getRenewType() == 0) {
                showCustomLoading(null);

                // When the tag has a bound coin offer that the adapter reports as checked, the
                // detailed order request includes it (argument 1); otherwise the plain request is
                // sent. refreshVipPrice uses the same test, so the shown total matches the order.
                if (selectedVipTag.getBindFcoin() != null && vipAdapter.hasCheckedItem()) {
                    RequestFactory.buildOrderDetailRequest(selectedVipTag.getTagId(), 1, payMethod, null, -1, "").send(getSelf(), requestCode);
                } else {
                    RequestFactory.buildOrderRequestWithNote(selectedVipTag.getTagId(), payMethod, null, -1, "").send(getSelf(), requestCode);
                }

                // The buttons stay off until onDataResult or onDataError for this request code
                // turns them back on.
                setButtonsEnabled(false);
            } else {
                if (!TextUtils.isEmpty("") && !CommonUtils.isPhoneNumber("")) {

                    showToast(StringDecoder.decode(""));
                } else {
                    showCustomLoading(null);
                    if (selectedVipTag.getBindFcoin() != null && vipAdapter.hasCheckedItem()) {
                        RequestFactory.buildOrderDetailRequest(selectedVipTag.getTagId(), 1, payMethod, null, -1, "").send(getSelf(), requestCode);
                    } else {
                        RequestFactory.buildOrderRequestWithNote(selectedVipTag.getTagId(), payMethod, null, -1, "").send(getSelf(), requestCode);
                    }

                    setButtonsEnabled(false);
                    if (!TextUtils.isEmpty("")) {
                        PrefsUtil.putString(StringDecoder.decode("") + MyApplication.currentUser.getUserId(), "");
                    }
                }
            }
        } else if (TextUtils.equals(MODE_FCOIN_LIST, this.mode)) {
            // Coin path: logs the click, then orders the selected coin tag with the chosen
            // pay-method code.
            EventReporter.reportFcoinPayClicked();

            showCustomLoading(null);

            RequestFactory.buildOrderRequest(selectedFcoinTag.getTagId(), payMethod, null, -1).send(getSelf(), requestCode);
            setButtonsEnabled(false);
        }
    }

    @Override
    public void onDataError(int requestCode) {
        super.onDataError(requestCode);
        // A failed order only re-enables the buttons so the user can retry. Failures of the list
        // or user-data requests close the screen with RESULT_OK through super.finish(), which
        // skips the exit dialog.
        if (requestCode == CHECK_ALI_PAY_STATE_TAG || requestCode == CHECK_WX_PAY_STATE_TAG) {
            setButtonsEnabled(true);
        } else if (requestCode == 666 || requestCode == 109
                || requestCode == 110) {

            Intent intent = new Intent();
            intent.putExtra(StringDecoder.decode(""), StringDecoder.decode(""));
            setResult(RESULT_OK, intent);
            super.finish();
        }
    }

    @Override
    public void onDataResult(ApiResponse response, int requestCode) {
        // Loading is dismissed for every response before the switch, including those that close
        // the screen.
        dismissLoading();
        JSONObject jobj = response.getJson();
        int errno = jobj.optInt(StringDecoder.decode(""));

        switch (requestCode) {
            case 87:

                // A button is hidden only when the config contains the key and its value is false;
                // a missing key leaves the button visible.
                if (errno == 0) {
                    // 不开放微信充值
                    if (jobj.has(StringDecoder.decode("")) && !jobj.optBoolean(StringDecoder.decode(""))) {
                        wechatPayBtn.setVisibility(View.GONE);
                    }

                    // 不开放支付宝支付
                    if (jobj.has(StringDecoder.decode("")) && !jobj.optBoolean(StringDecoder.decode(""))) {
                        alipayBtn.setVisibility(View.GONE);
                    }
                }
                break;

            case 109:// VIP用户
                if (errno == 0) {

                    // If parsing gives null or an empty list, the screen shows a toast and closes.
                    fcoinTags = JsonParser.parsePayTagFcoinList(jobj);
                    if (fcoinTags != null && !fcoinTags.isEmpty()) {

                        // Filtering runs before the adapter is built, so adapter rows, positions
                        // and fcoinTags agree.
                        filterFcoinTags();

                        fcoinAdapter = new PayTagAdapter(QuickPayTypeToTalkActivity.this, fcoinTags);
                        vipListView.setAdapter(fcoinAdapter);
                        // 默认选择第一项
                        selectedFcoinTag = fcoinTags.get(0);
                        refreshFcoinPrice();
                        // When the selected tag expires, selection falls back to row 0; expiry of
                        // any other tag changes nothing here.
                        fcoinAdapter.setOnExpiredListener(new PayTagAdapter.ExpiredListener() {
                            @Override
                            public void onExpired(int tagIndex, PayTagFcoin tag) {
                                // 当前选择的过期时
                                if (selectedFcoinTag == tag) {
                                    selectedFcoinTag = fcoinTags.get(0);
                                    fcoinAdapter.setData(fcoinTags, 0);
                                    refreshFcoinPrice();
                                }
                            }
                        });
                        // Only now can a pay tap reach submitPay, since selectedFcoinTag is set.
                        setButtonsEnabled(true);
                    } else {
                        showToast(StringDecoder.decode(""));
                        Intent intent = new Intent();
                        intent.putExtra(StringDecoder.decode(""), StringDecoder.decode(""));
                        setResult(RESULT_OK, intent);
                        super.finish();
                    }
                } else {

                    showToast(jobj.optString(StringDecoder.decode("")));
                    Intent intent = new Intent();
                    intent.putExtra(StringDecoder.decode(""), StringDecoder.decode(""));
                    setResult(RESULT_OK, intent);
                    super.finish();
                }
                break;

            case 110:// 非VIP用户

                if (errno == 0) {

                    Vip vip = JsonParser.parseVip(jobj);
                    // vipTags is assigned inside the condition, so a Vip with null tags leaves
                    // vipTags null and takes the closing branch.
                    if (vip != null && (vipTags = vip.getTags()) != null && !vipTags.isEmpty()) {
                        filterVipTags();

                        vipAdapter = new VipTagAdapter2(QuickPayTypeToTalkActivity.this, vipTags);
                        fcoinListView.setAdapter(vipAdapter);
                        // Row 0 is highlighted in the adapter and also stored as selectedVipTag,
                        // so the view and the state start out matching.
                        vipAdapter.setData(vipTags, 0);// 默认选择第一项
                        selectedVipTag = vipTags.get(0);
                        refreshVipPrice();

                        // 优惠券状态改变回调事件
                        vipAdapter.setOnCheckListener(new VipTagAdapter2.VipCheckListener() {
                            @Override
                            public void onVipChecked(VipTag tag) {
                                // Checking or unchecking the coupon changes the total, so the
                                // price line is recomputed from selectedVipTag.
                                refreshVipPrice();
                            }
                        });
                        vipAdapter.setOnExpiredListener(new VipTagAdapter2.VipExpiredListener() {
                            @Override
                            public void onVipExpired(int tagIndex, VipTag tag) {
                                // Expiry only refreshes the price; unlike the coin list, the
                                // selection is not moved to another row.
                                refreshVipPrice();
                            }
                        });
                        setButtonsEnabled(true);
                    } else {
                        showToast(StringDecoder.decode(""));
                        Intent intent = new Intent();
                        intent.putExtra(StringDecoder.decode(""), StringDecoder.decode(""));
                        setResult(RESULT_OK, intent);
                        super.finish();
                    }
                } else {

                    showToast(jobj.optString(StringDecoder.decode("")));
                    Intent intent = new Intent();
                    intent.putExtra(StringDecoder.decode(""), StringDecoder.decode(""));
                    setResult(RESULT_OK, intent);
                    super.finish();
                }
                break;

            case CHECK_ALI_PAY_STATE_TAG:// 支付宝充值
                if (errno == 0) {
                    // The payment fields sit in a nested object. payOrderId is stored here so the
                    // later status and flag requests can use it.
                    JSONObject obj = jobj.optJSONObject(StringDecoder.decode(""));
                    String orderInfo = obj.optString(StringDecoder.decode(""));
                    payOrderId = jobj.optString(StringDecoder.decode(""));

                    int payChannel = jobj.optInt(StringDecoder.decode(""));
                    // Channel 1 goes through WebPay; any other value passes the order info to
                    // AliPayHelper.
                    if (payChannel == 1) {
                        payWebPay(payOrderId, obj, StringDecoder.decode(""));
                    } else {
                        AliPayHelper aliPayHelper = new AliPayHelper(QuickPayTypeToTalkActivity.this);
                        aliPayHelper.pay(orderInfo);
                    }
                } else {
                    String errmsg = jobj.optString(StringDecoder.decode(""));
                    showToast(errmsg);
                }
                // The buttons are re-enabled whatever errno is.
                setButtonsEnabled(true);
                break;

            case CHECK_WX_PAY_STATE_TAG:// 微信充值
                if (errno == 0) {
                    JSONObject obj = jobj.optJSONObject(StringDecoder.decode(""));
                    payOrderId = jobj.optString(StringDecoder.decode(""));
                    int payChannel = jobj.optInt(StringDecoder.decode(""));

                    // Channel 1 uses WebPay and 3 uses KWPay's WX_H5 method. Any other value uses
                    // the payload directly: one field value opens it as a page in
                    // EmbedHtmlActivity, otherwise a WeChat PayReq is filled from it and sent.
                    if (payChannel == 1) {
                        payWebPay(payOrderId, obj, StringDecoder.decode(""));
                    } else if (payChannel == 3) {
                        payKiwi(payOrderId, obj, KWPay.PAY_METHOD.WX_H5);
                    } else {
                        if (obj == null) {
                            showToast(StringDecoder.decode(""));
                        } else {
                            if (TextUtils.equals(obj.optString(StringDecoder.decode("")), StringDecoder.decode(""))) {
                                startPageWithStringExtra(EmbedHtmlActivity.class, StringDecoder.decode(""), obj.optString(StringDecoder.decode("")), StringDecoder.decode(""), obj.optString(StringDecoder.decode("")), StringDecoder.decode(""), StringDecoder.decode(""));
                            } else {
                                PayReq req = new PayReq();
                                req.appId = obj.optString(StringDecoder.decode(""));
                                req.partnerId = obj.optString(StringDecoder.decode(""));
                                req.prepayId = obj.optString(StringDecoder.decode(""));
                                req.packageValue = obj.optString(StringDecoder.decode(""));
                                req.nonceStr = obj.optString(StringDecoder.decode(""));
                                req.timeStamp = obj.optString(StringDecoder.decode(""));
                                req.sign = obj.optString(StringDecoder.decode(""));
                                // registerApp is called with an id from the same payload before
                                // sendReq.
                                wxApi.registerApp(obj.optString(StringDecoder.decode("")));
                                wxApi.sendReq(req);

                            }

                            // Set for both the page route and the WeChat route, so onResume checks
                            // the order with code 212 when the user returns.
                            resumePayPending = true;
                        }
                    }

                } else {
                    String errmsg = jobj.optString(StringDecoder.decode(""));

                    showToast(errmsg);
                }
                setButtonsEnabled(true);
                break;

            case 120:
                if (errno == 0) {
                    // Both balance values are read with optDouble, so a missing key gives NaN.
                    MyApplication.updateBalance(jobj.optDouble(StringDecoder.decode("")), jobj.optDouble(StringDecoder.decode("")));
                }
                Intent balanceResult = new Intent();
                balanceResult.putExtra(StringDecoder.decode(""), StringDecoder.decode(""));
                setResult(RESULT_OK, balanceResult);
                super.finish();
                break;

            case 666:// 获取当前用户信息
                if (errno == 0) {
                    // Reloads the cached user. If the result still has no VIP state (null or 0),
                    // the state is set to 1 and saved, and a refresh broadcast is scheduled on a
                    // Handler created on the main thread.
                    JsonParser.updateLocalUserData(jobj, false);

                    if (MyApplication.currentUser.getVipState() == null || MyApplication.currentUser.getVipState() == 0) {
                        MyApplication.currentUser.setVipState(1);
                        MyApplication.saveUserData();

                        // 5秒后再发送一次刷新广播
                        new Handler().postDelayed(new Runnable() {
                            public void run() {
                                Intent intent = new Intent(QuickPayTypeToTalkActivity.this, Receiver.class);
                                intent.setAction(StringDecoder.decode(""));
                                sendBroadcast(intent);
                            }
                        }, 1000 * 5);
                    }
                } else {

                    showToast(jobj.optString(StringDecoder.decode("")));
                }

                // An empty stored value sends the user to PhoneBoundActivity before this screen
                // closes.
                if (TextUtils.isEmpty(PrefsUtil.getString(StringDecoder.decode("")))) {
                    showToast(StringDecoder.decode(""));
                    startPage(PhoneBoundActivity.class);
                }

                // The screen closes after a 666 response whatever errno was, always with
                // RESULT_OK.
                Intent userInfoResult = new Intent();
                userInfoResult.putExtra(StringDecoder.decode(""), StringDecoder.decode(""));
                setResult(RESULT_OK, userInfoResult);
                super.finish();
                break;

            // 212 (return from WeChat) and 311 and 312 (WebPay failure) share this branch. On a
            // non-matching status the broadcast carries 1 for 311 and 2 otherwise, and true except
            // for 212: 311 gives 1/true, 312 gives 2/true, 212 gives 2/false.
            case 212:// 检查支付--微信

            case 311:

            case 312:
                if (errno == 0) {
                    String payStatus = jobj.optString(StringDecoder.decode(""));

                    if (!TextUtils.isEmpty(payStatus) && payStatus.equalsIgnoreCase(StringDecoder.decode(""))) {
                        showToast(StringDecoder.decode(""));
                        sendBroadcast(new Intent(StringDecoder.decode("")));

                    } else {
                        showToast(StringDecoder.decode(""));
                        sendBroadcast(new Intent(StringDecoder.decode("")).putExtra(StringDecoder.decode(""), (requestCode == 311) ? 1 : 2)
                                .putExtra(StringDecoder.decode(""), StringDecoder.decode(""))
                                .putExtra(StringDecoder.decode(""), StringDecoder.decode(""))
                                .putExtra(StringDecoder.decode(""), (requestCode == 212) ? false : true));
                    }

                } else {
                    showToast(jobj.optString(StringDecoder.decode("")));
                }
                break;

        }
    }


    private void filterFcoinTags() {
        // VIP users lose tags with vip flag 0 and every type-3 tag; others lose tags with vip flag
        // 1. A type-3 tag still present is also dropped once the stored time is over an hour old
        // (1000 * 60 * 60 = 3,600,000 ms); the contains check skips tags the first rule already
        // removed.
        Iterator<PayTagFcoin> iterator = fcoinTags.iterator();
        while (iterator.hasNext()) {
            PayTagFcoin tag = iterator.next();
            if (MyApplication.isVipUser()) {
                if (tag.getVipFlag() == 0 || tag.getType() == 3) {
                    iterator.remove();
                }
            } else {
                if (tag.getVipFlag() == 1) {
                    iterator.remove();
                }
            }

            // 类型为3的标签按时间过滤
            if (tag.getType() == 3) {
                if (DateUtils.isOlderThan(PrefsUtil.getString(StringDecoder.decode("")), 1000l * 60 * 60) && fcoinTags.contains(tag)) {
                    iterator.remove();
                }
            }
        }

    }

    //过滤优惠券
    private void filterVipTags() {
        // Tags are edited in place rather than removed. A VIP user's tags lose their bound coin
        // offer, and a type-3 bound offer is dropped once the stored time is over an hour old. A
        // null offer makes refreshVipPrice and submitPay use the plain price and order.
        for (VipTag tag : vipTags) {
            if (MyApplication.isVipUser() && tag.getBindFcoin() != null) {
                tag.setBindFcoin(null);
            }

            if (tag.getBindFcoin() != null && tag.getBindFcoin().getType() == 3) {
                if (DateUtils.isOlderThan(PrefsUtil.getString(StringDecoder.decode("")), 1000l * 60 * 60)) {
                    tag.setBindFcoin(null);
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes registerReceivers from onCreate and clears the targetClass that refreshDateState
        // may have set.
        if (payResultReceiver != null) {
            unregisterReceiver(payResultReceiver);

        }
        MyApplication.targetClass = null;
    }

    // WebPay支付逻辑
    private void payWebPay(final String orderId, final JSONObject jObjData, final String payType) {
        // Readiness is kept per activity instance. Until WebPay is ready, the callback set on
        // WebPayManager launches the payment on success. Failure only shows a toast and leaves
        // webPayReady false, so the next attempt waits again.
        if (webPayReady) {
            launchWebPay(orderId, jObjData, payType);
        } else {
            showLoading(StringDecoder.decode(""));
            WebPayManager.getInstance(this).setCallback(new WebPayCallback() {

                @Override
                public void onSuccess() {
                    dismissLoading();
                    webPayReady = true;
                    launchWebPay(orderId, jObjData, payType);
                }

                @Override
                public void onFailure() {
                    dismissLoading();
                    showToast(StringDecoder.decode(""));
                }

            });
        }

    }

    private void launchWebPay(final String orderId, final JSONObject jObjData, final String payType) {
        // Every order field is read from the payload by key; optString gives an empty string for a
        // missing key.
        PayManager.startPay(this, orderId, jObjData.optString(StringDecoder.decode("")), jObjData.optString(StringDecoder.decode("")), jObjData.optString(StringDecoder.decode("")), jObjData.optString(StringDecoder.decode("")), jObjData.optString(StringDecoder.decode("")), jObjData.optString(StringDecoder.decode("")), jObjData.optString(StringDecoder.decode("")), jObjData.optString(StringDecoder.decode("")), new PayCallback() {

            @Override
            public void onSuccess() {
                showToast(StringDecoder.decode(""));
                sendBroadcast(new Intent(StringDecoder.decode("")).putExtra(StringDecoder.decode(""), 2));
            }

            @Override
            public void onFailure(String reason) {
                // On failure the order status is queried. payType chooses request code 312 or 311,
                // and the result handler turns these into different broadcast extras.
                showCustomLoading(null);
                if (TextUtils.equals(payType, StringDecoder.decode(""))) {
                    RequestFactory.buildPairTokenRequest(StringDecoder.decode(""), orderId).send(getSelf(), 312);

                } else {
                    RequestFactory.buildPairTokenRequest(StringDecoder.decode(""), orderId).send(getSelf(), 311);
                }
            }

        }, payType);
    }

    // KiwiPay支付逻辑
    private void payKiwi(final String orderId, final JSONObject jObjData, final KWPay.PAY_METHOD method) {
        // Same lazy start as WebPay. The SDK is initialised with the channel id that
        // PayChannelRegistry.CHANNEL_IDS maps to this package name, and the payment launches only
        // from onSuccess.
        if (kiwiPayReady) {
            launchKiwiPay(orderId, jObjData, method);
        } else {
            showLoading(StringDecoder.decode(""));
            SdkInitializer.init(this, StringDecoder.decode(""), PayChannelRegistry.CHANNEL_IDS.get(getPackageName()), new InitCallback() {
                @Override
                public void onSuccess() {
                    dismissLoading();
                    kiwiPayReady = true;
                    launchKiwiPay(orderId, jObjData, method);
                }

                @Override
                public void onFailure(String errorMsg) {
                    dismissLoading();
                    showToast(errorMsg);
                }
            });
        }
    }

    private void launchKiwiPay(final String orderId, final JSONObject jObjData, final KWPay.PAY_METHOD method) {
        // The amount is multiplied by 100 and truncated to an int, so 12.5 becomes 1250.
        KWPay.pay(this, orderId, (int) (jObjData.optDouble(StringDecoder.decode("")) * 100), jObjData.optString(StringDecoder.decode("")), method, new PayResultCallback() {
            @Override
            public void onSuccess(String token) {
                showToast(StringDecoder.decode(""));
                // Success is announced with the same broadcast and extra value 2 that WebPay
                // success sends.
                sendBroadcast(new Intent(StringDecoder.decode("")).putExtra(StringDecoder.decode(""), 2));
            }

            @Override
            public void onFailure(String token, String errorMsg) {
                showToast(errorMsg);
            }
        });
    }

    private void queryKiwiPay() {
        // Registered again on each onResume, with the same success and failure handling as
        // launchKiwiPay.
        KWPay.registerCallback(this, new PayResultCallback() {
            @Override
            public void onSuccess(String token) {
                showToast(StringDecoder.decode(""));
                sendBroadcast(new Intent(StringDecoder.decode("")).putExtra(StringDecoder.decode(""), 2));
            }

            @Override
            public void onFailure(String token, String errorMsg) {
                showToast(errorMsg);
            }
        });
    }

    private void registerReceivers() {
        // Both actions go to payResultReceiver, which onDestroy unregisters.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(StringDecoder.decode(""));
        intentFilter.addAction(StringDecoder.decode(""));
        registerReceiver(payResultReceiver, intentFilter);
    }

    /**
     * Any finish() call on this activity only shows the exit dialog. Close paths that must not ask
     * call super.finish() directly.
     */
    @Override
    public void finish() {
        // 退出前弹窗确认
        showExitDialog();
    }

    private void showExitDialog() {
        // onConfirm sets RESULT_OK and calls the superclass finish, which really closes the
        // screen; onCancel does nothing, so the screen stays open.
        PayExitDialog payExitDialog = new PayExitDialog(QuickPayTypeToTalkActivity.this, 1);
        payExitDialog.setListener(new PayExitDialog.ExitDialogListener() {
            @Override
            public void onConfirm() {
                Intent intent = new Intent();
                intent.putExtra(StringDecoder.decode(""), StringDecoder.decode(""));
                setResult(RESULT_OK, intent);
                QuickPayTypeToTalkActivity.super.finish();
            }

            @Override
            public void onCancel() {
            }
        });
        payExitDialog.show();
    }

    @Override
    public boolean handleKeyBack(int keyCode, KeyEvent event) {
        // Non-VIP users get the exit dialog and the key is consumed; VIP users get the base class
        // handling.
        if (!MyApplication.isVipUser()) {
            showExitDialog();
            return true;
        } else {
            return super.handleKeyBack(keyCode, event);
        }
    }

    // 刷新包月支付显示
    private void refreshVipPrice() {
        // With a checked bound offer, the total is tag price plus offer price minus discount, so
        // 30 + 10 - 5 gives 35, and the discount appears on moneyMinusTv. Otherwise only the tag
        // price is shown and moneyMinusTv is cleared.
        if (selectedVipTag.getBindFcoin() != null && vipAdapter.hasCheckedItem()) {
            moneyTv.setText(CommonUtils.formatDecimal(selectedVipTag.getPrice() + selectedVipTag.getBindFcoin().getPrice() - selectedVipTag.getBindFcoin().getDiscount()) + StringDecoder.decode(""));
            moneyMinusTv.setText(StringDecoder.decode("") + selectedVipTag.getBindFcoin().getDiscount() + StringDecoder.decode(""));
        } else {
            moneyTv.setText(CommonUtils.formatDecimal(selectedVipTag.getPrice()) + StringDecoder.decode(""));
            moneyMinusTv.setText("");
        }

    }

    // 刷新面包支付显示
    private void refreshFcoinPrice() {
        // Coin tags have no discount line, so moneyMinusTv is cleared and only the formatted price
        // is shown.
        moneyTv.setText(CommonUtils.formatDecimal(selectedFcoinTag.getPrice()) + StringDecoder.decode(""));
        moneyMinusTv.setText("");
    }

}
