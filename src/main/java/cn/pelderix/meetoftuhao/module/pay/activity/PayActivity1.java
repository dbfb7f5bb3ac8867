/*
 * Runs a checkout screen that takes a product tag and flags from the launching Intent, shows its
 * price with optional prepaid or description sections, and lists payment channels in an expandable
 * list. Which channels appear depends on whether WeChat is installed and on switches from the
 * config request sent in onCreate. A channel tap or card entry posts a Handler message, and
 * requestPay sends an order request. onDataResult then launches AliPayHelper, the WeChat SDK, a
 * web-pay SDK, the KWPay SDK or an HTML page, or asks for the order status. Payment outcomes come
 * back as broadcasts to payReceiver, which records analytics, stores preferences and refreshes
 * user data, while the adapter's expanded flag locks the list between an order request and its
 * reply.
 */
package cn.pelderix.meetoftuhao.module.pay.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.kiwiapp.paysdk.KWPay;
import cn.kiwiapp.paysdk.PayResultCallback;
import cn.kiwiapp.sdk_core.InitCallback;
import cn.kiwiapp.sdk_core.SdkInitializer;
import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.StringDecoder;
import cn.pelderix.meetoftuhao.activity.BaseActivity;
import cn.pelderix.meetoftuhao.bean.BankCard;
import cn.pelderix.meetoftuhao.bean.PayTag;
import cn.pelderix.meetoftuhao.bean.RechangeCard;
import cn.pelderix.meetoftuhao.module.agoracall.download.CallConfig;
import cn.pelderix.meetoftuhao.module.base.activity.EmbedHtmlActivity;
import cn.pelderix.meetoftuhao.module.base.view.ConfirmDialog;
import cn.pelderix.meetoftuhao.module.pay.adapter.PayExpandableAdapter;
import cn.pelderix.meetoftuhao.module.pay.config.channel.PayChannelRegistry;
import cn.pelderix.meetoftuhao.module.pay.model.PayChild;
import cn.pelderix.meetoftuhao.module.pay.model.PayGroup;
import cn.pelderix.meetoftuhao.module.pay.view.AnimatedExpandableListView;
import cn.pelderix.meetoftuhao.module.pay.view.PayExitDialog;
import cn.pelderix.meetoftuhao.module.pay.view.PayTipDialog;
import cn.pelderix.meetoftuhao.module.pay.view.RechargeDialog;
import cn.pelderix.meetoftuhao.module.user.activity.PhoneBoundActivity;
import cn.pelderix.meetoftuhao.parser.JsonParser;
import cn.pelderix.meetoftuhao.recevier.Receiver;
import cn.pelderix.meetoftuhao.request.RequestFactory;
import cn.pelderix.meetoftuhao.utils.AnalyticsHelper;
import cn.pelderix.meetoftuhao.utils.CommonUtils;
import cn.pelderix.meetoftuhao.utils.MyApplication;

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

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;
import io.rong.message.InformationNotificationMessage;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 支付页面，选择支付渠道并发起支付
 */
public class PayActivity1 extends BaseActivity implements View.OnClickListener,
        ExpandableListView.OnGroupClickListener {

    /**
     * Broadcast action registered in registerPayReceiver; onDataResult sends it when a status
     * reply carries the matching status.
     */
    public static final String PAY_RESULT_ACTION = StringDecoder.decode("");
    /**
     * Also registered for payReceiver; onDataResult sends it when the status reply does not match,
     * with EXTRA_PAY_RESULT set to 1 for request 311 and 2 for 212 or 312.
     */
    public static final String PAY_FINISH_ACTION = StringDecoder.decode("");
    /**
     * Int extra key carried by PAY_FINISH_ACTION broadcasts.
     */
    public static final String EXTRA_PAY_RESULT = StringDecoder.decode("");
    /**
     * Set from the order replies to requests 111 and 112 in their data-object branch;
     * payReceiver's second branch reports card info to the server only while this is non-empty.
     */
    private String orderId;//订单号
    /**
     * Read from the launch Intent in refreshDateState; most methods dereference it with no null
     * check, so the Intent has to carry it.
     */
    private PayTag payTag;
    /**
     * Int extra that defaults to 0; on package payments 1 selects the primary and 2 the secondary
     * EventReporter calls, and any other value reports neither.
     */
    private int payType;
    /**
     * Order string passed to AliPayHelper.pay for request 111; payReceiver declares a local with
     * the same name that shadows this field.
     */
    private String payInfo;
    private LinearLayout backLayout;
    /**
     * A single request object, refilled from each 112 reply before sendReq.
     */
    private PayReq wxPayReq;
    /**
     * Built in the field initializer; refreshDateState registers it with a decoded app id, and the
     * 112 reply can register it again with an app id taken from the response.
     */
    private final IWXAPI wxApi = WXAPIFactory.createWXAPI(this, null);
    private LinearLayout prepaidLayout;
    private EditText prepaidEdit;
    private TextView prepaidText;
    private LinearLayout activityDescLayout;
    private TextView activityDetailText;
    private TextView payTitleText;
    private TextView payNumText;
    private TextView payPriceText;
    private TextView termsText;
    private AnimatedExpandableListView payListView;
    private PayExpandableAdapter payAdapter;
    /**
     * Serves as the Handler code that shows the order-confirm dialog and as the request code of
     * the status query sent from that dialog; onDestroy removes pending messages with this code.
     */
    private final int MSG_CHECK = 212;
    /**
     * Built lazily by message 888 and reused on later messages.
     */
    private RechargeDialog rechargeDialog;
    /**
     * Intent flag; when true, refreshDateState and onGroupClick record extra price-keyed
     * analytics.
     */
    private boolean isDirectPay;

    /**
     * Minimum gap between accepted pay attempts in requestPay. For example, a tap 1200 ms after
     * the last accepted one is dropped, and a tap at 1500 ms goes through.
     */
    private final int CLICK_INTERVAL_MS = 1500;
    /**
     * Starts at zero, so the first attempt always clears the interval check; only accepted
     * attempts update it.
     */
    private long lastClickTime = 0;

    /**
     * Set to true only in the init success callback, so a failed init leaves it false and the next
     * web payment tries initialization again.
     */
    private boolean webPayReady = false;//标识web支付的初始化情况
    /**
     * Same rule as webPayReady, applied to SdkInitializer in startKiwiPay.
     */
    private boolean kiwiPayReady = false;//标识kiwi支付的初始化情况

    /**
     * Order-confirm dialog built lazily on MSG_CHECK; dismissProgressDialog closes it when
     * payReceiver gets either action.
     */
    private ConfirmDialog progressDialog;

    /**
     * The steps must stay in this order: refreshDateState loads payTag before fillPayInfo and
     * refreshPayList use it, and initViews finds the list and adds the header before
     * refreshPayList sets the adapter. The list first offers both wallet channels, and the config
     * reply can rebuild it later.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.yh_pay_main);
        AnalyticsHelper.trackPayScreen();
        refreshDateState();
        initViews();
        fillPayInfo();
        refreshPayList(true, true);
        registerPayReceiver();

        EventReporter.reportPayPageShown();

        // The reply comes back to onDataResult as code 87; when its flag is 0, refreshPayList
        // applies the server's WeChat and alipay switches.
        RequestFactory.buildConfigRequest().send(this.getSelf(), 87);
    }

    //读取启动参数
    private void refreshDateState() {
        // Unchecked cast of the serializable extra into the product being paid for; the header and
        // every order request read it.
        payTag = (PayTag) this.getIntent().getSerializableExtra(
                StringDecoder.decode(""));
        payType = this.getIntent()
                .getIntExtra(StringDecoder.decode(""), 0);
        // Created once here and refilled for each WeChat payment.
        wxPayReq = new PayReq();
        wxApi.registerApp(StringDecoder.decode(""));
        isDirectPay = this.getIntent().getBooleanExtra(StringDecoder.decode(""), false);
        // payTag must already be loaded here, because a direct-pay launch reads its price right
        // away.
        if (isDirectPay) {
            AnalyticsHelper.trackPageView(payTag.getPrice());
        }
    }

    //初始化布局与事件绑定
    private void initViews() {
        // The header and footer are inflated with no parent and added to the list, so they scroll
        // with the channel groups; they are added before refreshPayList calls setAdapter.
        backLayout = (LinearLayout) findViewById(R.id.yh_pay_main_back_ly);
        payListView = (AnimatedExpandableListView) findViewById(R.id.yh_pay_main_yypay_lv);
        View headerView = getLayoutInflater().inflate(
                R.layout.yh_pay_main_header, null);
        prepaidLayout = (LinearLayout) headerView.findViewById(R.id.yh_pay_main_prepaid_ly);
        prepaidEdit = (EditText) headerView.findViewById(R.id.yh_pay_main_prepaid_edt);
        prepaidText = (TextView) headerView.findViewById(R.id.yh_pay_main_prepaid_tx);
        activityDescLayout = (LinearLayout) headerView.findViewById(R.id.yh_pay_main_activity_desc_ly);
        activityDetailText = (TextView) headerView.findViewById(R.id.yh_pay_main_activity_detail_desc_tx);
        payTitleText = (TextView) headerView.findViewById(R.id.yh_pay_main_pay_title_tx);
        payNumText = (TextView) headerView.findViewById(R.id.yh_pay_main_pay_num_tx);
        payPriceText = (TextView) headerView.findViewById(R.id.yh_pay_main_pay_price_tx);
        View footerView = getLayoutInflater().inflate(
                R.layout.yh_pay_main_footer, null);
        termsText = (TextView) footerView.findViewById(R.id.yh_pay_main_terms_tx);

        payListView.addHeaderView(headerView);
        payListView.addFooterView(footerView);
        backLayout.setOnClickListener(this);
        prepaidText.setOnClickListener(this);
        termsText.setOnClickListener(this);
    }

    //填充界面信息
    private void fillPayInfo() {
        // isPrepaid returns a Boolean that may be null, and both null and false hide the prepaid
        // input. When the input shows, it is prefilled with the id that requestPay saved under a
        // key that includes the user id.
        if (payTag.isPrepaid() != null && payTag.isPrepaid()) {
            prepaidLayout.setVisibility(View.VISIBLE);
            String lastId = PrefsUtil.getString(StringDecoder.decode("")
                    + MyApplication.currentUser.getUserId());
            if (!TextUtils.isEmpty(lastId)) {
                prepaidEdit.setText(lastId);
            }
        } else {
            prepaidLayout.setVisibility(View.GONE);
        }
        // Boolean.TRUE.equals treats null as not prepaid, so the prepaid section and the
        // description section are never visible together.
        if (!TextUtils.isEmpty(payTag.getDescription()) && !Boolean.TRUE.equals(payTag.isPrepaid())) {
            activityDescLayout.setVisibility(View.VISIBLE);
            activityDetailText.setText(payTag.getDescription());
        } else {
            activityDescLayout.setVisibility(View.GONE);
        }
        // The title is chosen by the tag's pay type, using the same form of check that requestPay
        // and payReceiver use to tell package purchases from prepaid ones.
        if (StringDecoder.decode("").equals(payTag.getPayType())) {
            payTitleText.setText(StringDecoder.decode(""));
        } else {
            payTitleText.setText(StringDecoder.decode(""));
        }
        payNumText.setText(payTag.getNum());
        // The price is shown after a decoded prefix, and an unset price shows as the text null.
        payPriceText.setText(StringDecoder.decode("") + payTag.getPrice());
    }

    //填充垂直扩展列表 组别和孩子
    private List<PayGroup> payItems = new ArrayList<>();

    /**
     * WeChat is listed only when its flag is true and the app is installed, and the alipay group
     * depends only on its flag. The two card groups, each holding one child (PayChild 1 and 2),
     * depend on a decoded-constant comparison. For example, a config reply with the WeChat switch
     * off rebuilds the list without the WeChat group.
     */
    private void refreshPayList(boolean isWechatSupport, boolean isAlipaySupport) {
        payItems.clear();
        if (isWechatSupport && wxApi.isWXAppInstalled()) {
            payItems.add(new PayGroup(1, StringDecoder.decode(""), R.drawable.pay_icon_weixin,
                    StringDecoder.decode("")));
        }
        if (isAlipaySupport) {
            payItems.add(new PayGroup(1, StringDecoder.decode(""), R.drawable.pay_icon_zhifubao,
                    StringDecoder.decode("")));
        }
        if (StringDecoder.decode("").equals(StringDecoder.decode(""))) {
            payItems.add(new PayGroup(2, StringDecoder.decode(""), R.drawable.pay_icon_card, null)
                    .withChild(new PayChild(1)));
            payItems.add(new PayGroup(2, StringDecoder.decode(""), R.drawable.pay_icon_rechange_card, null)
                    .withChild(new PayChild(2)));
        }
        //设置界面的默认状态
        if (payAdapter == null) {
            // The first call creates the adapter with the same handler that processes card
            // messages 114 and 115, and setExpanded(true) opens the list to taps.
            payAdapter = new PayExpandableAdapter(getSelf(), payItems, handler);
            payListView.setAdapter(payAdapter);
            payListView.setOnGroupClickListener(this);
            payAdapter.setExpanded(true);
        } else {
            // Later calls keep the adapter and listeners and only refresh the data.
            payAdapter.notifyDataSetChanged();
        }
    }

    //响应组别点击  组别分两类 组类别0是一个支付通道 直接处理支付流程 组类别不为0 设置列表展开和合上
    @Override
    public boolean onGroupClick(ExpandableListView parent, View v, final int groupPosition, long id) {
        // Groups of type 0 are channels: their id posts message 111 or 112, and the handler turns
        // that into requestPay. Other groups open or close with animation. Returning true consumes
        // the click, so the list's own expand toggle does not run as well.
        if (payAdapter.getGroupType(groupPosition) == 0) {
            //点击支付流程
            PayGroup group = (PayGroup) payAdapter.getGroup(groupPosition);
            String channelId = group.id;
            if (!TextUtils.isEmpty(channelId)) {
                if (channelId.equals(StringDecoder.decode(""))) {
                    handler.obtainMessage(111).sendToTarget();
                } else if (channelId.equals(StringDecoder.decode(""))) {
                    handler.obtainMessage(112).sendToTarget();
                }
                // Direct-pay launches record an indexed event for the channel, 2 or 3, keyed by
                // price.
                if (isDirectPay) {
                    if (channelId.equals(StringDecoder.decode(""))) {
                        AnalyticsHelper.trackIndexedEvent(payTag.getPrice(), 2);
                    } else if (channelId.equals(StringDecoder.decode(""))) {
                        AnalyticsHelper.trackIndexedEvent(payTag.getPrice(), 3);
                    }
                }
            }
        } else {
            //在垂直列表中点击展开和合上
            if (payListView.isGroupExpanded(groupPosition)) {
                payListView.collapseGroupWithAnimation(groupPosition);
            } else {
                payListView.expandGroupWithAnimation(groupPosition);
            }
        }
        return true;
    }

    /**
     * Handles both registered actions. The first branch records a success: analytics by status,
     * the tracking service, then either the recharge dialog or a user-data request, then
     * bookkeeping that differs for package and prepaid purchases. The second branch sends card and
     * pay info to the server against the current order. Both branches end by closing the confirm
     * dialog.
     */
    private BroadcastReceiver payReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(StringDecoder.decode(""))) {
                //通过sdk支付返回的广播数据
                int status = intent.getIntExtra(StringDecoder.decode(""), -1);
                switch (status) {
                    case 1:
                        AnalyticsHelper.trackIndexedPageView(payTag.getPrice(), 2);
                        break;
                    case 2:
                        AnalyticsHelper.trackIndexedPageView(payTag.getPrice(), 3);
                        break;
                    default:
                        break;
                }
                startService(new Intent(PayActivity1.this, MyBackService.class)
                        .setAction(StringDecoder.decode(""))
                        .putExtra(StringDecoder.decode(""), StringDecoder.decode(""))
                        .putExtra(StringDecoder.decode(""), payTag.getPrice()));
                EventTracker.startUploadService(MyApplication.currentUser, MyApplication.backgroundFlag);

                // An empty saved value sends 888 to show the recharge dialog; otherwise user data
                // is fetched straight away as code 666, whose reply updates VIP state and returns
                // to the caller.
                String lastPricePayId = PrefsUtil.getString(StringDecoder.decode(""));
                if (TextUtils.isEmpty(lastPricePayId)) {
                    handler.sendEmptyMessage(888);
                } else {
                    showCustomLoading(null);
                    RequestFactory.buildIdTypeRequest(payTag.getId(), 0).sendWithTag(
                            getSelf(), 666, StringDecoder.decode(""));
                }

                if (StringDecoder.decode("").equals(payTag.getPayType())) {
                    AnalyticsHelper.trackMapEvent(payTag.getPrice());
                    AnalyticsHelper.trackLabel(payTag.getNum());
                    // intPrice stays empty when the price is null, and toIntString also gives
                    // empty text for a price it cannot parse.
                    String intPrice = "";
                    if (payTag.getPrice() != null) {
                        intPrice = toIntString(payTag.getPrice());
                    }
                    // payType 1 also stores a boolean preference before its reports; payType 2
                    // only reports.
                    if (payType == 1) {
                        PrefsUtil.putBoolean(StringDecoder.decode(""), true);
                        EventReporter.reportPrimaryPaySuccess();
                        EventReporter.reportPrimaryPayAmount(intPrice);
                    } else if (payType == 2) {
                        EventReporter.reportSecondaryPaySuccess();
                        EventReporter.reportSecondaryPayAmount(intPrice);
                    }
                } else {
                    AnalyticsHelper.trackChatEvent(payTag.getPrice());
                    AnalyticsHelper.trackParamEvent(payTag.getPrice());
                    PrefsUtil.putBoolean(StringDecoder.decode(""), true);
                    PrefsUtil.putBoolean(StringDecoder.decode(""), true);
                    // A call message is sent only while CallConfig status is 0.
                    if (CallConfig.getInstance().status == 0) {
                        CallConfig.getInstance().sendCallMessage(StringDecoder.decode(""),
                                StringDecoder.decode(""));
                    }
                    // Inserts a local information notice into a customer-service conversation and
                    // then pins that conversation to the top.
                    InformationNotificationMessage chatMessage = InformationNotificationMessage.obtain(StringDecoder.decode(""));
                    RongIM.getInstance().insertMessage(Conversation.ConversationType.CUSTOMER_SERVICE, StringDecoder.decode(""), StringDecoder.decode(""), chatMessage, null);
                    RongIM.getInstance().setConversationToTop(Conversation.ConversationType.CUSTOMER_SERVICE, StringDecoder.decode(""), true, null);
                }
                dismissProgressDialog();
            } else if (action.equals(StringDecoder.decode(""))) {
                // type is -1 when the extra is missing, and the string extras may be null; all of
                // them are forwarded unchanged.
                int type = intent.getIntExtra(StringDecoder.decode(""), -1);
                String cardNo = intent.getStringExtra(StringDecoder.decode(""));
                String payInfo = intent.getStringExtra(StringDecoder.decode(""));
                boolean isWebPay = intent.getBooleanExtra(StringDecoder.decode(""), false);
                // The flag request goes out only when a decoded-constant check passes and an order
                // id is known. Its request code 0 keeps failure replies silent in onDataResult and
                // leaves the list lock unchanged.
                if (!StringDecoder.decode("").equals(StringDecoder.decode(""))
                        && !TextUtils.isEmpty(PayActivity1.this.orderId)) {
                    RequestFactory.buildFlagRequest(type, PayActivity1.this.orderId,
                            cardNo, payInfo, isWebPay).sendWithTag(getSelf(), 0,
                            StringDecoder.decode(""));
                }
                dismissProgressDialog();
            }
        }
    };

    //注册广播接收器
    private void registerPayReceiver() {
        // From API 33 on, the receiver is registered as not exported, so other apps cannot deliver
        // to it; older versions use the plain overload.
        IntentFilter iFilter = new IntentFilter();
        iFilter.addAction(PAY_RESULT_ACTION);
        iFilter.addAction(PAY_FINISH_ACTION);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(payReceiver, iFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(payReceiver, iFilter);
        }
    }

    //处理消息更新数据
    private Handler handler = new Handler() {
        // Dispatches on msg.what. Codes 111 and 112 pick a channel kind code through a chain of
        // decoded-constant comparisons, with 2110100 or 2210100 as the fallback, and send the
        // order under the same code. Codes 114 and 115 forward the card in msg.obj. MSG_CHECK
        // shows the confirm dialog, 444 shows a toast and 888 shows the recharge dialog.
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Every branch passes 111 as the request code, so onDataResult handles the reply
                // as an alipay order whatever kind code was chosen.
                case 111:
                    if (StringDecoder.decode("").equals(StringDecoder.decode(""))) {
                        requestPay(2110100, null, -1, 111);
                    } else if (StringDecoder.decode("").equals(StringDecoder.decode(""))) {
                        requestPay(2110200, null, -1, 111);
                    } else if (StringDecoder.decode("").equals(StringDecoder.decode(""))) {
                        requestPay(2110300, null, -1, 111);
                    } else if (StringDecoder.decode("").equals(StringDecoder.decode(""))) {
                        requestPay(2120100, null, -1, 111);
                    } else if (StringDecoder.decode("").equals(StringDecoder.decode(""))) {
                        requestPay(2130100, null, -1, 111);
                    } else {
                        requestPay(2110100, null, -1, 111);
                    }
                    break;
                // Same pattern as 111, with 2xx2 kind codes and replies handled as 112.
                case 112:
                    //微信支付
                    if (StringDecoder.decode("").equals(StringDecoder.decode(""))) {
                        requestPay(2210100, null, -1, 112);
                    } else if (StringDecoder.decode("").equals(StringDecoder.decode(""))) {
                        requestPay(2210200, null, -1, 112);
                    } else if (StringDecoder.decode("").equals(StringDecoder.decode(""))) {
                        requestPay(2210300, null, -1, 112);
                    } else if (StringDecoder.decode("").equals(StringDecoder.decode(""))) {
                        requestPay(2220100, null, -1, 112);
                    } else if (StringDecoder.decode("").equals(StringDecoder.decode(""))) {
                        requestPay(2230100, null, -1, 112);
                    } else {
                        requestPay(2210100, null, -1, 112);
                    }
                    break;
                case 114:
                    //银行卡支付
                    BankCard bankCard = (BankCard) msg.obj;
                    requestPay(4, bankCard, 3, 114);
                    break;
                case 115:
                    //充值卡支付
                    RechangeCard rechangeCard = (RechangeCard) msg.obj;
                    requestPay(4, rechangeCard, 4, 115);
                    break;
                case MSG_CHECK:
                    StringDecoder.decode("");
                    // msg.obj carries the confirm token taken from the 112 reply.
                    final String text = (String) msg.obj;
                    // The dialog is built once, but the confirm listener is replaced on every
                    // message so it holds the newest token. Confirming sends a status request as
                    // 212, which onDataResult handles like 311 and 312.
                    if (progressDialog == null) {
                        progressDialog = new ConfirmDialog(PayActivity1.this, R.style.Dialog);
                        progressDialog.setCancelable(false);
                        progressDialog.setTitle(StringDecoder.decode(""));
                        progressDialog.titleView.setText(StringDecoder.decode(""));
                        progressDialog.confirmButton.setText(StringDecoder.decode(""));
                        progressDialog.confirmButton.setTag(StringDecoder.decode(""));
                    }
                    progressDialog
                            .setOnConfirmListener(new ConfirmDialog.OnConfirmListener() {
                                @Override
                                public void onConfirm() {
                                    showCustomLoading(null);
                                    RequestFactory.buildPairTokenRequest(StringDecoder.decode(""),
                                            text).send(getSelf(), 212);
                                }
                            });
                    progressDialog.show();
                    break;
                case 444:
                    // Empty or null text shows no toast.
                    String toast = (String) msg.obj;
                    if (!TextUtils.isEmpty(toast)) {
                        showToast(toast);
                    }
                    break;
                case 888:
                    // Both buttons request user data with the product id. A 666 reply returns to
                    // the caller, while a 777 reply opens PhoneBoundActivity and finishes this
                    // page.
                    if (rechargeDialog == null) {
                        rechargeDialog = new RechargeDialog(PayActivity1.this, R.style.Dialog);
                        rechargeDialog.setListener(new RechargeDialog.Listener() {
                            @Override
                            public void onBankCardPay() {
                                showCustomLoading(null);
                                RequestFactory.buildIdTypeRequest(payTag.getId(), 0).sendWithTag(
                                        getSelf(), 666, StringDecoder.decode(""));
                            }

                            @Override
                            public void onRechargeCardPay() {
                                showCustomLoading(null);
                                RequestFactory.buildIdTypeRequest(payTag.getId(), 0).sendWithTag(
                                        getSelf(), 777, StringDecoder.decode(""));
                            }
                        });
                    }
                    rechargeDialog.show();
                    break;
            }

        }
    };

    /**
     * Does nothing when the dialog was never built or is already hidden.
     */
    private void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    //将价格字符串转为整数字符串
    private String toIntString(String payPrice) {
        // The int cast truncates toward zero: "19.9" gives "19" and "-0.5" gives "0". Values
        // beyond int range clamp to Integer.MAX_VALUE or MIN_VALUE, and unparsable text returns an
        // empty string.
        String intPayPrice = "";
        try {
            intPayPrice = String.valueOf((int) Double.parseDouble(payPrice));
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        return intPayPrice;
    }

    //点击事件   返回 服务条款 预存说明
    @Override
    public void onClick(View v) {
        // Back sets a preference flag and then shows the same exit dialog as the hardware back
        // key; the other two open their info pages.
        switch (v.getId()) {
            case R.id.yh_pay_main_back_ly:
                PrefsUtil.putBoolean(StringDecoder.decode(""), true);
                showExitDialog();
                break;
            case R.id.yh_pay_main_terms_tx:
                startPage(TermsServiceActivity.class);
                break;
            case R.id.yh_pay_main_prepaid_tx:
                startPage(EventDetailsActivity.class);
                break;
        }
    }

    //支付请求 kind 为不同支付通道代号， payInfo:卡信息
    private void requestPay(int kind, Object payInfo, int type, int requestCode) {
        // Two gates apply: the adapter must be expanded, meaning no order reply is pending, and
        // 1500 ms must have passed since the last accepted attempt. With taps at 0 and 900 ms, the
        // second is dropped. Math.abs also lets a tap through after the clock moves back by 1500
        // ms or more.
        long currentMillis = System.currentTimeMillis();
        if (payAdapter.getExpanded()
                && Math.abs(currentMillis - lastClickTime) >= CLICK_INTERVAL_MS) {
            lastClickTime = currentMillis;
            //立即启动后台追踪服务
            startService(new Intent(this, MyBackService.class)
                    .setAction(StringDecoder.decode(""))
                    .putExtra(StringDecoder.decode(""), StringDecoder.decode(""))
                    .putExtra(StringDecoder.decode(""), payTag.getPrice()));
            AnalyticsHelper.trackPayScreen();

            // Package purchases send the order with no note. Prepaid purchases accept an optional
            // recipient id, which must be empty or a phone number.
            if (StringDecoder.decode("").equals(payTag.getPayType())) {
                //套餐支付
                AnalyticsHelper.resetChatTarget();
                AnalyticsHelper.trackGameEnd();
                if (payType == 1) {
                    EventReporter.reportPrimaryPayStart();
                } else if (payType == 2) {
                    EventReporter.reportSecondaryPayStart();
                }

                showCustomLoading(null);
                RequestFactory.buildOrderRequest(payTag.getProductId(), kind, payInfo, type).send(
                        getSelf(), requestCode);
                // Locks the list until enablePayList sees this request code's reply or failure.
                payAdapter.setExpanded(false);
            } else {
                //预存
                AnalyticsHelper.trackCheckIn();

                String prepaidId = getInputText(prepaidEdit);
                // An invalid id shows a toast and sends nothing, and the list stays unlocked.
                // lastClickTime was already updated, so a corrected retry has to wait 1500 ms.
                if (!TextUtils.isEmpty(prepaidId) && !CommonUtils.isPhoneNumber(prepaidId)) {
                    showToast(StringDecoder.decode(""));
                } else {
                    showCustomLoading(null);
                    RequestFactory.buildOrderRequestWithNote(payTag.getProductId(), kind, payInfo, type,
                            prepaidId).send(getSelf(), requestCode);
                    payAdapter.setExpanded(false);
                    // The id is stored per user only after the order is sent, and fillPayInfo
                    // prefills it on the next visit.
                    if (!TextUtils.isEmpty(prepaidId)) {
                        PrefsUtil.putString(StringDecoder.decode("") + MyApplication.currentUser.getUserId(), prepaidId);
                    }
                }
            }
        }
    }

    /**
     * 返回来源页面，没有来源页面时关闭当前页
     */
    private void returnToCaller() {
        // Reopens the stored target, clearing activities above it and reusing its existing
        // instance, then nulls the static field so the target is used once. With no target, the
        // page just finishes.
        if (MyApplication.targetClass != null) {
            Intent intent = new Intent(getSelf(), MyApplication.targetClass);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            getSelf().startActivity(intent);
            MyApplication.targetClass = null;
        } else {
            this.finish();
        }
    }

    //数据结果处理
    @Override
    public void onDataResult(ApiResponse response, int requestCode) {
        // Loading is dismissed for every reply. Codes 87 and 777 have their own handling, and all
        // other codes share the default branch, where flag 0 dispatches by code and any other flag
        // reports an error. enablePayList runs only on the default path.
        dismissLoading();
        JSONObject json = response.getJson();
        int flag = json.optInt(StringDecoder.decode(""));
        switch (requestCode) {
            case 87:
                //AppConfig
                if (flag == 0) {
                    // Both switches stay true when their keys are missing, so a missing key keeps
                    // that channel.
                    boolean alipayBgSwitch = true;
                    boolean wxSwitch = true;
                    if (json.has(StringDecoder.decode(""))) {
                        wxSwitch = json.optBoolean(StringDecoder.decode(""));
                    }
                    if (json.has(StringDecoder.decode(""))) {
                        alipayBgSwitch = json.optBoolean(StringDecoder.decode(""));
                    }
                    refreshPayList(wxSwitch, alipayBgSwitch);
                }
                break;
            case 777:
                // On success the user data is refreshed; if VIP state is null or 0, it is set to 1
                // and a broadcast goes to Receiver after one second. On failure VIP state is set
                // to 1 and saved anyway. Both paths open PhoneBoundActivity, with a boolean extra
                // when a target class is pending, and finish.
                if (flag == 0) {
                    //更新本地用户数据
                    JsonParser.updateLocalUserData(json, false);
                    if (MyApplication.currentUser.getVipState() == null || MyApplication.currentUser.getVipState() == 0) {
                        MyApplication.currentUser.setVipState(1);
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                Intent intent = new Intent(PayActivity1.this, Receiver.class);
                                intent.setAction(StringDecoder.decode(""));
                                sendBroadcast(intent);
                            }
                        }, 1000);
                    }
                } else {
                    MyApplication.currentUser.setVipState(1);
                    MyApplication.saveUserData();
                }
                if (MyApplication.targetClass == null) {
                    startPage(PhoneBoundActivity.class);
                } else {
                    startPageWithExtra(PhoneBoundActivity.class, StringDecoder.decode(""), true);
                }
                finish();
                break;
            default:
                if (flag == 0) {
                    switch (requestCode) {
                        // Card payments finish on the server, so success shows a toast and goes
                        // back through returnToCaller.
                        case 114:
                        case 115:
                            showToast(StringDecoder.decode(""));
                            returnToCaller();
                            break;
                        // Status replies: a matching status broadcasts PAY_RESULT_ACTION.
                        // Otherwise PAY_FINISH_ACTION carries result 1 for 311 and 2 for 212 or
                        // 312, plus a boolean that is false only for 212.
                        case 212:
                        case 311:
                        case 312:
                            String payStatus = json.optString(StringDecoder.decode(""));
                            if (!TextUtils.isEmpty(payStatus) && payStatus.equalsIgnoreCase(StringDecoder.decode(""))) {
                                showToast(StringDecoder.decode(""));
                                sendBroadcast(new Intent(PAY_RESULT_ACTION));
                            } else {
                                showToast(StringDecoder.decode(""));
                                sendBroadcast(new Intent(PAY_FINISH_ACTION)
                                        .putExtra(EXTRA_PAY_RESULT, requestCode == 311 ? 1
                                                : 2)
                                        .putExtra(StringDecoder.decode(""), StringDecoder.decode(""))
                                        .putExtra(StringDecoder.decode(""), StringDecoder.decode(""))
                                        .putExtra(StringDecoder.decode(""), requestCode == 212 ? false
                                                : true));
                            }
                            break;
                        // One branch reads the alipay order string directly. The other reads it
                        // from the data object, stores orderId and hands channel 1 to web pay;
                        // that inner break leaves the switch before AliPayHelper is reached.
                        case 111:
                            //支付接口返回成功 准备拉起支付渠道
                            if (StringDecoder.decode("").equals(StringDecoder.decode(""))) {
                                payInfo = json.optString(StringDecoder.decode(""));
                            } else {
                                JSONObject dataJson = json.optJSONObject(StringDecoder.decode(""));
                                payInfo = dataJson.optString(StringDecoder.decode(""));
                                orderId = json.optString(StringDecoder.decode(""));
                                if (json.optInt(StringDecoder.decode("")) == 1) {
                                    //渠道1 使用web支付
                                    startWebPay(orderId, dataJson, StringDecoder.decode(""));
                                    break;
                                }
                            }
                            new AliPayHelper(this).pay(payInfo);
                            break;
                        // payJson comes either from a string field, parsed only when it looks like
                        // JSON and null otherwise, or from a data object. In the data-object case,
                        // channel 1 goes to web pay and channel 3 to KWPay in WeChat H5 mode. A
                        // null payJson skips both the launch and the confirm check.
                        case 112: {
                            //支付接口返回成功 准备拉起支付渠道
                            JSONObject payJson;
                            if (StringDecoder.decode("").equals(StringDecoder.decode(""))) {
                                String payData = json.optString(StringDecoder.decode(""));
                                if (CommonUtils.isValidJson(payData)) {
                                    try {
                                        payJson = new JSONObject(payData);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                        payJson = null;
                                    }
                                } else {
                                    payJson = null;
                                }
                            } else {
                                payJson = json.optJSONObject(StringDecoder.decode(""));
                                orderId = json.optString(StringDecoder.decode(""));
                                int payChannel = json.optInt(StringDecoder.decode(""));
                                if (payChannel == 1) {
                                    //渠道1 使用web支付
                                    startWebPay(orderId, payJson, StringDecoder.decode(""));
                                    break;
                                }
                                if (payChannel == 3) {
                                    //渠道3 使用kiwi支付
                                    startKiwiPay(orderId, payJson, KWPay.PAY_METHOD.WX_H5);
                                    break;
                                }
                            }
                            if (payJson != null) {
                                // When a type field matches, the returned page opens in
                                // EmbedHtmlActivity. Otherwise the fields fill the shared PayReq,
                                // and the response's app id is registered before sendReq.
                                if (TextUtils.equals(payJson.optString(StringDecoder.decode("")),
                                        StringDecoder.decode(""))) {
                                    startPageWithStringExtra(EmbedHtmlActivity.class, StringDecoder.decode(""),
                                            payJson.optString(StringDecoder.decode("")), StringDecoder.decode(""),
                                            payJson.optString(StringDecoder.decode("")), StringDecoder.decode(""),
                                            StringDecoder.decode("")
                                    );
                                } else {
                                    // 微信支付参数
                                    wxPayReq.appId = payJson.optString(StringDecoder.decode(""));
                                    wxPayReq.partnerId = payJson.optString(StringDecoder.decode(""));
                                    wxPayReq.prepayId = payJson.optString(StringDecoder.decode(""));
                                    wxPayReq.packageValue = payJson.optString(StringDecoder.decode(""));
                                    wxPayReq.nonceStr = payJson.optString(StringDecoder.decode(""));
                                    wxPayReq.timeStamp = payJson.optString(StringDecoder.decode(""));
                                    wxPayReq.sign = payJson.optString(StringDecoder.decode(""));
                                    wxApi.registerApp(payJson.optString(StringDecoder.decode("")));
                                    wxApi.sendReq(wxPayReq);
                                }
                                // A non-empty confirm token schedules MSG_CHECK 1500 ms later,
                                // bringing up the dialog that lets the user ask for the order
                                // status.
                                String jsonOrderConfirm = json.optString(StringDecoder.decode(""));
                                if (!TextUtils.isEmpty(jsonOrderConfirm)) {
                                    Message checkMsg = handler.obtainMessage();
                                    checkMsg.obj = jsonOrderConfirm;
                                    checkMsg.what = MSG_CHECK;
                                    handler.sendMessageDelayed(checkMsg, 1500);
                                }
                            }
                            break;
                        }
                        // Refreshes local user data. If VIP state is null or 0, it is set to 1 and
                        // a broadcast goes to Receiver after five seconds, and then the page
                        // returns to the caller.
                        case 666:
                            //更新本地用户数据
                            JsonParser.updateLocalUserData(json, false);
                            if (MyApplication.currentUser.getVipState() == null || MyApplication.currentUser.getVipState() == 0) {
                                MyApplication.currentUser.setVipState(1);
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        Intent intent = new Intent(PayActivity1.this, Receiver.class);
                                        intent.setAction(StringDecoder.decode(""));
                                        sendBroadcast(intent);
                                    }
                                }, 5000);
                            }
                            returnToCaller();
                            break;
                        default:
                            break;
                    }
                } else {
                    // A flag of -1 on an order request shows a tip dialog when a particular field
                    // is non-empty. Other failures show the message as a toast, except for request
                    // code 0.
                    if (flag == -1 && (requestCode == 111 || requestCode == 112)) {
                        String history_value = json.optString(StringDecoder.decode(""));
                        if (!TextUtils.isEmpty(history_value)) {
                            showTipDialog(json.optString(StringDecoder.decode("")));
                        }
                    } else if (requestCode != 0) {
                        showToast("" + json.optString(StringDecoder.decode("")));
                    }
                }
                // Runs after success and failure alike, so the order codes unlock the list even
                // when the reply opened an external payment.
                enablePayList(requestCode);
                break;
        }
    }

    /**
     * 显示异常窗口
     */
    private void showTipDialog(String message) {
        // Outside taps are turned off once the dialog is shown, so it closes only through its own
        // controls.
        PayTipDialog tipDialog = new PayTipDialog(getSelf());
        tipDialog.setMessage(message);
        tipDialog.show();
        tipDialog.setCanceledOnTouchOutside(false);
    }

    /**
     * 支付相关请求结束后重新启用支付列表
     */
    private void enablePayList(int requestCode) {
        // Only the four order codes unlock the list; status, config and user-data replies leave
        // the lock unchanged.
        if (requestCode == 111 || requestCode == 112
                || requestCode == 114 || requestCode == 115) {
            //重置为可点击状态
            payAdapter.setExpanded(true);
        }
    }

    @Override
    public void onRequestFailed(int requestCode) {
        // Network failures unlock the list too; without this, a failed order request would leave
        // the channel list disabled.
        super.onRequestFailed(requestCode);
        enablePayList(requestCode);
    }

    @Override
    protected void onDestroy() {
        // Unregisters the receiver from onCreate and drops a pending confirm message so the dialog
        // is not shown after destruction.
        if (payReceiver != null) {
            unregisterReceiver(payReceiver);
        }
        handler.removeMessages(MSG_CHECK);
        super.onDestroy();
    }

    /**
     * 初始化web支付
     */
    private void startWebPay(final String orderId, final JSONObject jsonData,
                             final String alias) {
        //第一次使用sdk需要完成初始化
        if (webPayReady) {
            // Once initialized, the payment starts at once. Otherwise a loading view shows while a
            // callback is set on the WebPayManager instance; success marks the SDK ready and pays
            // with the arguments captured here, and failure shows a toast and leaves the flag
            // false.
            doWebPay(orderId, jsonData, alias);
        } else {
            showLoading(StringDecoder.decode(""));
            WebPayManager.getInstance(this).setCallback(new WebPayCallback() {

                @Override
                public void onSuccess() {
                    dismissLoading();
                    webPayReady = true;
                    doWebPay(orderId, jsonData, alias);
                }

                @Override
                public void onFailure() {
                    dismissLoading();
                    showToast(StringDecoder.decode(""));
                }
            });
        }
    }

    /**
     * 发起支付
     */
    private void doWebPay(final String orderId, final JSONObject jsonData,
                          final String alias) {
        // Passes eight string fields of jsonData and the alias to PayManager.startPay. Success
        // shows a toast and broadcasts an action with int extra 2. Failure asks for the order
        // status, as 312 when the alias matches a decoded constant and 311 otherwise, and
        // onDataResult turns that reply into PAY_RESULT_ACTION or PAY_FINISH_ACTION.
        PayManager.startPay(this, orderId, jsonData.optString(
                StringDecoder.decode("")), jsonData.optString(
                StringDecoder.decode("")), jsonData.optString(
                StringDecoder.decode("")), jsonData.optString(
                StringDecoder.decode("")), jsonData.optString(
                StringDecoder.decode("")), jsonData.optString(
                StringDecoder.decode("")), jsonData.optString(
                StringDecoder.decode("")), jsonData.optString(
                StringDecoder.decode("")),
                new PayCallback() {

                    @Override
                    public void onSuccess() {
                        showToast(StringDecoder.decode(""));
                        sendBroadcast(new Intent(StringDecoder.decode("")).putExtra(
                                StringDecoder.decode(""), 2));
                    }

                    @Override
                    public void onFailure(String reason) {
                        showCustomLoading(null);
                        if (TextUtils.equals(alias, StringDecoder.decode(""))) {
                            RequestFactory.buildPairTokenRequest(StringDecoder.decode(""), orderId)
                                    .send(getSelf(), 312);
                        } else {
                            RequestFactory.buildPairTokenRequest(StringDecoder.decode(""), orderId)
                                    .send(getSelf(), 311);
                        }
                    }
                }, alias);
    }

    /**
     * 初始化kiwi支付
     */
    private void startKiwiPay(final String orderId, final JSONObject kwPayInfo, final KWPay.PAY_METHOD payMethod) {
        // Same lazy-init pattern as startWebPay, but through SdkInitializer with a channel value
        // looked up by package name; a failed init shows the SDK's message as a toast.
        if (kiwiPayReady) {
            doKiwiPay(orderId, kwPayInfo, payMethod);
        } else {
            showLoading(StringDecoder.decode(""));
            SdkInitializer.init(this, StringDecoder.decode(""), PayChannelRegistry.get(getPackageName()), new InitCallback() {
                @Override
                public void onSuccess() {
                    dismissLoading();
                    kiwiPayReady = true;
                    doKiwiPay(orderId, kwPayInfo, payMethod);
                }

                @Override
                public void onFailure(String errorMsg) {
                    dismissLoading();
                    showToast(errorMsg);
                }
            });
        }
    }

    /**
     * 发起kiwi支付
     */
    private void doKiwiPay(final String orderId, final JSONObject kwPayInfo, KWPay.PAY_METHOD payMethod) {
        // The amount field is scaled to hundredths and cast to int, so 12.5 becomes 1250. A
        // missing field reads as NaN, which the cast turns into 0.
        KWPay.pay(this, orderId, (int) (kwPayInfo.optDouble(StringDecoder.decode("")) * 100.0), kwPayInfo.optString(StringDecoder.decode("")), payMethod, new PayResultCallback() {
            @Override
            public void onSuccess(String token) {
                showToast(StringDecoder.decode(""));
                sendBroadcast(new Intent(StringDecoder.decode("")).putExtra(
                        StringDecoder.decode(""), 2));
            }

            @Override
            public void onFailure(String token, String errorMsg) {
                showToast(errorMsg);
            }
        });
    }

    /**
     * 注册kiwi支付结果回调
     */
    private void initKiwiPay() {
        // Registers a result callback that handles success and failure the same way as doKiwiPay.
        KWPay.registerCallback(this, new PayResultCallback() {
            @Override
            public void onSuccess(String token) {
                showToast(StringDecoder.decode(""));
                sendBroadcast(new Intent(StringDecoder.decode("")).putExtra(
                        StringDecoder.decode(""), 2));
            }

            @Override
            public void onFailure(String token, String errorMsg) {
                showToast(errorMsg);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registration is repeated on every resume, for example when the page comes back from an
        // external payment screen.
        initKiwiPay();
    }

    /**
     * 显示付费退出弹窗
     */
    private void showExitDialog() {
        // Confirm finishes the page and cancel leaves it open; the argument 2 is passed to
        // PayExitDialog unchanged.
        PayExitDialog exitDialog = new PayExitDialog(this, 2);
        exitDialog.setListener(new PayExitDialog.ExitDialogListener() {

            @Override
            public void onConfirm() {
                finish();
            }

            @Override
            public void onCancel() {
            }
        });
        exitDialog.show();
    }

    @Override
    public boolean handleKeyBack(int keyCode, KeyEvent event) {
        // Every back key goes to the exit dialog, and returning true consumes the key.
        showExitDialog();
        return true;
    }

}
